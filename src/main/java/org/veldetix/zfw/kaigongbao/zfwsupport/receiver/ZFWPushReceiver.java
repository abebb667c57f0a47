/*
 * Handles the push service's callbacks. Each pushed message is logged and posted unchanged as a
 * NotificationEvent. When the service reports a bind and a user is logged in, ChannelIdTask sends
 * the channel id, with the current token, through UserClient.updateChannalId. A bind that arrives
 * while logged out is dropped, and nothing here reports that id later.
 */
package org.veldetix.zfw.kaigongbao.zfwsupport.receiver;

import android.content.Context;

import com.baidu.android.pushservice.PushMessageReceiver;

import de.greenrobot.event.EventBus;

import org.veldetix.android.common.utils.Logger;
import org.veldetix.android.network.task.TaskException;
import org.veldetix.android.network.task.WorkTask;
import org.veldetix.zfw.kaigongbao.zfwbase.ZFWAppContext;
import org.veldetix.zfw.kaigongbao.zfwsupport.event.NotificationEvent;
import org.veldetix.zfw.kaigongbao.zfwsupport.http.sms.SMSBean;
import org.veldetix.zfw.kaigongbao.zfwsupport.http.user.UserClient;

/**
 * 推送接收：消息转为 NotificationEvent，绑定成功后把 channelId 上报服务器
 */
public class ZFWPushReceiver extends PushMessageReceiver {

    @Override
    public void onMessage(Context context, String message) {
        Logger.i(message);
        EventBus.getDefault().post(new NotificationEvent(message));
    }

    @Override
    public void onBind(Context context, String channelId) {
        // The update call needs the login token, so without a login nothing is sent.
        if (ZFWAppContext.isLogedin()) {
            new ChannelIdTask().execute(channelId);
        }
    }

    /**
     * Static, so the task holds no reference to the receiver.
     */
    static class ChannelIdTask extends WorkTask<String, Void, SMSBean> {

        @Override
        public SMSBean workInBackground(String... params) throws TaskException {
            // The token is read when the task runs, not when the bind arrived.
            return UserClient.updateChannalId(ZFWAppContext.getToken(), params[0], SMSBean.class);
        }

        @Override
        protected void onSuccess(SMSBean result) {
            super.onSuccess(result);
            // A reply whose code is not "00" is only logged; a null result is ignored, and there
            // is no retry.
            if (result != null && !"00".equals(result.getErrorcode())) {
                Logger.i(result.getMsg());
            }
        }

        @Override
        protected void onFailure(TaskException exception) {
            super.onFailure(exception);
            // Network or task errors are only logged.
            Logger.i(exception.getMessage());
        }
    }
}
