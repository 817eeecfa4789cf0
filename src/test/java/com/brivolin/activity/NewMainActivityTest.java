/*
 * Checks the app's start and the main screen's frame. The first test saves a company, clears the
 * loaded one and reruns the application's onCreate. It expects the company restored, the image
 * loader set up and the crash handler installed, then checks that the home tab is shown and is the
 * one tab drawn highlighted. The other tests cover the network error toast with the server
 * stopped, the crash handler writing its trace to the debugs file, the top bar buttons, and the
 * first back key.
 */
package com.brivolin.activity;

import static com.brivolin.Screen.target;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivolin.R;
import com.brivolin.ServerTestCase;
import com.brivolin.activity.Fragment.HomeFragment;
import com.brivolin.activity.my.TopicSquareActivity;
import com.brivolin.activity.other.SearchActivity;
import com.brivolin.exception.ExceptionHandler;
import com.brivolin.support.Company;
import com.brivolin.util.FileUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The app's start and the main screen's frame: bottom tabs, top bar and back key. */
public class NewMainActivityTest extends ServerTestCase {

	@Test
	public void startLoadsTheSavedCompanyAndOpensTheHomeTabHighlighted() throws Exception {
		logIn();
		// With the loaded company cleared, the id read below can only come from the file that
		// logIn saved, through onCreate.
		Company.loadInstance(null);
		RuntimeEnvironment.getApplication().onCreate();
		assertEquals(Integer.valueOf(1), Company.getInstance().getCompany_id());
		assertTrue(ImageLoader.getInstance().isInited());
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler);

		NewMainActivity activity = Robolectric.setupActivity(NewMainActivity.class);
		assertTrue(activity.getFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof HomeFragment);
		int green = activity.getResources().getColor(R.color.home_text_color);
		int black = activity.getResources().getColor(R.color.tab_black_tab);
		for (int i = 0; i < activity.tabs.length; i++) {
			ViewGroup tab = activity.tabs[i];
			// Tab 0 uses the green text and the first icon of its MAIN_TABS row; every other tab
			// uses black text and the second icon.
			assertEquals(i == 0 ? green : black, ((TextView) tab.getChildAt(1)).getCurrentTextColor());
			assertEquals(activity.MAIN_TABS[i][i == 0 ? 0 : 1],
					shadowOf(((ImageView) tab.getChildAt(0)).getDrawable()).getCreatedFromResId());
		}
	}

	@Test
	public void anUnreachableServerGivesTheNetworkErrorToast() throws Exception {
		// Stopping the server before the screen starts makes its first request fail.
		server.stop();
		Robolectric.setupActivity(NewMainActivity.class);
		waitForToast(RuntimeEnvironment.getApplication().getString(R.string.net_error));
	}

	@SuppressWarnings("unchecked")
	@Test
	public void theCrashHandlerKeepsTheStackTrace() {
		// Calls the installed default handler directly with a made-up exception, and the last
		// entry in debugs must hold its trace.
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
				new IllegalStateException("broken on purpose"));
		List<String> logs = (List<String>) FileUtil.readFile(RuntimeEnvironment.getApplication(), "debugs");
		assertTrue(logs.get(logs.size() - 1).contains("IllegalStateException: broken on purpose"));
	}

	@Test
	public void topBarOpensTopicsAndSearchAndTheFirstBackOnlyWarns() throws Exception {
		NewMainActivity activity = Robolectric.setupActivity(NewMainActivity.class);
		activity.findViewById(R.id.iv_small_logo).performClick();
		assertEquals(TopicSquareActivity.class.getName(), target(shadowOf(activity).getNextStartedActivity()));
		activity.findViewById(R.id.title_list).performClick();
		assertEquals(SearchActivity.class.getName(), target(shadowOf(activity).getNextStartedActivity()));

		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The first back key only shows this warning toast and leaves the screen open.
		assertEquals(activity.getString(R.string.toast), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
	}
}
