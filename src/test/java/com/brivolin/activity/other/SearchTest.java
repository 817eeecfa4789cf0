/*
 * Runs searches from SearchActivity and checks SearchResult for the three categories in the popup:
 * row 0 products, row 1 business opportunities and row 2 jobs. search picks a popup row (skipped
 * when position is negative), types the keyword, taps search and builds the result screen from the
 * started intent. resultList waits for the expected row count and lays the list out so its rows
 * can be read and clicked. Clicking a result opens the matching detail screen with the item's id.
 * A search with no category shows a denial toast, and the result list gets no adapter.
 */
package com.brivolin.activity.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brivolin.R;
import com.brivolin.ServerTestCase;
import com.brivolin.activity.business.BusinessInfo;
import com.brivolin.activity.business.EmployInfoActivity;
import com.brivolin.activity.business.ProductInfoActivity;
import com.brivolin.activity.business.SearchResult;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class SearchTest extends ServerTestCase {

	/** Picks the popup row (when position >= 0), types the keyword, taps search and opens the result screen. */
	private static SearchResult search(int position, String keyword) {
		SearchActivity search = Robolectric.setupActivity(SearchActivity.class);
		if (position >= 0) {
			search.findViewById(R.id.pick_category).performClick();
			// The category list is the content of a popup window, not a view of the activity, so
			// it is fetched as the application's latest popup.
			ListView popup = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
			// Laid out so getChildAt returns the row to click.
			popup.measure(0, 0);
			popup.layout(0, 0, 480, 1000);
			// The position also serves as the clicked item's id.
			popup.performItemClick(popup.getChildAt(position), position, position);
		}
		((EditText) search.findViewById(R.id.edit_keyword)).setText(keyword);
		search.findViewById(R.id.search).performClick();
		Intent intent = shadowOf(search).getNextStartedActivity();
		return Robolectric.buildActivity(SearchResult.class, intent).setup().get();
	}

	private static ListView resultList(Activity result, int rows) throws Exception {
		ListView list = (ListView) result.findViewById(R.id.list);
		waitFor(() -> list.getAdapter().getCount() == rows);
		list.measure(0, 0);
		list.layout(0, 0, 480, 4000);
		return list;
	}

	@Test
	public void productSearchListsMatchesAndOpensDetail() throws Exception {
		// Popup row 0 selects products.
		SearchResult result = search(0, "steel");
		ListView list = resultList(result, 3);
		// Newest first: Steel hammer (7), Spanner set (5, "steel box"), Steel sheet (3).
		assertEquals("Steel hammer", ((TextView) list.getChildAt(0).findViewById(R.id.tv_prd_title)).getText().toString());
		assertEquals("Spanner set", ((TextView) list.getChildAt(1).findViewById(R.id.tv_prd_title)).getText().toString());
		// The third row is Steel sheet, whose id 3 must reach the detail screen.
		list.performItemClick(list.getChildAt(2), 2, 2);
		Intent detail = shadowOf(result).getNextStartedActivity();
		assertEquals(ProductInfoActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(3, detail.getIntExtra("id", -1));
	}

	@Test
	public void popupRowsPickOpportunitiesAndJobs() throws Exception {
		// Popup row 1 selects business opportunities.
		SearchResult opportunities = search(1, "steel");
		ListView list = resultList(opportunities, 2);
		assertEquals("Offer: steel bars from stock", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent detail = shadowOf(opportunities).getNextStartedActivity();
		assertEquals(BusinessInfo.class.getName(), detail.getComponent().getClassName());
		// The second opportunity row is item 1.
		assertEquals(1, detail.getIntExtra("id", -1));

		// Popup row 2 selects jobs.
		SearchResult jobs = search(2, "shift");
		list = resultList(jobs, 2);
		assertEquals("Weaver", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
		list.performItemClick(list.getChildAt(1), 1, 1);
		detail = shadowOf(jobs).getNextStartedActivity();
		assertEquals(EmployInfoActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(1, detail.getIntExtra("id", -1));
	}

	@Test
	public void searchWithoutCategoryIsDenied() throws Exception {
		SearchResult result = search(-1, "steel");
		// startsWith allows further text after the denial string.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith(result.getString(R.string.search_type_denied)));
		// The result list never gets an adapter.
		assertNull(((ListView) result.findViewById(R.id.list)).getAdapter());
	}
}
