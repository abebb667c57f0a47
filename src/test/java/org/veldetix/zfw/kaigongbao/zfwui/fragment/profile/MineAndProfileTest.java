/*
 * Exercises the mine tab and the profile editor. The first test finishes a joined task, checks the
 * user header, waits ten seconds for the profile refresh that fills in the phone, and then opens
 * each row. The second test serves one fake image row through the media provider, picks it as the
 * avatar, and edits the nickname, sex, age and working years; it is turned away on work type. It
 * then compares the server record, the cached user, the profile screen and the mine tab. save()
 * taps the toolbar's confirm item and then settles the looper.
 */
package org.veldetix.zfw.kaigongbao.zfwui.fragment.profile;

import android.app.Activity;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.veldetix.zfw.kaigongbao.AppTestCase;
import org.veldetix.zfw.kaigongbao.R;
import org.veldetix.zfw.kaigongbao.zfwbase.ZFWAppContext;
import org.veldetix.zfw.kaigongbao.zfwsupport.http.login.UserResp;
import org.veldetix.zfw.kaigongbao.zfwsupport.http.login.ZFWUser;
import org.veldetix.zfw.kaigongbao.zfwsupport.http.sms.SMSBean;
import org.veldetix.zfw.kaigongbao.zfwsupport.http.taskorder.TaskClient;
import org.veldetix.zfw.kaigongbao.zfwsupport.http.user.UserClient;
import org.veldetix.zfw.kaigongbao.zfwui.fragment.order.OrdersFragment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MineAndProfileTest extends AppTestCase {

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** 点工具栏上的“确定” */
    private void save(Activity a) throws Exception {
        ShadowActivity shadow = shadowOf(a);
        // Checking visibility first means a screen that hides its confirm item fails at this
        // point.
        assertTrue(shadow.getOptionsMenu().findItem(R.id.preorder).isVisible());
        shadow.clickMenuItem(R.id.preorder);
        settle();
    }

    @Test
    public void mineTabShowsTheUserAndOpensItsRows() throws Exception {
        signInVerified("13800138041", "0");
        call(() -> TaskClient.joinTask("1001", "100101", ZFWAppContext.getToken(), SMSBean.class));
        server.passDays(10);
        View mine = mineTab();
        assertEquals("张三", text(mine, R.id.tvNickname));
        assertEquals("已认证", text(mine, R.id.tvVertify));
        assertEquals("水电工", text(mine, R.id.tvWorkType));
        // The phone number is asserted only after the looper has been moved ten seconds forward.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10)); // 资料刷新
        settle();
        assertEquals("13800138041", text(mine, R.id.tvPhone));

        click(mine, R.id.layPocket);
        // The wallet row opens no screen for this account and answers with a toast instead.
        assertEquals("该功能暂时没有开放", toast());
        click(mine, R.id.layMyTask);
        assertTrue(fragment(next()) instanceof OrdersFragment);
        click(mine, R.id.layRank);
        Activity rank = next();
        assertEquals("排行榜", title(rank));
        // The one task finished after ten days shows as 1单 on the ranking screen.
        assertEquals("1单", text(root(rank), R.id.tvFinishNum));
        click(mine, R.id.layVertify);
        Activity info = next();
        assertEquals("认证信息", title(info));
        // When the verify info is opened from the mine tab, the no-remind checkbox is hidden.
        assertEquals(View.GONE, info.findViewById(R.id.cbNoRemind).getVisibility());
    }

    @Test
    public void profileEditsAreSavedOnTheServerAndShownEverywhere() throws Exception {
        signInVerified("13800138042", "1");
        File photo = File.createTempFile("avatar", ".png");
        // The file begins with the PNG signature bytes, and the remaining three bytes are filler.
        Files.write(photo.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        // The media provider returns one row whose DATA column is this temp file's path, so
        // picking gallery item 0 resolves to it.
        provide("media", new String[]{MediaStore.Images.Media.DATA}, new Object[]{photo.getPath()});
        View mine = mineTab();
        click(mine, R.id.imgPhoto);
        Activity profile = next();
        View root = root(profile);
        assertEquals("个人资料", title(profile));

        click(root, R.id.layAvatar);
        Activity pick = next();
        ((ListView) pick.findViewById(R.id.listView)).performItemClick(null, 0, 0);
        // The picker's result is fed back to the profile activity by hand so that its result
        // handling runs.
        shadowOf(profile).receiveResult(pick.getIntent(), shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        settle();
        click(root, R.id.layNickname);
        Activity edit = next();
        type(root(edit), R.id.editNickname, "李四");
        // The nickname is confirmed with its own OK row rather than the toolbar save, and its
        // editor finishes at once.
        click(root(edit), R.id.layOK);
        assertTrue(edit.isFinishing());
        click(root, R.id.laySex);
        click(root(edit = next()), R.id.layFemale);
        save(edit);
        click(root, R.id.layAge);
        // The age editor reuses the editNickname field id.
        type(root(edit = next()), R.id.editNickname, "35");
        save(edit);
        click(root, R.id.layWorkAge);
        click(root(edit = next()), R.id.layAge3);
        save(edit);
        click(root, R.id.layWorkType);
        click(root(next()), R.id.layType3);
        // Work type cannot be changed here: a dialog sends the user to customer service, and the
        // profession stays 1 on the server.
        assertEquals("工种修改请联系客服人员安排换岗培训", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        ZFWUser held = call(() -> UserClient.getUserinfo(ZFWAppContext.getToken(), UserResp.class)).getResultObject();
        // The server values, in order: name, sex 1 for female, age 35, working years 2 from the
        // third option (shown as 5~10年), and profession 1, which is unchanged.
        assertEquals(List.of("李四", "1", "35", "2", "1"),
                List.of(held.getUser_name(), held.getSex(), held.getAge(), held.getWorking_years(), held.getProfession()));
        assertTrue(held.getHead_pic_url(), held.getHead_pic_url().contains("/uploads/"));
        // The cached user must hold the same uploaded URL, so the local copy is updated after the
        // upload.
        assertEquals(held.getHead_pic_url(), ZFWAppContext.getUser().getHead_pic_url());
        assertEquals(List.of("李四", "女", "35", "5~10年", "木工"), List.of(text(root, R.id.tvNickname), text(root, R.id.tvSex),
                text(root, R.id.tvAge), text(root, R.id.tvWorkAge), text(root, R.id.tvWorkType)));
        // The mine tab shows the new nickname without being rebuilt.
        assertEquals("李四", text(mine, R.id.tvNickname));
    }
}
