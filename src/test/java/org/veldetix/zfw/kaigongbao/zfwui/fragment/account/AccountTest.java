/*
 * Account flows driven through the UI against the test server. Registration uses an SMS code,
 * first typed wrong and then filled in from a broadcast, plus an invite code scanned from a QR
 * image. The other flows are password reset, profile step one with a located city and the letter
 * index, identity submission with a camera photo, and the SMS receiver's code extraction. Camera
 * results are simulated: write() puts an image at the file named by the request's EXTRA_OUTPUT,
 * then RESULT_OK is delivered. sms() builds raw PDU broadcasts, and one test registers this object
 * on EventBus so that onEvent collects posted codes into codes.
 */
package org.veldetix.zfw.kaigongbao.zfwui.fragment.account;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Telephony;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.veldetix.android.ui.activity.basic.BaseActivity;
import org.veldetix.zfw.kaigongbao.AppTestCase;
import org.veldetix.zfw.kaigongbao.R;
import org.veldetix.zfw.kaigongbao.zfwbase.Constans;
import org.veldetix.zfw.kaigongbao.zfwbase.ZFWAppContext;
import org.veldetix.zfw.kaigongbao.zfwsupport.bean.City;
import org.veldetix.zfw.kaigongbao.zfwsupport.event.SMSCodeEvent;
import org.veldetix.zfw.kaigongbao.zfwsupport.http.login.LoginClient;
import org.veldetix.zfw.kaigongbao.zfwsupport.http.login.UserResp;
import org.veldetix.zfw.kaigongbao.zfwsupport.http.login.ZFWUser;
import org.veldetix.zfw.kaigongbao.zfwsupport.receiver.SMSReceiver;
import org.veldetix.zfw.kaigongbao.zfwui.activity.basic.SplashActivity;
import org.veldetix.zfw.kaigongbao.zfwui.activity.basic.ZFWMainActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTestCase {
    /**
     * Codes from SMSCodeEvent, appended by onEvent only while this instance is registered on the
     * default EventBus.
     */
    private final List<String> codes = new ArrayList<>();
    /**
     * Set by openFromLogin so a test can keep using the login screen after the screen it opened
     * has finished.
     */
    private Activity login;

    @Test
    public void registerWithSmsCodeAndScannedInviteOpensStepOne() throws Exception {
        // The inviter account is created first; its QR content and user id are checked against the
        // new account. Logging out returns to a signed-out state before the register screen opens.
        signIn("13900000001", null);
        ZFWUser inviter = ZFWAppContext.getUser();
        ZFWAppContext.logout();
        Activity reg = openFromLogin(R.id.btnRegister);
        View root = root(reg);
        type(root, R.id.editAccount, "13900000002");
        click(root, R.id.btnGetCode);
        TextView getCode = root.findViewById(R.id.btnGetCode);
        String shown = getCode.getText().toString();
        // Advances the main looper by three seconds of fake time. The countdown text must change
        // while the button stays unclickable.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(shown.endsWith("秒后重新获取") && !getCode.isClickable());
        assertNotEquals(shown, getCode.getText().toString());
        String code = server.getLastCode("13900000002");
        // Only the first digit is changed, so the typed code is sure to be wrong: 4821 becomes
        // 0821, and 0821 becomes 1821.
        type(root, R.id.editCode, code.startsWith("0") ? "1" + code.substring(1) : "0" + code.substring(1));
        type(root, R.id.editPassword, PASSWORD);
        click(root, R.id.btnOK);
        assertEquals("验证码错误", toast());
        // The broadcast carries the real code. After settle, the receiver has put it into the code
        // field without any typing.
        app.sendBroadcast(sms("【开工宝】您的验证码是" + code + "，10分钟内有效"));
        settle();
        assertEquals(code, text(root, R.id.editCode));
        click(root, R.id.btnScan);
        Activity capture = next();
        // The scan screen started a camera request. The test reads that request to learn which
        // file the image must be written to.
        Intent camera = shadowOf(app).getNextStartedActivity();
        write(qr(inviter.getQr_code()), camera, "png");
        shadowOf(capture).receiveResult(camera, Activity.RESULT_OK, null);
        settle();
        // Only the text after the last '=' of the QR content ends up in the invite field, because
        // the greedy .* removes everything up to it; for example "a=b=77" gives "77".
        assertEquals(inviter.getQr_code().replaceAll(".*=", ""), text(root, R.id.editInvite));
        click(root, R.id.btnOK);
        assertTrue(fragment(next()) instanceof MoreInfoStep1Fragment);
        // A direct login confirms that the server stored the inviter's user id as the new
        // account's referee.
        UserResp held = call(() -> LoginClient.login("13900000002", PASSWORD, UserResp.class));
        assertEquals(inviter.getUser_id(), held.getResultObject().getReferee());
    }

    @Test
    public void forgottenPasswordIsReplacedAndTheNewOneLogsIn() throws Exception {
        signIn("13900000003", null);
        ZFWAppContext.logout();
        Activity forget = openFromLogin(R.id.btnForgetPass);
        View root = root(forget);
        type(root, R.id.editAccount, "13900000013");
        click(root, R.id.btnGetCode);
        // An unregistered number is refused and the code button stays clickable, so no countdown
        // was started.
        assertEquals("该手机号尚未注册", toast());
        assertTrue(root.findViewById(R.id.btnGetCode).isClickable());
        type(root, R.id.editAccount, "13900000003");
        click(root, R.id.btnGetCode);
        type(root, R.id.editCode, server.getLastCode("13900000003"));
        type(root, R.id.editPassword, "654321");
        click(root, R.id.btnOK);
        // The reset screen finishes itself, which returns to the login activity kept by
        // openFromLogin.
        assertTrue(forget.isFinishing());
        type(root(login), R.id.editAccount, "13900000003");
        type(root(login), R.id.editPassword, "654321");
        click(root(login), R.id.btnLogin);
        assertTrue(next() instanceof ZFWMainActivity);
    }

    @Test
    @Config(shadows = AccountTest.FoshanGeocoder.class)
    public void completeProfileWithLocatedCityThenEnterOpensMain() throws Exception {
        signIn("13900000004", null);
        ZFWAppContext.logout();
        ZFWAppContext.setPhone("13900000004"); // 注册页留下的账号和密码
        ZFWAppContext.setPassword(PASSWORD);
        // Location permission and a last known GPS fix let the city picker ask the geocoder.
        // FoshanGeocoder answers Foshan whatever the coordinates are.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(23.02);
        fix.setLongitude(113.12);
        fix.setTime(System.currentTimeMillis());
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt(Constans.WELCOME_FLAG, 1).commit();
        start(SplashActivity.class);
        // Step one is launched directly over the screen that follows the splash, instead of being
        // reached through sign-in.
        MoreInfoStep1Fragment.launch((BaseActivity) next(), "13900000004", 0);
        View step1 = root(next());
        click(step1, R.id.btnOK);
        // Confirming before a city is chosen is refused with a toast.
        assertEquals("请选择城市", toast());
        click(step1, R.id.layCity);
        View cities = root(next());
        ListView list = cities.findViewById(R.id.listView);
        // More than 300 cities, with one header view above them.
        assertTrue(list.getCount() > 300 && list.getHeaderViewsCount() == 1);
        View index = cities.findViewById(R.id.ContactLetterListView);
        // The index is treated as 28 equal cells. 7.5/28 of its height is the middle of the eighth
        // cell, which the note maps to G, after the first cell and A to F.
        float y = index.getHeight() * 7.5f / 28; // “定”、A…G
        // A single ACTION_DOWN at x = 5 is enough for the index to show a letter and scroll the
        // list.
        index.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, y, 0));
        settle();
        assertEquals("G", text(cities, R.id.fast_position));
        int first = list.getFirstVisiblePosition();
        // The list scrolls so that G's first city is the top visible row and the row above belongs
        // to another letter; province_id holds the index letter for these rows.
        assertEquals("G", ((City) list.getItemAtPosition(first)).province_id);
        assertFalse("G".equals(((City) list.getItemAtPosition(first - 1)).province_id));
        assertEquals("佛山市", text(cities, R.id.tvLocation));
        // Tapping the located city selects it for step one.
        click(cities, R.id.tvLocation);
        click(step1, R.id.layWorkType);
        View types = root(next());
        click(types, R.id.layType2);
        click(types, R.id.layOK);
        click(step1, R.id.layWorkAge);
        click(root(next()), R.id.layAge3);
        // The three labels show the located city, the second work type and the third age range.
        assertEquals("佛山市 木工 5~10年", text(step1, R.id.tvCity) + " " + text(step1, R.id.tvWorkType) + " " + text(step1, R.id.tvWorkAge));
        click(step1, R.id.btnOK);
        Activity train = next();
        assertTrue(fragment(train) instanceof TrainFragment);
        click(root(train), R.id.btnEnter);
        assertTrue(next() instanceof ZFWMainActivity);
        ZFWUser user = ZFWAppContext.getUser();
        // The choices are stored as codes: work type 2 as profession 1, Foshan as 440600, and the
        // third age range as 2.
        assertEquals("1 440600 2", user.getProfession() + " " + user.getCity_code() + " " + user.getWorking_years());
    }

    @Test
    public void identityWithCameraPhotoIsSentForReview() throws Exception {
        signIn("13900000005", "1");
        start(ZFWMainActivity.class);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        // This account gets a prompt on the main screen, and its positive button leads to identity
        // step two.
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        Activity step2 = next();
        View root = root(step2);
        click(root, R.id.idCardFrontButton);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 拍照
        settle();
        Intent camera = shadowOf(app).getNextStartedActivity();
        // The photo's content is not checked, so a generated QR image serves as the JPEG.
        write(qr("身份证"), camera, "jpg");
        shadowOf(step2).receiveResult(camera, Activity.RESULT_OK, null);
        settle();
        type(root, R.id.editName, "张三");
        type(root, R.id.editID, "440101199001011234");
        click(root, R.id.btnOK);
        assertTrue(step2.isFinishing());
        ZFWUser held = call(() -> LoginClient.login("13900000005", PASSWORD, UserResp.class)).getResultObject();
        // After submission the server holds user state 4 and the typed name, and the front ID
        // image as an http URL.
        assertEquals("4 张三", held.getUser_state() + " " + held.getUser_name());
        assertTrue(held.getId_card_front().startsWith("http://"));
    }

    @Test
    public void smsReceiverPostsOnlyAStandaloneCode() throws Exception {
        // Registration lets onEvent receive SMSCodeEvent. The unregister in finally keeps this
        // instance off the default bus even if an assertion fails.
        EventBus.getDefault().register(this);
        try {
            SMSReceiver receiver = new SMSReceiver();
            // This message carries a four-digit code next to a longer number.
            receiver.onReceive(app, sms("客服4008123123，验证码 0421，请勿泄露"));
            receiver.onReceive(app, sms("您的订单12345678已完成"));
            receiver.onReceive(app, sms("验证码 123456").setAction(Intent.ACTION_VIEW));
            // Only the first message posts a code. The second has only an eight-digit number, and
            // the third carries the code but with the ACTION_VIEW action instead of
            // SMS_RECEIVED_ACTION.
            assertEquals(Collections.singletonList("0421"), codes);
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * EventBus calls this handler by its onEvent name and SMSCodeEvent parameter while the test
     * object is registered.
     */
    public void onEvent(SMSCodeEvent event) {
        codes.add(event.getCode());
    }

    /** 定位结果：佛山市 */
    @Implements(Geocoder.class)
    public static class FoshanGeocoder {
        /**
         * Reports a geocoder as present, so a lookup is made rather than skipped.
         */
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            Address address = new Address(Locale.SIMPLIFIED_CHINESE);
            address.setLocality("佛山市");
            return Collections.singletonList(address);
        }
    }

    private Activity openFromLogin(int button) throws Exception {
        // A stored welcome flag lets the splash go to login without the welcome pager.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt(Constans.WELCOME_FLAG, 1).commit();
        start(SplashActivity.class);
        login = next();
        click(root(login), button);
        return next();
    }

    private static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** 一条 GSM 短信（UCS2） */
    private static Intent sms(String body) {
        // User data is UTF-16BE, two bytes per character.
        byte[] ud = body.getBytes(StandardCharsets.UTF_16BE);
        // The header bytes are the same for every message except the last, which holds the
        // user-data length in bytes. A body must therefore stay within 255 bytes, or 127
        // characters, for the length to fit.
        byte[] head = {0, 4, 4, (byte) 0x81, 0x01, (byte) 0x96, 0, 8, 0x52, 0x10, 0x10, 0, 0, 0, 0, (byte) ud.length};
        // pdu is the header followed by the user data.
        byte[] pdu = Arrays.copyOf(head, head.length + ud.length);
        System.arraycopy(ud, 0, pdu, head.length, ud.length);
        // Packed as the platform delivers SMS: a pdus array and the 3gpp format extra under
        // SMS_RECEIVED_ACTION.
        return new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION).putExtra("pdus", new Object[]{pdu}).putExtra("format", "3gpp");
    }

    private static BufferedImage qr(String text) throws Exception {
        // ZXing encodes the text into a 300 × 300 matrix. Set cells become black pixels and all
        // others white.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 300; x++)
            for (int y = 0; y < 300; y++)
                image.setRGB(x, y, m.get(x, y) ? 0 : 0xffffff);
        return image;
    }

    /** 相机把照片写到请求里 EXTRA_OUTPUT 指定的文件 */
    private static void write(BufferedImage image, Intent camera, String format) throws Exception {
        // Writes to the path of the EXTRA_OUTPUT URI, creating parent directories first. The
        // assertion fails if ImageIO has no writer for the format.
        File file = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        file.getParentFile().mkdirs();
        assertTrue(ImageIO.write(image, format, file));
    }
}
