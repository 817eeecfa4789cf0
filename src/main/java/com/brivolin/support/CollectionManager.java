/*
 * Adds and removes collections on the server through MHttpClient, toasts on success, and reports
 * the outcome to an optional Callback as a flag plus an int. The int is the server's "data" value
 * after an add and 0 in every other case.
 */
package com.brivolin.support;

import android.content.Context;
import android.content.Intent;

import com.loopj.android.http.RequestParams;
import com.brivolin.R;
import com.brivolin.activity.other.login.LoginActivity;
import com.brivolin.util.ContextUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class CollectionManager {
	
	/**
	 * 添加收藏
	 * @param entity_id 实体id。实体可以为新闻、企业、产品或者业务。
	 * @param entity_type 实体类别。可以为新闻类别（1）、企业类别（2）、业务类别（3）以及产品类别（4）。
	 */
	public static void addCollection(int entity_id, int entity_type, final Callback callback) {
		RequestParams params = ContextUtil.newRequestParams();
		params.put("entity_id", entity_id);
		params.put("entity_type", entity_type);
		MHttpClient.post(R.string._addCollection, params, new HttpHandler(){
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				ContextUtil.toast(R.string.collection_ok);
				if(callback != null) {
					try {
						// The response here is the inner "response" object that JsonHandler passes
						// on; if it has no int "data", the exception is printed and the callback
						// is not called.
						callback.onFinish(true, response.getInt("data"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			@Override
			public void onFail(int code, String msg) {
				if (callback != null) callback.onFinish(false, 0);
				
				// Code 106 is the server's own code that JsonHandler passes to onFail;
				// FLAG_ACTIVITY_NEW_TASK lets the login screen start from a context that may not
				// be an Activity.
				if(code == 106) { // 没有登录
					Context context = ContextUtil.getContext();
					Intent intent = new Intent(context, LoginActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			}
		});
	}
	
	/**
	 * 取消收藏
	 * @param collection_id 收藏id。
	 */
	public static void cancelCollection(int collection_id, final Callback callback) {
		RequestParams params = ContextUtil.newRequestParams();
		params.put("collection_id", collection_id);
		MHttpClient.post(R.string._cancelCollection, params, new HttpHandler(){
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				ContextUtil.toast(R.string.cancel_collect_ok);
				if(callback != null) callback.onFinish(true, 0);
			}
			@Override
			public void onFail(int code, String msg) {
				if (callback != null) callback.onFinish(false, 0);
			}
		});
	}
	
	public interface Callback {
		public void onFinish(boolean isOk, int value);
	}
}
