package com.brivolin.activity.business;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivolin.R;
import com.brivolin.Screen;
import com.brivolin.ServerTestCase;

import org.robolectric.Robolectric;

/** Shared steps for the section screens: open a screen, wait for its reply, tap, read. */
public abstract class SectionTestCase extends ServerTestCase {
	protected static final String HOST = "http://127.0.0.1:8080/";

	/** Starts the screen with the "id" extra (none if id < 0). */
	protected static <T extends Activity> T open(Class<T> cls, int id) {
		Intent intent = new Intent();
		if (id >= 0) intent.putExtra("id", id);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Starts the screen the intent names. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T open(Intent intent) throws Exception {
		return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
	}

	/** Waits until a detail screen shows its item: a text filled in or its page loaded. */
	protected static void waitForDetail(Activity activity) throws Exception {
		waitFor(() -> {
			for (int id : new int[]{R.id.tv_company_name, R.id.tv_title, R.id.product_name, R.id.title}) {
				View v = activity.findViewById(id);
				if (v instanceof TextView && ((TextView) v).length() > 0) return true;
			}
			for (int id : new int[]{R.id.webView, R.id.content}) {
				View v = activity.findViewById(id);
				if (v instanceof WebView && url((WebView) v) != null) return true;
			}
			return false;
		});
	}

	protected static void layout(ListView list) {
		Screen.layout(list, 4000);
	}

	/** Taps the row and returns the intent it started. */
	protected static Intent clickRow(Activity activity, ListView list, int position) {
		return Screen.tapRow(activity, Screen.layout(list, 4000), position);
	}

	protected static String url(WebView webView) {
		return shadowOf(webView).getLastLoadedUrl();
	}

	/** The drawable resource the title_collect icon shows. */
	protected static int collectIcon(Activity activity) {
		ImageView iv = (ImageView) activity.findViewById(R.id.title_collect);
		return shadowOf(iv.getDrawable()).getCreatedFromResId();
	}
}
