/*
 * Wraps three SMS and account calls to the server, each built the same way. One requests a
 * verification code by GET, one registers with that code by POST, and one posts a phone number
 * with a token. Every method fills RequestParams and hands BaseClient an anonymous
 * TextHttpResponseHandler that writes the static responseCode and responseStr. The method then
 * reads those fields once the call returns. All three methods are static synchronized, so they
 * lock the same class object and only one runs at a time.
 */
package org.veldetix.zfw.kaigongbao.zfwsupport.http.sms;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.veldetix.android.common.utils.Logger;
import org.veldetix.android.network.task.TaskException;
import org.veldetix.zfw.kaigongbao.zfwsupport.http.BaseClient;

public class SmsClient {

    /**
     * Set to the HTTP status by onSuccess and to 0 by onFailure; 0 is the only value the methods
     * treat as failure.
     */
    static int responseCode;
    /**
     * Body text from whichever callback ran last, returned as is or used as fastjson input.
     */
    static String responseStr;


    /**
     * Sends account and isIgnore as GET parameters; unlike the other two methods, its failure
     * callback also logs the body.
     */
    public static synchronized <T> T getSMSCode(String phone, String isIgnore, final Class<T> responseCls) throws TaskException {

        RequestParams params = new RequestParams();
        params.put("account", phone);
        params.put("isIgnore", isIgnore);

        BaseClient.get("/home/index/getvericode", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
                responseCode = 0;
                responseStr = responseString;
                Logger.i(responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                responseCode = statusCode;
                responseStr = responseString;
                Logger.i(responseString);
            }
        });

        // The code is read as soon as BaseClient.get returns, so this sees whatever a callback has
        // stored by then; any nonzero status, not only 200, passes on to parsing.
        if (responseCode == 0) {
            throw new TaskException(TaskException.TaskError.timeout.toString());
        }
        try {
            // Comparing simple names means String.class yields the body untouched; any other class
            // goes to fastjson, and any exception there is rethrown as resultIllegal.
            if(responseCls.getSimpleName().equals("String"))
                return  (T) responseStr;
            else
                return JSON.parseObject(responseStr, responseCls);
        } catch (Exception e) {
            e.printStackTrace();
            throw new TaskException(TaskException.TaskError.resultIllegal.toString());
        }
    }


    /**
     * Posts account, verification code, password, invitation code and channel to
     * /home/index/userreg in one request, then returns the reply the same way getSMSCode does.
     */
    public static synchronized <T> T verifySMSCodeAndRegister(String phone, String code, String password, String invitationCode, String channel,  final Class<T> responseCls) throws TaskException {
        RequestParams params = new RequestParams();
        params.put("account", phone);
        params.put("vericode", code);
        params.put("password", password);
        params.put("invitationCode", invitationCode);
        params.put("channel", channel);
        BaseClient.post("/home/index/userreg", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
                responseCode = 0;
                responseStr = responseString;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                responseCode = statusCode;
                responseStr = responseString;
                Logger.i(responseString);
            }
        });
        if (responseCode == 0) {
            throw new TaskException(TaskException.TaskError.timeout.toString());
        }
        try {
            if(responseCls.getSimpleName().equals("String"))
                return (T) responseStr;
            else
                return JSON.parseObject(responseStr, responseCls);
        } catch (Exception e) {
            e.printStackTrace();
            throw new TaskException(TaskException.TaskError.resultIllegal.toString());
        }
    }

    /**
     * Posts the account with the caller's token to /home/user/sendRecommendMsg; the result
     * handling matches the other two methods.
     */
    public static synchronized <T> T sendPhone(String phone, String token, final Class<T> responseCls) throws TaskException {
        RequestParams params = new RequestParams();
        params.put("account", phone);
        params.put("token", token);
        BaseClient.post("/home/user/sendRecommendMsg", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
                responseCode = 0;
                responseStr = responseString;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                responseCode = statusCode;
                responseStr = responseString;
                Logger.i(responseString);
            }
        });
        if (responseCode == 0) {
            throw new TaskException(TaskException.TaskError.timeout.toString());
        }
        try {
            if(responseCls.getSimpleName().equals("String"))
                return (T) responseStr;
            else
                return JSON.parseObject(responseStr, responseCls);
        } catch (Exception e) {
            e.printStackTrace();
            throw new TaskException(TaskException.TaskError.resultIllegal.toString());
        }
    }

}
