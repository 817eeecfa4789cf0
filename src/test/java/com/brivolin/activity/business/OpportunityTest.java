/*
 * Checks the opportunity screen: the first tab lists all seven opportunities, the Supply and
 * Demand tabs list only their own type, and a row opens BusinessInfo with its texts and page.
 * assertTypes waits for a tab's row count and then checks the type field of each BusinessBean in
 * it.
 */
package com.brivolin.activity.business;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivolin.R;

import org.junit.Test;

public class OpportunityTest extends SectionTestCase {

	@Test
	public void tabsListAllSupplyAndDemand() throws Exception {
		BusinessOpportunityActivity activity = open(BusinessOpportunityActivity.class, -1);
		waitFor(() -> activity.sparseListViews.get(0).getAdapter().getCount() == 7);
		// The tab views are the children of slide_title's first child: child 0 is the tab of all
		// seven, 1 is Supply and 2 is Demand.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.slide_title)).getChildAt(0);

		assertEquals("Supply", ((TextView) tabs.getChildAt(1)).getText().toString());
		tabs.getChildAt(1).performClick();
		// Supply holds four opportunities, each of type 2.
		assertTypes(activity.sparseListViews.get(BusinessOpportunityActivity.SUPPLY), 4, 2);

		assertEquals("Demand", ((TextView) tabs.getChildAt(2)).getText().toString());
		tabs.getChildAt(2).performClick();
		// Demand holds three, each of type 1, and four plus three matches the seven on the first
		// tab.
		assertTypes(activity.sparseListViews.get(BusinessOpportunityActivity.DEMAND), 3, 1);
	}

	@Test
	public void rowOpensOpportunityDetails() throws Exception {
		BusinessOpportunityActivity activity = open(BusinessOpportunityActivity.class, -1);
		ListView list = activity.sparseListViews.get(0);
		waitFor(() -> list.getAdapter().getCount() == 7);
		BusinessInfo info = open(clickRow(activity, list, 6)); // the oldest: 1
		waitForDetail(info);
		assertEquals("Wanted: 200 tons of steel sheet", CompanyTest.text(info, R.id.tv_title));
		assertEquals("2015-06-01 10:00", CompanyTest.text(info, R.id.tv_time));
		assertEquals("Quantity: 200 tons", CompanyTest.text(info, R.id.tv_num));
		WebView page = (WebView) info.findViewById(R.id.wv_content);
		// The content WebView must be visible and must have loaded opportunity 1's page.
		assertEquals(View.VISIBLE, page.getVisibility());
		assertEquals(HOST + "page/opportunities/1", url(page));
	}

	/**
	 * count is both the size that is awaited and the loop bound, so every row is checked.
	 */
	private static void assertTypes(ListView list, int count, int type) throws Exception {
		waitFor(() -> list.getAdapter().getCount() == count);
		for (int i = 0; i < count; i++)
			assertEquals(type, ((BusinessOpportunityActivity.BusinessBean) list.getAdapter().getItem(i)).type);
	}
}
