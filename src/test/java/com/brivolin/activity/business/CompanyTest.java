/*
 * Checks the company screens in two ways: a row of the company list opens EnterpriseInfo with that
 * company's details, and the four entries on a company's page each open a screen limited to that
 * company. Every step builds the next screen from the intent the tap started, through
 * open(Intent). Each step then waits on a list count or a loaded drawable before asserting,
 * because the replies arrive after the tap.
 */
package com.brivolin.activity.business;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivolin.R;

import org.junit.Test;

public class CompanyTest extends SectionTestCase {

	@Test
	public void rowOpensCompanyDetails() throws Exception {
		// -1 starts the list without an id extra, since open only adds the extra for ids of zero
		// or more.
		YellowPageActivity activity = open(YellowPageActivity.class, -1);
		ListView list = (ListView) activity.findViewById(R.id.list);
		waitFor(() -> list.getAdapter().getCount() == 6);
		EnterpriseInfo info = open(clickRow(activity, list, 0));
		ImageView logo = (ImageView) info.findViewById(R.id.iv_logo);
		// The logo drawable appearing is taken as the sign that the detail reply has been applied
		// before the texts are read.
		waitFor(() -> logo.getDrawable() != null);
		assertEquals("Riverside Logistics", text(info, R.id.tv_company_name));
		assertEquals("Frank Gray", text(info, R.id.tv_contact));
		assertEquals("555 0606", text(info, R.id.tv_phone));
		assertEquals("9 Dock Road", text(info, R.id.tv_address));
	}

	/** Company 5 has 1 of 7 opportunities, 1 of 6 jobs and 1 of the 2 tools. */
	@Test
	public void entriesOpenIntroductionAndListsOfThatCompany() throws Exception {
		EnterpriseInfo info = open(EnterpriseInfo.class, 5);
		waitForDetail(info);

		info.findViewById(R.id.enterprise_intro).performClick();
		EnterPriseIntroduce intro = open(shadowOf(info).getNextStartedActivity());
		assertEquals(HOST + "page/companies/5", url((WebView) intro.findViewById(R.id.webView)));

		info.findViewById(R.id.business_opp).performClick();
		BusinessOpportunityActivity opportunities = open(shadowOf(info).getNextStartedActivity());
		// sparseListViews.get(0) is the first tab's list, and one row means it is filtered to
		// company 5's single opportunity.
		waitFor(() -> opportunities.sparseListViews.get(0).getAdapter().getCount() == 1);

		info.findViewById(R.id.enterprise_employ).performClick();
		EmployActivity jobs = open(shadowOf(info).getNextStartedActivity());
		// The job list must hold exactly one row, and that row must be job 4.
		waitFor(() -> jobs.data.size() == 1 && jobs.data.get(0).id == 4);

		info.findViewById(R.id.product_manage).performClick();
		ProductManageActivity products = open(shadowOf(info).getNextStartedActivity());
		waitFor(() -> products.views.size() == 3);
		// The tools are on the third of the three pager pages, so that page is selected before its
		// list's count is awaited.
		products.pager.setCurrentItem(2);
		waitFor(() -> products.views.get(2).getAdapter().getCount() == 1);
	}

	/**
	 * Returns a TextView's text as a String; the other section tests reuse it as CompanyTest.text.
	 */
	static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
