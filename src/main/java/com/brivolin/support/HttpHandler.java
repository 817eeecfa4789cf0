/*
 * Callback for MHttpClient.post; only onSuccess is required, and onFail and onFinish default to
 * doing nothing.
 */
package com.brivolin.support;

import org.json.JSONObject;

public abstract class HttpHandler {
	public abstract void onSuccess(int statusCode, JSONObject response);
	public void onFail(int code, String msg) {}
	public void onFinish() {}
}
