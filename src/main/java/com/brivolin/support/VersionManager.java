package com.brivolin.support;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.loopj.android.http.RequestParams;
import com.brivolin.R;
import com.brivolin.util.ContextUtil;
import com.brivolin.widget.MDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks the server for a newer version of the app.
 */
public class VersionManager {

	/**
	 * Asks the server for the newest version. A newer one is offered for download in a dialog;
	 * otherwise, when showToast is set, a toast says this version is the newest.
	 */
	public static void requestVersionCode(final Activity activity, final boolean showToast) {
		RequestParams params = ContextUtil.newRequestParams();
		MHttpClient.post(R.string._getVersion, params, new HttpHandler() {
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				try {
					// data: {version_code, version_name, url}
					JSONObject data = response.getJSONObject("data");
					int versionCode = data.getInt("version_code");
					String versionName = data.getString("version_name");
					final String url = data.getString("url");
					if (versionCode > getVersionCode(activity)) {
						MDialog dialog = new MDialog(activity);
						dialog.setTitle(R.string.version_new_title);
						dialog.setMessage(activity.getString(R.string.version_new_message, versionName));
						dialog.setPositiveButton(R.string.version_download, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface d, int which) {
								// The download itself is left to the browser.
								activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
							}
						});
						dialog.setButton(DialogInterface.BUTTON_NEGATIVE,
								activity.getText(android.R.string.cancel), MDialog.DEFAULT_LISTENER);
						dialog.show();
					} else if (showToast) {
						ContextUtil.toast(R.string.version_is_new);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/** versionCode of the installed app, 0 if it can not be read. */
	@SuppressWarnings("deprecation")
	static int getVersionCode(Activity activity) {
		try {
			return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return 0;
		}
	}
}
