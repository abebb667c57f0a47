/*
 * Runs the app's launch screen: it shows the splash layout, reports the install channel in the
 * background, copies the bundled database to the device if it is missing, and starts the push
 * service. Routing depends on login state. A logged-in user reaches the main screen after a 500 ms
 * timer, and anyone else goes straight to login. Both routes first call showWhatsNewOnFirstLaunch,
 * which may send the user to the welcome pages instead. Those pages save the versionCode under
 * Constans.WELCOME_FLAG, and this file compares against that value.
 */
package org.veldetix.zfw.kaigongbao.zfwui.activity.basic;

import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.baidu.android.pushservice.PushManager;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import org.veldetix.android.common.utils.Logger;
import org.veldetix.android.network.task.TaskException;
import org.veldetix.android.network.task.WorkTask;
import org.veldetix.android.ui.activity.basic.BaseActivity;
import org.veldetix.zfw.kaigongbao.R;
import org.veldetix.zfw.kaigongbao.ui.activity.basic.AisenActivityHelper;
import org.veldetix.zfw.kaigongbao.zfwbase.Constans;
import org.veldetix.zfw.kaigongbao.zfwbase.ZFWAppContext;
import org.veldetix.zfw.kaigongbao.zfwsupport.http.login.LoginClient;
import org.veldetix.zfw.kaigongbao.zfwsupport.http.sms.SMSBean;
import org.veldetix.zfw.kaigongbao.zfwsupport.utils.DataBaseUtil;
import org.veldetix.zfw.kaigongbao.zfwsupport.utils.StringUtils;

public class SplashActivity extends BaseActivity implements AisenActivityHelper.EnableSwipeback{



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.as_ui_splash);
        // The channel is reported when the stored flag is empty or "0". Any other value, such as
        // the "1" that ChannelTask writes on success, skips the request.
        if(StringUtils.empty(ZFWAppContext.getChannelUpdated())) {
            new ChannelTask().execute(ZFWAppContext.getChannel(this));
        }else if(ZFWAppContext.getChannelUpdated().equals("0")){
            new ChannelTask().execute(ZFWAppContext.getChannel(this));
        }
        // Only the logged-in route waits 500 ms. The login route runs at once, inside onCreate.
        if(ZFWAppContext.isLogedin()){
            delayToMain();
        }else {
            toAccount();
        }

        // These steps still run after toAccount has called finish(), because finish only schedules
        // the activity to close and does not stop onCreate.
        copyDataBaseToPhone();
        PushManager.startWork(getApplicationContext(),
                0,
                StringUtils.getMetaValue(this, "api_key"));
    }

    private void check() {
    }

    /**
     * The task runs toMain on the Timer's own thread after 500 ms. Cancelling the timer inside the
     * task ends that thread after its single run.
     */
    private void delayToMain() {
        Timer t = new Timer();
        t.schedule(new TimerTask() {
            public void run() {
                toMain();
                t.cancel();
            }
        },500);
    }
    private void toMain(){
        // If the welcome pages were launched, this returns early, because Welcome2CActivity.jump
        // does the routing itself.
        if(!showWhatsNewOnFirstLaunch()) {
            ZFWMainActivity.login();
            finish();
        }

    }
    private void toAccount(){
        if(!showWhatsNewOnFirstLaunch()) {
            ZFWLoginActivity.launch();
            finish();
        }

    }
    @Override
    public boolean canSwipe() {
        return false;
    }


    private void copyDataBaseToPhone(){
        DataBaseUtil dbUtil =new DataBaseUtil(this);
        //先判断数据库是否存在，如果不存在，则调用方法复制
        boolean dbExist=dbUtil.checkDataBase();
        // An IOException from the copy is rethrown as an Error, so onCreate does not complete
        // normally.
        if(!dbExist){
            try{
                dbUtil.copyDataBase();
            }
            catch(IOException e){
                throw new Error("Error copying database");
            }

        }

    }

    /**
     * Returns true after launching the welcome pages and finishing, so callers skip their own
     * routing. Example: installed versionCode 12 and stored 11 gives 12 > 11, so the welcome pages
     * are shown. A fresh install reads the default 0 and shows them whenever versionCode is above
     * 0. Any exception, such as a failed package lookup, falls through to false.
     */
    private boolean  showWhatsNewOnFirstLaunch(){
        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    getApplicationContext().getPackageName(), 0);

            int currentVersion = info.versionCode;


            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

            int lastVersion = prefs.getInt(Constans.WELCOME_FLAG, 0);
            Logger.i(""+lastVersion);
            if (currentVersion > lastVersion) {
                Welcome2CActivity.launch();
                finish();
                return true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;


    }
    /**
     * Sends the channel string to the server. Only an errorcode of "00" stores "1", so after any
     * other reply or a failure the flag is unchanged and the next launch tries again.
     */
    class ChannelTask extends WorkTask<String, Integer, Void> {

        public ChannelTask() {
        }

        @Override
        protected void onPrepare() {
            super.onPrepare();
        }

        @Override
        public Void workInBackground(String... params) throws TaskException {
            try {
               Logger.i(params[0]);
                SMSBean resp = LoginClient.updateChannel(params[0],SMSBean.class);
               if(resp.getErrorcode().equals("00")){
                   ZFWAppContext.setChannelUpdated("1");
              }


            } catch (Exception e) {
                Logger.i(e);
                // Every error, including a reply with a null errorcode, is wrapped in a
                // TaskException with an empty code.
                throw new TaskException("", e.getMessage());
            }

            return null;
        }

        @Override
        protected void onSuccess(Void result) {
            super.onSuccess(result);

        }

        @Override
        protected void onFailure(TaskException exception) {
            super.onFailure(exception);
        }

        @Override
        protected void onFinished() {
            super.onFinished();
        }
    }
}
