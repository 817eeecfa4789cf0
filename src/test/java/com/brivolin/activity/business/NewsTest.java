/*
 * Covers the news list: a row opening its news page, the category popup filled from the server or
 * from a cache, and a category pick reloading the list. Each test builds MarketNewsListActivity
 * with Robolectric.setupActivity and waits for the first ten rows before acting. The last test
 * overlaps the list and category requests to check that each reply updates its own part of the
 * screen.
 */
package com.brivolin.activity.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.brivolin.R;
import com.brivolin.support.CategoryManager.CategoryBean;
import com.brivolin.util.FileUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

public class NewsTest extends SectionTestCase {

	@Test
	public void rowOpensNewsPage() throws Exception {
		MarketNewsListActivity activity = Robolectric.setupActivity(MarketNewsListActivity.class);
		ListView list = (ListView) activity.findViewById(R.id.list);
		waitFor(() -> list.getAdapter().getCount() == 10);
		Intent intent = clickRow(activity, list, 0);
		// The intent the first row starts carries 12 as its id extra, and the opened page must be
		// news 12.
		assertEquals(12, intent.getIntExtra("id", -1));
		MarketNewsInfoActivity info = open(intent);
		WebView webView = (WebView) info.findViewById(R.id.webView);
		waitFor(() -> (HOST + "page/news/12").equals(url(webView)));
	}

	@Test
	public void categoryFromServerReloadsListFromFirstPage() throws Exception {
		MarketNewsListActivity activity = Robolectric.setupActivity(MarketNewsListActivity.class);
		ListView list = (ListView) activity.findViewById(R.id.list);
		waitFor(() -> list.getAdapter().getCount() == 10);
		layout(list); // the last row is in sight: page 1 comes
		// Twelve rows means page 1 added two items to the ten already shown.
		waitFor(() -> list.getAdapter().getCount() == 12);

		activity.findViewById(R.id.title_list).performClick();
		// popupList is only set and shown once the categories arrive, so both the null case and
		// the hidden case are waited through.
		waitFor(() -> activity.popupList != null && activity.popupList.isShowing());
		ListView popup = (ListView) activity.popupList.getContentView();
		// Four entries: All at position 0 and three more after it.
		assertEquals(4, popup.getAdapter().getCount());
		assertEquals("All", ((CategoryBean) popup.getAdapter().getItem(0)).name);

		popup.performItemClick(null, 1, 1); // Steel: news 12, 10, 7, 4, 1
		// Five rows rather than twelve shows that the category reply replaced the list instead of
		// adding to it.
		waitFor(() -> list.getAdapter().getCount() == 5);
		assertEquals(12, activity.data.getFirst().id);
		assertEquals(1, activity.data.getLast().id);
	}

	@Test
	public void cachedCategoriesShowOnFirstTap() throws Exception {
		ArrayList<CategoryBean> cached = new ArrayList<>();
		CategoryBean steel = new CategoryBean();
		steel.id = 1;
		steel.name = "Steel";
		cached.add(steel);
		// The categories are cached under the key newsCategories before the screen starts, so the
		// popup can open without a reply.
		FileUtil.saveCache(RuntimeEnvironment.getApplication(), "newsCategories", cached);
		MarketNewsListActivity activity = Robolectric.setupActivity(MarketNewsListActivity.class);
		waitFor(() -> activity.data.size() == 10);

		activity.findViewById(R.id.title_list).performClick();
		// This is asserted without waitFor, because the first tap must show the cached categories
		// at once.
		assertTrue(activity.popupList != null && activity.popupList.isShowing());
		// Two entries: All plus the one cached Steel category.
		assertEquals(2, ((ListView) activity.popupList.getContentView()).getAdapter().getCount());
	}

	/** The categories are asked for while the list is still coming: each reply reaches its own handler. */
	@Test
	public void listAndCategoriesInFlightTogether() throws Exception {
		MarketNewsListActivity activity;
		synchronized (server) { // the server answers neither until both are sent
			activity = Robolectric.setupActivity(MarketNewsListActivity.class);
			activity.findViewById(R.id.title_list).performClick();
		}
		ListView list = (ListView) activity.findViewById(R.id.list);
		// Both conditions are awaited together, since either reply may be handled first.
		waitFor(() -> list.getAdapter().getCount() == 10
				&& activity.popupList != null && activity.popupList.isShowing());
		ListView popup = (ListView) activity.popupList.getContentView();
		// Four entries, as in the server case, show that the category reply filled the popup and
		// not the list.
		assertEquals(4, popup.getAdapter().getCount());
	}
}
