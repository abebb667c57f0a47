/*
 * Opens the invite screen from the mine tab and checks three ways of inviting. The QR image is
 * decoded with ZXing and must equal the user's qr_code. The two share buttons must hand WEIXIN and
 * then WEIXIN_CIRCLE to the share service. The SMS button must refuse an empty number and then
 * send to a contact picked from a two-row contacts provider. Before that pick, the picker is
 * checked for search filtering, section letters and the side letter bar.
 */
package org.veldetix.zfw.kaigongbao.zfwui.fragment.recommand;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.Test;
import org.veldetix.zfw.kaigongbao.AppTestCase;
import org.veldetix.zfw.kaigongbao.R;
import org.veldetix.zfw.kaigongbao.zfwbase.ZFWAppContext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RecommandTest extends AppTestCase {

    @Test
    public void inviteByQrCodeWeChatAndAnSmsToAPickedContact() throws Exception {
        signInVerified("13800138061", "1");
        // The sort keys LI SI and ZHANG SAN give sections L and Z, so adapter position 1 is the
        // second contact, under Z.
        provide("com.android.contacts", new String[]{Phone.MIMETYPE, Phone.NUMBER, Phone.DISPLAY_NAME, Phone.CONTACT_ID, "sort_key",
                        Phone.PHOTO_THUMBNAIL_URI},
                new Object[]{Phone.CONTENT_ITEM_TYPE, "13900000001", "李四", 1, "LI SI", null},
                new Object[]{Phone.CONTENT_ITEM_TYPE, "13900000002", "张三", 2, "ZHANG SAN", null});
        click(mineTab(), R.id.layGift);
        Activity invite = next();
        View root = invite.getWindow().getDecorView();
        assertEquals("分享工友", title(invite));

        Bitmap qr = ((BitmapDrawable) ((ImageView) root.findViewById(R.id.imgQRCode)).getDrawable()).getBitmap();
        int[] px = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(px, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // A transparent pixel is 0 in every channel, which the luminance source reads as black, so
        // it is made white to give the decoder a light background.
        for (int i = 0; i < px.length; i++) px[i] = px[i] == 0 ? 0xffffffff : px[i]; // 透明处显出白底
        String code = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), px)))).getText();
        assertEquals(ZFWAppContext.getUser().getQr_code(), code);
        // Besides matching the cached value, the decoded text must carry an invitation code
        // parameter.
        assertTrue(code, code.contains("invitationCode="));

        click(root, R.id.btnWXSceneSession);
        assertEquals(SHARE_MEDIA.WEIXIN, UMSocialService.lastShareMedia);
        click(root, R.id.btnWXSceneTimeline);
        assertEquals(SHARE_MEDIA.WEIXIN_CIRCLE, UMSocialService.lastShareMedia);
        // The shared text must also include the app download link.
        assertTrue(UMSocialService.lastShare.getShareContent().contains("http://app.download.example"));

        click(root, R.id.btnSend);
        // With no number picked yet, sending is refused with a toast.
        assertEquals("请输入有效的手机号码", toast());
        click(root, R.id.btnContact);
        Activity contacts = next();
        ListView list = contacts.findViewById(R.id.listView);
        // Polls up to 200 times, with 20 ms sleeps and a looper idle each time (about 4 s in all),
        // until both contacts have arrived in the adapter.
        for (int i = 0; i < 200 && list.getAdapter().getCount() < 2; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        TextView search = contacts.findViewById(R.id.searchEditView);
        search.setText("王");
        settle();
        list.layout(0, 0, 480, 800);
        // No contact matches 王, so the filtered list is empty. Clearing the search brings both
        // rows back.
        assertEquals(0, list.getCount());
        search.setText("");
        assertEquals("Z", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.alpha)).getText().toString());
        View letters = contacts.findViewById(R.id.ContactLetterListView);
        long now = SystemClock.uptimeMillis();
        // The letter bar is treated as 28 equal slots. A y of 26.5/28 of its height is the middle
        // of slot 26, which must select Z and show it in the fast_position overlay.
        letters.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, letters.getHeight() * 26.5f / 28, 0));
        assertEquals("Z", ((TextView) contacts.findViewById(R.id.fast_position)).getText().toString());
        // Picking the Z contact closes the picker and hands its number back to the invite screen.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertTrue(contacts.isFinishing());

        click(root, R.id.btnSend);
        Intent sms = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The SMS goes to the picked contact's number, and its body names the app.
        assertEquals("smsto:13900000002", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").contains("开工宝"));
    }
}
