/*
 * Drives the collect button of every detail screen in SCREENS, first for a logged-in account and
 * then without logging in. Each screen is opened with its item id through open, and waitForDetail
 * must pass before the tap, so the button acts on a loaded item. The outcome is read in two ways:
 * the drawable resource of the title_collect icon and the text of the latest toast.
 */
package com.brivolin.activity.business;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.brivolin.R;
import com.brivolin.activity.other.login.LoginActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class CollectTest extends SectionTestCase {
	/** Each detail screen with an item the seed account has not collected. */
	static final Object[][] SCREENS = {{MarketNewsInfoActivity.class, 1}, {EnterpriseInfo.class, 3},
			{BusinessInfo.class, 1}, {ProductInfoActivity.class, 1}, {EmployInfoActivity.class, 1}, {ExhibitionInfo.class, 1}};

	@SuppressWarnings("unchecked")
	@Test
	public void collectThenCancelOnEachDetailScreen() throws Exception {
		// Logging in first is what lets the tap collect the item; the second test shows that a
		// logged-out tap goes to the login screen instead.
		logIn();
		for (Object[] screen : SCREENS) {
			Activity activity = open((Class<Activity>) screen[0], (Integer) screen[1]);
			waitForDetail(activity);
			activity.findViewById(R.id.title_collect).performClick();
			// collectIcon reads the resource the drawable was created from, and waiting on it
			// allows for the reply arriving after the click returns.
			waitFor(() -> collectIcon(activity) == R.drawable.cb_has_collect);
			assertEquals("Added to collection", ShadowToast.getTextOfLatestToast());

			activity.findViewById(R.id.title_collect).performClick();
			// A second tap on the now-collected item cancels it; the screen class in the assertion
			// message tells which row of SCREENS failed.
			waitFor(() -> collectIcon(activity) == R.drawable.cb_not_collect);
			assertEquals(screen[0] + " cancel", "Removed from collection", ShadowToast.getTextOfLatestToast());
		}
	}

	@SuppressWarnings("unchecked")
	@Test
	public void loggedOutCollectOpensLoginAndLeavesItUncollected() throws Exception {
		for (Object[] screen : SCREENS) {
			Activity activity = open((Class<Activity>) screen[0], (Integer) screen[1]);
			waitForDetail(activity);
			// Clearing the toasts keeps a toast from an earlier screen from satisfying
			// waitForToast.
			ShadowToast.reset();
			activity.findViewById(R.id.title_collect).performClick();
			waitForToast("Not logged in, please log in first");
			// getNextStartedActivity on the application's shadow returns the intent the tap
			// started, and its component must be LoginActivity.
			assertEquals(LoginActivity.class.getName(),
					shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
			// The icon is still cb_not_collect, which shows the logged-out tap collected nothing.
			assertEquals(screen[0] + " icon", R.drawable.cb_not_collect, collectIcon(activity));
		}
	}
}
