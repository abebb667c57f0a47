/*
 * Wraps the server's user and app endpoints in blocking-style static methods. Each method builds a
 * RequestParams form, posts it through BaseClient with a TextHttpResponseHandler, and turns the
 * body the handler left behind into a result. The callbacks and the method body share data only
 * through the two static fields, responseCode and responseStr, which each method reads after
 * BaseClient.post returns, so each method relies on the callbacks having stored them by then. All
 * methods are static synchronized, so they share the class lock and run one at a time. A code of 0
 * becomes a timeout TaskException, a body that cannot become the requested type becomes
 * resultIllegal, and String.class returns the raw body unparsed.
 */
package org.veldetix.zfw.kaigongbao.zfwsupport.http.user;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.veldetix.android.common.utils.Logger;
import org.veldetix.android.network.task.TaskException;
import org.veldetix.zfw.kaigongbao.zfwsupport.http.BaseClient;

public class UserClient {
    /**
     * Status of the most recent response, written by whichever handler ran last: onSuccess stores
     * the real HTTP status, onFailure stores 0, and every method treats 0 as failure.
     */
    static int responseCode;
    /**
     * Raw body text of the most recent response, set on both success and failure; it is the only
     * input to the String return or the JSON parse that ends each method.
     */
    static String responseStr;

