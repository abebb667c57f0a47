/*
 * Keeps the signed-in account in a static field and mirrors it into private preferences as a
 * Base64 Java-serialized object. restore reloads it, and login, logout and refresh change the
 * field and then call save. Phone, password, ID photo and the channel flag are separate strings
 * that read back as empty when unset. The remaining methods map state and work-type codes to text
 * and drawables.
 */
package org.veldetix.zfw.kaigongbao.zfwbase;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.veldetix.android.common.context.GlobalContext;
import org.veldetix.android.common.utils.Logger;
import org.veldetix.zfw.kaigongbao.R;
import org.veldetix.zfw.kaigongbao.zfwsupport.bean.ZFWAccountBean;
import org.veldetix.zfw.kaigongbao.zfwsupport.http.login.ZFWUser;
import org.veldetix.zfw.kaigongbao.zfwsupport.utils.StringUtils;

/**
 * 登录状态：当前账号保存在 SharedPreferences 中，应用重启后由 ZFWApplication 恢复
 */
public final class ZFWAppContext {
    private static final String PREFS = "zfw_app_context";
    private static final String KEY_ACCOUNT = "account";
    private static final String KEY_PHONE = "phone";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_ID_FRONT = "id_front_photo";
    private static final String KEY_CHANNEL_UPDATED = "channel_updated";

    /**
     * The in-memory account that every getter reads; null means logged out.
     */
    private static ZFWAccountBean account;

    private ZFWAppContext() {
    }

    private static SharedPreferences prefs() {
        // Precondition: GlobalContext holds a context before first use.
        return GlobalContext.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String getString(String key) {
        return prefs().getString(key, "");
    }

    private static void putString(String key, String value) {
        // commit writes synchronously and blocks until the preferences are written.
        prefs().edit().putString(key, value).commit();
    }

    /** 应用启动时恢复保存的登录 */
    static void restore() {
        // Cleared first, so a failed decode leaves the user logged out rather than holding a stale
        // account.
        account = null;
        String saved = getString(KEY_ACCOUNT);
        if (StringUtils.empty(saved))
            return;
        // Reverses save: the Base64 text becomes bytes and then an object. Any decode or class
        // error is logged and leaves account null.
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(saved, Base64.DEFAULT)))) {
            account = (ZFWAccountBean) in.readObject();
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    private static void save() {
        if (account == null) {
            // A null account removes the stored entry instead of writing a value.
            prefs().edit().remove(KEY_ACCOUNT).commit();
            return;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(account);
        } catch (Exception e) {
            Logger.e(e);
            // A serialization failure leaves the previously saved value in place.
            return;
        }
        putString(KEY_ACCOUNT, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
    }

    public static boolean isLogedin() {
        // An account without a user counts as logged out.
        return account != null && account.getUser() != null;
    }

    public static void login(ZFWAccountBean bean) {
        // The bean is kept by reference, so later changes to it are visible here but are stored
        // only on the next save.
        account = bean;
        save();
    }

    public static void logout() {
        account = null;
        save();
        // The password and ID photo are cleared as well; phone and the channel flag are kept.
        prefs().edit().remove(KEY_PASSWORD).remove(KEY_ID_FRONT).commit();
    }

    /** 更新用户资料并保存 */
    public static void refresh(ZFWUser user) {
        // Does nothing when logged out; otherwise the whole account is saved again.
        if (account == null)
            return;
        account.setUser(user);
        save();
    }

    public static ZFWAccountBean getAccount() {
        return account;
    }

    public static ZFWUser getUser() {
        return account == null ? null : account.getUser();
    }

    public static String getToken() {
        return account == null ? null : account.getToken();
    }

    /** 渠道号：manifest 中的 UMENG_CHANNEL */
    public static String getChannel(Context context) {
        return StringUtils.getMetaValue(context, "UMENG_CHANNEL");
    }

    /** 渠道是否已上报："1" 已上报，空或 "0" 未上报 */
    public static String getChannelUpdated() {
        return getString(KEY_CHANNEL_UPDATED);
    }

    public static void setChannelUpdated(String updated) {
        putString(KEY_CHANNEL_UPDATED, updated);
    }

    public static String getIdFrontPhoto() {
        return getString(KEY_ID_FRONT);
    }

    public static void setIdFrontPhoto(String url) {
        putString(KEY_ID_FRONT, url);
    }

    public static String getPhone() {
        return getString(KEY_PHONE);
    }

    public static void setPhone(String phone) {
        putString(KEY_PHONE, phone);
    }

    public static String getPassword() {
        return getString(KEY_PASSWORD);
    }

    public static void setPassword(String password) {
        putString(KEY_PASSWORD, password);
    }

    public static String getVertifyState(String userState) {
        // Any other value, null included, reads as not verified; for example, "4" gives 认证中.
        if (Constans.USER_STATE_PASS.equals(userState))
            return "已认证";
        if (Constans.USER_STATE_REVIEW.equals(userState))
            return "认证中";
        return "未认证";
    }

    /**
     * Uses the same mapping as getVertifyState but returns the badge drawable.
     */
    public static int getVertifyStateImg(String userState) {
        if (Constans.USER_STATE_PASS.equals(userState))
            return R.drawable.vertify_state_pass;
        if (Constans.USER_STATE_REVIEW.equals(userState))
            return R.drawable.vertify_state_ing;
        return R.drawable.vertify_state_un;
    }

    /** 工种编号转名称 */
    public static String getWorkType(String profession) {
        // A null code is turned into an empty string, because a switch on a null String throws.
        // Unknown codes, such as "7", fall to the default name.
        switch (profession == null ? "" : profession) {
            case "0":
                return "水电工";
            case "1":
                return "木工";
            case "2":
                return "水泥工";
            case "3":
                return "漆工";
            default:
                return "杂工";
        }
    }
}
