/*
 * Sends every POST through HttpUtil with one shared progress dialog and unwraps the server's JSON
 * envelope before calling the caller's HttpHandler. post resolves the URL from a string resource,
 * logs the parameters with the password masked, replaces any open dialog and hands the request to
 * a JsonHandler. JsonHandler treats code "100" inside the "response" object as success, and turns
 * other codes, parse errors and transport failures into onFail plus a toast.
 */
package com.brivolin.support;

import android.text.TextUtils;
import android.view.WindowManager;

import com.jch.lib.util.HttpUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.brivolin.R;
import com.brivolin.util.ContextUtil;
import com.brivolin.util.Logger;
import com.brivolin.widget.PDialog;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * HTTP访问扩展，支持全局dialog和Json数据传递。
 */
public class MHttpClient {
	/**
	 * All requests share this dialog; when calls overlap, a new post dismisses the earlier dialog,
	 * and the first reply to finish dismisses the current one.
	 */
	private static PDialog dialog;							// 等待旋转
	
	public static void post(final int resId, final RequestParams params, final HttpHandler handler) {
		String url = ContextUtil.getUrl(resId);
		
		// 将请求的细节打印出来（密码不打印）
		Logger.debug(new Runnable(){
			public void run() {
				String[] strings = params.toString().split("&");
				for (int i = 0; i < strings.length; i++) {
					// Only the password value is masked; e.g. user=x&password=y is logged as
					// user=x&password=***.
					if (strings[i].startsWith("password=")) strings[i] = "password=***";
				}
				Logger.i(TextUtils.join("&", strings));
				StringBuilder builder = new StringBuilder();
				builder.append(ContextUtil.getHost() + "\n" + ContextUtil.getString(resId) + "{\n");
				for (int i = 0; i < strings.length; i++) {
					builder.append(strings[i] + "\n");
				}
				builder.append("}");
				
				Logger.i(builder.toString());
			}
		});
		
		// 弹出Dialog，显示等待
		if(dialog != null) dialog.dismiss();
		dialog = new PDialog(ContextUtil.getContext());
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		dialog.setCancelable(true);
		dialog.show();
		
		// Each post has its own JsonHandler, so each reply reaches the handler it was sent with.
		HttpUtil.post(url, params, new JsonHandler(handler));
	}
	
	static class JsonHandler extends JsonHttpResponseHandler {
		private int NET_ERROR = -1;		// 网络错误
		private int DATA_ERROR = -2;	// 数据返回错误
		private final HttpHandler responseHandler;	// 数据回调

		public JsonHandler(HttpHandler responseHandler) {
			super("utf-8");
			this.responseHandler = responseHandler;
		}

		@Override
		public final void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			Logger.i("" + response);
			try {
				JSONObject jsonObject = response.getJSONObject("response");
				// Only code "100" counts as success, and the caller gets the inner object rather
				// than the whole reply; any other code reaches onFail with the server's msg and
				// code.
				if ("100".equals(jsonObject.getString("code"))) {
					onSuccess(statusCode, jsonObject);
				} else {
					showError(statusCode, jsonObject.getString("msg"), jsonObject.getInt("code"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// A missing envelope field ends up here as DATA_ERROR (-2), with the exception's
				// message.
				showError(statusCode, e.getLocalizedMessage(), DATA_ERROR);
			}
		}
		
		@Override
		public final void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			// A text body is reported as a network error with the visitor_error message; no body
			// gives DATA_ERROR with showError's default text.
			if(responseString != null) showError(statusCode, ContextUtil.getString(R.string.visitor_error), NET_ERROR);
			else showError(statusCode, null, DATA_ERROR);
			
			if(dialog != null) dialog.dismiss();
			Logger.w("EbingooHandler error:" + responseString);
		}

		@Override
		public final void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONObject errorResponse) {
			Logger.w("EbingooHandler error:" + errorResponse);
			if(errorResponse != null) showError(statusCode, ContextUtil.getString(R.string.data_error), DATA_ERROR);
			else showError(statusCode, null, NET_ERROR);
			
			if(dialog != null) dialog.dismiss();
			Logger.i("" + errorResponse);
		}

		@Override
		public final void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONArray errorResponse) {
			Logger.w("EbingooHandler error:" + errorResponse);
			if(errorResponse != null) showError(statusCode, ContextUtil.getString(R.string.data_error), DATA_ERROR);
			else showError(statusCode, null, NET_ERROR);
			
			if(dialog != null) dialog.dismiss();
			Logger.i("" + errorResponse);
		}
		
		private void showError(int statusCode, String msg, int code) {
			// A null or empty message falls back to the generic net_error text, and onFail runs
			// before the toast.
			if(TextUtils.isEmpty(msg)) msg = ContextUtil.getString(R.string.net_error);
			if(dialog != null) {
				dialog.dismiss();
			}
			onFail(code, msg);
			ContextUtil.toast(msg);
		}
		
		public void onSuccess(int statusCode, JSONObject response) {
			responseHandler.onSuccess(statusCode, response);
		}
		
		public void onFail(int code, String msg) {
			responseHandler.onFail(code, msg);
		}
		
		@Override
		public void onFinish() {
			// Dismissing here covers the success path, since only the error paths dismiss the
			// dialog earlier.
			if(dialog != null) dialog.dismiss();
			responseHandler.onFinish();
		}
	}
}
