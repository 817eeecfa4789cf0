/*
 * Drives the module grid screen: nine modules, the small logo, the top bar buttons, and the ad
 * banner whose dot buttons mirror its pages. Each test builds MainActivity through a kept
 * ActivityController, so stopBanner can pause and stop it afterwards. The last test adds a third
 * ad served by a second StandInServer. It synchronizes on that server while the screen starts and
 * a dot is tapped, the span in which the third ad is still loading. It then checks that each ad
 * ends with one dot and one banner page.
 */
package com.brivolin.activity;

import static com.brivolin.Screen.layout;
import static com.brivolin.Screen.tapRow;
import static com.brivolin.Screen.target;
import static com.brivolin.Screen.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.brivolin.R;
import com.brivolin.ServerTestCase;
import com.brivolin.activity.business.BusinessOpportunityActivity;
import com.brivolin.activity.business.EmployActivity;
import com.brivolin.activity.business.ExhibitionActivity;
import com.brivolin.activity.business.MarketNewsListActivity;
import com.brivolin.activity.business.ProductManageActivity;
import com.brivolin.activity.business.YellowPageActivity;
import com.brivolin.activity.my.TopicSquareActivity;
import com.brivolin.activity.other.AboutActivity;
import com.brivolin.activity.other.MoreActivity;
import com.brivolin.activity.other.SearchActivity;
import com.brivolin.server.StandInServer;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

/** The module grid screen: modules, logo and ad banner from getIndex. */
public class MainActivityTest extends ServerTestCase {
	/**
	 * Kept so stopBanner can pause and stop the activity after each test.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	private GridView grid;

	private void start() throws Exception {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		grid = (GridView) activity.findViewById(R.id.grid);
		// Nine grid items, one for each module checked below.
		waitFor(() -> grid.getCount() == 9);
	}

	@After
	public void stopBanner() {
		// The controller stays null when a test failed before start() assigned it.
		if (controller != null) controller.pause().stop();
	}

	@Test
	public void modulesAndLogoShowAndEachModuleOpensItsScreen() throws Exception {
		start();
		ImageView logo = (ImageView) activity.findViewById(R.id.iv_small_logo);
		// The logo's drawable is set some time after the grid fills, so the test waits for it
		// instead of checking at once.
		waitFor(() -> logo.getDrawable() != null);
		layout(grid, 4000);
		assertEquals(Arrays.asList("Market News", "Yellow Pages", "Opportunities", "Products", "Topic Square",
				"About Us", "Jobs", "Exhibitions", "More"), texts(grid, R.id.home_item_text));
		Class<?>[] screens = {MarketNewsListActivity.class, YellowPageActivity.class, BusinessOpportunityActivity.class,
				ProductManageActivity.class, TopicSquareActivity.class, AboutActivity.class, EmployActivity.class,
				ExhibitionActivity.class, MoreActivity.class};
		for (int i = 0; i < screens.length; i++) {
			// tapRow picks the item by grid position, and the 4000 px layout makes all nine items
			// children of the grid.
			assertEquals(screens[i].getName(), target(tapRow(activity, grid, i)));
		}
		activity.findViewById(R.id.title_list).performClick();
		assertEquals(CenterActivity.class.getName(), target(shadowOf(activity).getNextStartedActivity()));
		activity.findViewById(R.id.search_bar).performClick();
		assertEquals(SearchActivity.class.getName(), target(shadowOf(activity).getNextStartedActivity()));
	}

	@Test
	public void theAdBannerTurnsWithItsDotsAndADotShowsItsPage() throws Exception {
		start();
		RadioGroup dots = (RadioGroup) activity.findViewById(R.id.dot_group);
		// Two ads give two dots and two banner pages.
		waitFor(() -> dots.getChildCount() == 2 && activity.switch_banner.getAdapter().getCount() == 2);
		// With no tap the banner turns to page 1 and the checked dot follows it, since a dot's id
		// equals its page index.
		waitFor(() -> activity.switch_banner.getCurrentItem() == 1 && dots.getCheckedRadioButtonId() == 1);
		dots.getChildAt(0).performClick();
		// Tapping dot 0 moves the banner back to page 0 at once, with no looper pass in between.
		assertEquals(0, activity.switch_banner.getCurrentItem());
	}

	@Test
	public void aDotTappedWhileAdsLoadLeavesEachAdOnce() throws Exception {
		// Port 0 lets the system choose a free port, which url() then reports.
		StandInServer adServer = StandInServer.start(0); // serves the third ad's image
		try {
			restartServer(seed -> {
				JsonObject ad = seed.getAsJsonArray("ads").get(0).getAsJsonObject().deepCopy();
				ad.addProperty("id", 3);
				// The nanoTime query gives the third ad an image URL that differs on every run.
				ad.addProperty("image_url", adServer.url() + "images/ad3.png?" + System.nanoTime());
				seed.getAsJsonArray("ads").add(ad);
			});
			RadioGroup dots;
			synchronized (adServer) { // the third ad is still loading
				start();
				dots = (RadioGroup) activity.findViewById(R.id.dot_group);
				waitFor(() -> dots.getChildCount() == 2);
				// Dot 1 is tapped while only two of the three ads have their dots.
				dots.getChildAt(1).performClick();
			}
			waitFor(() -> dots.getChildCount() == 3);
			// Ids 0, 1 and 2, each once, show that the tap made during loading neither dropped a
			// dot nor added one twice.
			assertEquals(Arrays.asList(0, 1, 2), Arrays.asList(dots.getChildAt(0).getId(), dots.getChildAt(1).getId(),
					dots.getChildAt(2).getId()));
			assertEquals(3, activity.switch_banner.getAdapter().getCount());
		} finally {
			adServer.stop();
		}
	}
}
