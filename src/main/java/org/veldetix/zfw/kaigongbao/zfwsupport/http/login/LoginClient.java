/*
 * Sends login, SMS-code check and channel-report requests through BaseClient and converts each
 * text reply into the requested type. All three methods share the two static response fields: each
 * anonymous handler fills them, and the calling method reads them after post returns. Every method
 * is static synchronized, so they all lock the same class monitor and only one runs at a time.
 * Each ends the same way: a stored code of 0 becomes a timeout error, and a failed parse becomes
 * resultIllegal.
 */
package org.veldetix.zfw.kaigongbao.zfwsupport.http.login;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.veldetix.android.common.utils.Logger;
import org.veldetix.android.network.task.TaskException;
import org.veldetix.zfw.kaigongbao.zfwsupport.http.BaseClient;

public class LoginClient{
	/**
	 * Shared by all three methods: the last handler's status code, or 0 after a failure.
	 */
	static int responseCode;
	static String responseStr;
	/**
	 * 登录
	 * @throws TaskException
	 */
	public static synchronized <T>T login(String account, String password,final Class<T> responseCls) throws TaskException{
		RequestParams params = new RequestParams();
		params.put("account", account);
		params.put("password", password);
		// Besides the credentials, login always sends platform "android" and fixed paging values:
		// page 1, size 10.
		params.put("platform", "android");
		params.put("pageNo", "1");
		params.put("pageSize", "10");
		BaseClient.post("/index.php/Home/Login/login", params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				responseCode =statusCode;
				responseStr = responseString;
				Logger.i(responseString);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				responseCode =0;
				responseStr = responseString;
				Logger.i(responseString);
			}
		});
		// Example: an HTTP 500 reaches onFailure, which stores 0, so the caller sees a timeout
		// rather than a server error.
		if(responseCode ==0){
			throw new TaskException(TaskException.TaskError.timeout.toString()); 
		}
		try {
			// If responseCls is named String, the raw body is returned as is. Otherwise fastjson
			// maps the JSON text onto responseCls, and any exception here is rethrown as
			// resultIllegal.
			return responseCls.getSimpleName().equals("String") ? (T) responseStr
					: JSON.parseObject(responseStr , responseCls);
		} catch (Exception e) {
			// Unlike the other two methods, login logs the parse error through Logger instead of
			// printing a stack trace.
			Logger.i(e);
			throw new TaskException(TaskException.TaskError.resultIllegal.toString());
		}
	}
	
	/**
	 * 验证短信验证码
	 * @param code 验证码
	 * @throws TaskException
	 */
	public static synchronized <T>T verifySMSCode(String phone, String code, final Class<T> responseCls) throws TaskException{
		RequestParams params = new RequestParams();
		params.put("phone", phone);
		params.put("code", code);
		BaseClient.post("/sms/api/checkVerifyCode",params,new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				responseCode =statusCode;
				responseStr = responseString;
				Logger.i(responseString);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				// The failure body is stored but, unlike in login, not logged.
				responseCode =0;
				responseStr = responseString;
			}
		});
		
		if(responseCode ==0){
			throw new TaskException(TaskException.TaskError.timeout.toString()); 
		}
		try {
			return responseCls.getSimpleName().equals("String") ? (T) responseStr
					: JSON.parseObject(responseStr , responseCls);
		} catch (Exception e) {
			e.printStackTrace();
			throw new TaskException(TaskException.TaskError.resultIllegal.toString());
		}
	}
	
	/**
	 * 向服务器添加渠道
	 * @param channel 渠道
	 * @param responseCls  返回参数
	 * @throws TaskException
	 */
	public static synchronized <T>T updateChannel(String channel,final Class<T> responseCls) throws TaskException{
		RequestParams params = new RequestParams();
		params.put("channel", channel);
		BaseClient.post("/Home/Index/addDownloadRecord", params, new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				responseCode =statusCode;
				responseStr = responseString;
				Logger.i(responseString);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				responseCode =0;
				// As in verifySMSCode, a failure leaves no log line, only the stored body.
				responseStr = responseString;
			}
		});
		if(responseCode ==0){
			throw new TaskException(TaskException.TaskError.timeout.toString()); 
		}
		try {
			return responseCls.getSimpleName().equals("String") ? (T) responseStr
					: JSON.parseObject(responseStr , responseCls);
		} catch (Exception e) {
			e.printStackTrace();
			throw new TaskException(TaskException.TaskError.resultIllegal.toString());
		}
	}
}