    /**
     * 获得用户信息
     *
     * @param token
     * @param clazz 返回对象类型
     * @return
     * @throws TaskException
     */
    public static synchronized <T> T getUserinfo(String token, Class<T> clazz) throws TaskException {
        // Only the token is sent, so it alone identifies whose profile the server returns.
        RequestParams param = new RequestParams();
        param.put("token", token);
        // The anonymous handler cannot return a value to this method, so its callbacks store what
        // they get in the shared static fields and the code after post reads them from there.
        BaseClient.post("/home/user/getuserinfo", param, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Every failure is folded into 0, whatever its real status, so the check below can
                // tell it from success; for example, a 500 reply ends as a timeout TaskException,
                // not as a 500.
                responseCode = 0;
                responseStr = responseString;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // Keeps the actual status, such as 200; the code below only compares it with 0, so
                // any nonzero status counts as success.
                responseCode = statusCode;
                responseStr = responseString;
                Logger.i(responseString);
            }
        });
        // A 0 here means onFailure was the last callback to store a code, so the method stops
        // before any parsing.
        if (responseCode == 0) {
            throw new TaskException(TaskException.TaskError.timeout.toString());
        }
        try {
            // A class whose simple name is "String" gets the body through an unchecked cast,
            // unchanged; any other class goes through fastjson parseObject, which fills clazz from
            // the JSON keys of the body.
            return clazz.getSimpleName().equals("String") ? (T) responseStr : JSON.parseObject(responseStr, clazz);
        } catch (Exception e) {
            // Any exception from parsing is printed and rethrown as resultIllegal, so callers only
            // ever see TaskException from this method.
            e.printStackTrace();
            throw new TaskException(TaskException.TaskError.resultIllegal.toString());
        }
    }

    /**
     * 更新/添加用户信息
     *
     * @param account     电话号码
     * @param name
     * @param idcard
     * @param profession  所选专业
     * @param workingYear 工作年限
     * @param clazz       返回对象类型
     * @return
     * @throws TaskException
     */
    public static synchronized <T> T addProfile(String account, String name, String idcard, String profession, String cityCode, String workingYear, String idCardFront, String idCardBack, Class<T> clazz) throws TaskException {
        // Sends the whole profile in one request, keyed by account rather than token; some server
        // field names differ from the parameter names, for example idcard goes out as identityCard
        // and workingYear as workingYears.
        RequestParams param = new RequestParams();
        param.put("account", account);
        param.put("name", name);
        param.put("identityCard", idcard);
        param.put("profession", profession);
        param.put("cityCode", cityCode);
        param.put("workingYears", workingYear);
        // Both ID card sides are sent as plain string form fields, so callers pass the string
        // value for each side, not file contents.
        param.put("idCardFront", idCardFront);
        param.put("idCardBack", idCardBack);
        BaseClient.post("/home/index/adduserinfo", param, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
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
        // The same failure gate as in getUserinfo applies: if the post failed, responseCode is 0
        // and the method ends with a timeout TaskException.
        if (responseCode == 0) {
            throw new TaskException(TaskException.TaskError.timeout.toString());
        }
        try {
            // For a typed result, clazz needs fields that fastjson can fill from the JSON keys of
            // the reply; a body that does not parse into it goes to the resultIllegal branch
            // below.
            return clazz.getSimpleName().equals("String") ? (T) responseStr : JSON.parseObject(responseStr, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            throw new TaskException(TaskException.TaskError.resultIllegal.toString());
        }
    }

    /**
     * 更新头像
     *
     * @param token
     * @param urlStr
     * @param clazz
     * @return
     * @throws TaskException
     */
    public static synchronized <T> T updateAvatar(String token, String urlStr, Class<T> clazz) throws TaskException {
        // urlStr is sent as given in headPicUrl, so it is a location string rather than image
        // data.
        RequestParams param = new RequestParams();
        param.put("token", token);
        param.put("headPicUrl", urlStr);
        // This endpoint is shared with the name, sex, age, working years and profession updates;
        // only the extra form field beside the token differs between them.
        BaseClient.post("/home/User/updateUser", param, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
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
        // responseCode is the shared field, so this check sees the value stored by this call's
        // handler only if that handler has already run.
        if (responseCode == 0) {
            throw new TaskException(TaskException.TaskError.timeout.toString());
        }
        try {
            return clazz.getSimpleName().equals("String") ? (T) responseStr : JSON.parseObject(responseStr, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            throw new TaskException(TaskException.TaskError.resultIllegal.toString());
        }
    }

    /**
     * 更新姓名
     *
     * @param myname   要更新的姓名
     * @param clazz
     * @param <T>
     * @return
     * @throws TaskException
     */
    public static synchronized <T> T updateName(String token, String myname, Class<T> clazz) throws TaskException {
        // The new name goes out under the same "name" key that addProfile uses, here paired with
        // token instead of account.
        RequestParams param = new RequestParams();
        param.put("token", token);
        param.put("name", myname);
        BaseClient.post("/home/User/updateUser", param, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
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
        // A failed post surfaces as a timeout TaskException before the body is looked at, even
        // when onFailure received a body.
        if (responseCode == 0) {
            throw new TaskException(TaskException.TaskError.timeout.toString());
        }
        try {
            return clazz.getSimpleName().equals("String") ? (T) responseStr : JSON.parseObject(responseStr, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            throw new TaskException(TaskException.TaskError.resultIllegal.toString());
        }
    }

    /**
     * 更新性别
     *
     * @param token
     * @param sex
     * @param clazz
     * @param <T>
     * @return
     * @throws TaskException
     */
    public static synchronized <T> T updateSex(String token, String sex, Class<T> clazz) throws TaskException {
        // sex is passed through as a string, and no check of its allowed values is made here.
        RequestParams param = new RequestParams();
        param.put("token", token);
        param.put("sex", sex);
        BaseClient.post("/home/User/updateUser", param, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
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
        // Any failure raises timeout at this check, so callers cannot tell a network error from a
        // server error status.
        if (responseCode == 0) {
            throw new TaskException(TaskException.TaskError.timeout.toString());
        }
        try {
            return clazz.getSimpleName().equals("String") ? (T) responseStr : JSON.parseObject(responseStr, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            throw new TaskException(TaskException.TaskError.resultIllegal.toString());
        }
    }

    /**
     * 更新年龄
     *
     * @param token
     * @param age
     * @param clazz
     * @param <T>
     * @return
     * @throws TaskException
     */
    public static synchronized <T> T updateAge(String token, String age, Class<T> clazz) throws TaskException {
        // Age is sent as a string, so its formatting is up to the caller; for example, passing
        // "30" sends age=30 in the form.
        RequestParams param = new RequestParams();
        param.put("token", token);
        param.put("age", age);
        BaseClient.post("/home/User/updateUser", param, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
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
            // Passing String.class returns the raw reply text, and any other class is parsed by
            // fastjson.
            return clazz.getSimpleName().equals("String") ? (T) responseStr : JSON.parseObject(responseStr, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            throw new TaskException(TaskException.TaskError.resultIllegal.toString());
        }
    }

    /**
     * 修改工龄
     *
     * @param token
     * @param workingYear
     * @param clazz
     * @param <T>
     * @return
     * @throws TaskException
     */
    public static synchronized <T> T updateWorkAge(String token, String workingYear, Class<T> clazz) throws TaskException {
        // Uses the same workingYears form key as addProfile, so both methods send the working
        // years under one field name.
        RequestParams param = new RequestParams();
        param.put("token", token);
        param.put("workingYears", workingYear);
        BaseClient.post("/home/User/updateUser", param, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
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
        // A 0 here means the last callback to store a code was onFailure; any nonzero code goes on
        // to parsing.
        if (responseCode == 0) {
            throw new TaskException(TaskException.TaskError.timeout.toString());
        }
        try {
            return clazz.getSimpleName().equals("String") ? (T) responseStr : JSON.parseObject(responseStr, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            throw new TaskException(TaskException.TaskError.resultIllegal.toString());
        }
    }

    /**
     * 修改职业
     *
     * @param token
     * @param profession
     * @param clazz
     * @param <T>
     * @return
     * @throws TaskException
     */
    public static synchronized <T> T updateProfession(String token, String profession, Class<T> clazz) throws TaskException {
        // Only token and profession are sent, so the other profile fields are not part of this
        // form.
        RequestParams param = new RequestParams();
        param.put("token", token);
        param.put("profession", profession);
        BaseClient.post("/home/User/updateUser", param, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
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
            // The cast in the String branch is unchecked, so callers must pair String.class with a
            // String target.
            return clazz.getSimpleName().equals("String") ? (T) responseStr : JSON.parseObject(responseStr, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            throw new TaskException(TaskException.TaskError.resultIllegal.toString());
        }
    }


    /**
     * 重置密码
     *
     * @param account 电话号码
     * @param verCode 验证码
     * @param pass    密码
     * @param clazz
     * @return
     * @throws TaskException
     */
    public static synchronized <T> T resetPass(String account, String verCode, String pass, Class<T> clazz) throws TaskException {
        // No token is sent; account and the vericode verification code identify the request
        // together with the new password.
        RequestParams param = new RequestParams();
        param.put("account", account);
        param.put("vericode", verCode);
        param.put("newPassword", pass);
        BaseClient.post("/home/index/resetPass", param, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                responseCode = 0;
                responseStr = responseString;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // The success status is stored before the body, and both are in place before the
                // post call returns to the check below only if this callback has already run.
                responseCode = statusCode;
                responseStr = responseString;

                Logger.i(responseString);
            }
        });
        // A reset that fails at the HTTP level is reported as timeout, just like the other
        // methods.
        if (responseCode == 0) {
            throw new TaskException(TaskException.TaskError.timeout.toString());
        }
        try {
            return clazz.getSimpleName().equals("String") ? (T) responseStr : JSON.parseObject(responseStr, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            throw new TaskException(TaskException.TaskError.resultIllegal.toString());
        }
    }

    /**
     * 更新推送 channelId
     *
     * @param token
     * @param channalId
     * @return
     * @throws TaskException
     */
    public static synchronized <T> T updateChannalId(String token, String channalId, Class<T> clazz) throws TaskException {
        // Besides the token and the channel id, this form also carries a platform field.
        RequestParams param = new RequestParams();
        param.put("token", token);
        param.put("channelId", channalId);
        // platform is fixed to "android" here, while checkVersion takes it as a parameter.
        param.put("platform", "android");
        BaseClient.post("/home/user/updateUser", param, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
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
        // A 0 left by onFailure ends the call with a timeout TaskException.
        if (responseCode == 0) {
            throw new TaskException(TaskException.TaskError.timeout.toString());
        }
        try {
            return clazz.getSimpleName().equals("String") ? (T) responseStr : JSON.parseObject(responseStr, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            throw new TaskException(TaskException.TaskError.resultIllegal.toString());
        }
    }

    /**
     * 检查版本
     */
    public static synchronized <T> T checkVersion(String platform, Class<T> clazz) throws TaskException {
        // The caller's platform string is the only form field; no token or account is sent.
        RequestParams param = new RequestParams();
        param.put("platform", platform);
        BaseClient.post("/home/index/getVersionInfo", param, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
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

        // A failed version request is raised as a timeout, so callers need to catch TaskException
        // to carry on without version data.
        if (responseCode == 0) {
            throw new TaskException(TaskException.TaskError.timeout.toString());
        }

        try {
            // The version reply is returned as raw text for String.class, or parsed into clazz
            // otherwise.
            return clazz.getSimpleName().equals("String") ? (T) responseStr : JSON.parseObject(responseStr, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            throw new TaskException(TaskException.TaskError.resultIllegal.toString());
        }
    }

    /**
     * 发送反馈信息
     *
     * @param clazz
     * @param <T>
     * @return
     * @throws TaskException
     */
    public static synchronized <T> T sendFeedback(String info, String token, Class<T> clazz) throws TaskException {
        // The parameter order here is info then token, the reverse of the update methods; info is
        // sent in the content field.
        RequestParams param = new RequestParams();
        param.put("content", info);
        param.put("token", token);
        BaseClient.post("/home/user/sendfeedback", param, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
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
        // As in every method, only the stored code decides between timeout and parsing; the stored
        // body is not checked here.
        if (responseCode == 0) {
            throw new TaskException(TaskException.TaskError.timeout.toString());
        }
        try {
            // Text that fastjson cannot map onto clazz ends in the resultIllegal branch below.
            return clazz.getSimpleName().equals("String") ? (T) responseStr : JSON.parseObject(responseStr, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            throw new TaskException(TaskException.TaskError.resultIllegal.toString());
        }
    }
}
