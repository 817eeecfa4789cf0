/*
 * Checks login input locally, then posts the email and password and stores the returned Company
 * through Company.loadInstance before telling the caller.
 */
package com.brivolin.support;

import android.text.TextUtils;

import com.loopj.android.http.RequestParams;
import com.brivolin.R;
import com.brivolin.util.ContextUtil;
import com.brivolin.util.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录相关
 */
public class LoginManager {

	/**
	 * Checks run in order and only the first failure is toasted; e.g. an empty name with an empty
	 * password reports only the name. The email check only looks for an @.
	 */
	public static boolean doFilter(String userName, String password) {
		boolean result = false;
		if(TextUtils.isEmpty(userName)) {
			ContextUtil.toast(R.string.user_name_not_null);
		} else if(TextUtils.isEmpty(password)) {
			ContextUtil.toast(R.string.password_not_null);
		} else if(!userName.contains("@")) {
			ContextUtil.toast(R.string.email_format_error);
		} else {
			result = true;
		}
		return result;
	}
	
	/**
	 * @param userName 用户邮箱。
	 * @param password 密码。
	 */
	public static final void doLogin(String userName, String password, final Callback callback) {
		RequestParams params = ContextUtil.newRequestParams();
		params.put("email", userName);
		params.put("password", password);
		MHttpClient.post(R.string._login, params, new HttpHandler(){
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				try {
					Company bean = JsonUtil.get(response.getString("data"), Company.class);
					Company.loadInstance(bean);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// This runs even when parsing "data" failed; server or network failures never
				// reach the callback, because onFail is not overridden.
				callback.onSuccess();
			}
		});
	}
	
	public static interface Callback {
		public void onSuccess();
	}
}
