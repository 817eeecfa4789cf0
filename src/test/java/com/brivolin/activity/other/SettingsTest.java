/*
 * Exercises the settings screen: update check, cache clearing and exit. The update tests compare
 * the installed version code with the server's. As installed, the app is offered version 1.1 in an
 * MDialog whose positive button opens the server's version page. With versionCode set to 2, a
 * toast says the app is current. The cache test first loads the server logo through ImageLoader so
 * that both its disk and memory caches hold an entry, then expects clear_cache to empty both. Exit
 * removes the saved company, logs out and finishes with RESULT_CANCELED and a finish flag for the
 * caller.
 */
package com.brivolin.activity.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.brivolin.MyApp;
import com.brivolin.R;
import com.brivolin.ServerTestCase;
import com.brivolin.util.ContextUtil;
import com.brivolin.util.FileUtil;
import com.brivolin.widget.MDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class SettingsTest extends ServerTestCase {

	@Test
	public void checkUpdateOffersNewerVersion() throws Exception {
		SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
		settings.findViewById(R.id.check_update).performClick();
		// Waiting for an MDialog in particular skips any other alert dialog shown while the
		// request runs.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() instanceof MDialog);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(settings.getString(R.string.version_new_message, "1.1"), shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work the button queued before the started intent is
		// read.
		shadowOf(settings.getMainLooper()).idle();
		Intent download = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		// The download intent views the server's version page.
		assertEquals(server.url() + "page/version", download.getDataString());
	}

	@Test
	public void checkUpdateOnNewestVersionToasts() throws Exception {
		SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
		// Raising the installed version code to 2 makes the server's version no newer.
		shadowOf(settings.getPackageManager()).getInternalMutablePackageInfo(settings.getPackageName()).versionCode = 2;
		settings.findViewById(R.id.check_update).performClick();
		waitForToast(settings.getString(R.string.version_is_new));
		// No update dialog appears in this case.
		assertFalse(ShadowAlertDialog.getLatestAlertDialog() instanceof MDialog);
	}

	@Test
	public void clearCacheEmptiesImageCaches() throws Exception {
		String url = server.url() + "images/logo.png";
		ImageLoader.getInstance().loadImage(url, ContextUtil.getSquareImgOptions(), null);
		// Both caches must hold the logo before clearing, or the later null and empty checks would
		// pass with nothing cleared.
		waitFor(() -> DiskCacheUtils.findInCache(url, ImageLoader.getInstance().getDiskCache()) != null
				&& !ImageLoader.getInstance().getMemoryCache().keys().isEmpty());

		SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
		settings.findViewById(R.id.clear_cache).performClick();
		// The disk and memory caches are already empty right after the click, before the toast is
		// waited for.
		assertNull(DiskCacheUtils.findInCache(url, ImageLoader.getInstance().getDiskCache()));
		assertTrue(ImageLoader.getInstance().getMemoryCache().keys().isEmpty());
		waitForToast(settings.getString(R.string.clear_done));
	}

	@Test
	public void exitLogsOutAndAsksCallerToFinish() throws Exception {
		logIn();
		SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
		settings.findViewById(R.id.exit).performClick();
		// The saved company can no longer be read after exit.
		assertNull(FileUtil.readFile(RuntimeEnvironment.getApplication(), "company"));
		assertFalse(MyApp.isLogin());
		assertTrue(settings.isFinishing());
		// The result is RESULT_CANCELED, and its intent carries finish=true for the calling
		// screen.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(settings).getResultCode());
		assertTrue(shadowOf(settings).getResultIntent().getBooleanExtra("finish", false));
	}
}
