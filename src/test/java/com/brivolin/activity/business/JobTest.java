/*
 * Checks that a job row opens EmployInfoActivity, whose content WebView first loads the job page.
 * Clicking company_info and then job_detail switches that same WebView between the company page
 * and the job page.
 */
package com.brivolin.activity.business;

import static org.junit.Assert.assertEquals;

import android.webkit.WebView;
import android.widget.ListView;

import com.brivolin.R;

import org.junit.Test;

public class JobTest extends SectionTestCase {

	@Test
	public void rowOpensJobPageAndRadiosSwitchToCompanyPage() throws Exception {
		EmployActivity activity = open(EmployActivity.class, -1);
		ListView list = (ListView) activity.findViewById(R.id.list);
		waitFor(() -> list.getAdapter().getCount() == 6);
		EmployInfoActivity info = open(clickRow(activity, list, 0)); // Office assistant, company 1
		WebView page = (WebView) info.findViewById(R.id.content);
		waitFor(() -> (HOST + "page/jobs/6").equals(url(page)));

		info.findViewById(R.id.company_info).performClick();
		// The URL is asserted straight after the click with no wait, so the switch must load the
		// page within the click itself.
		assertEquals(HOST + "page/companies/1", url(page));
		info.findViewById(R.id.job_detail).performClick();
		assertEquals(HOST + "page/jobs/6", url(page));
	}
}
