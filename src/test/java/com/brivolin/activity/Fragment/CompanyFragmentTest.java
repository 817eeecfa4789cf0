/*
 * Opens the companies tab through its bottom radio button and waits for the list to fill from the
 * server. It then checks the first row's name, and that tapping that row starts EnterpriseInfo
 * with the company's id.
 */
package com.brivolin.activity.Fragment;

import static com.brivolin.Screen.layout;
import static com.brivolin.Screen.tapRow;
import static com.brivolin.Screen.target;
import static com.brivolin.Screen.texts;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.brivolin.R;
import com.brivolin.ServerTestCase;
import com.brivolin.activity.NewMainActivity;
import com.brivolin.activity.business.EnterpriseInfo;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The companies tab of NewMainActivity. */
public class CompanyFragmentTest extends ServerTestCase {

	@Test
	public void companiesShowTheCompanyListAndOpenACompany() throws Exception {
		NewMainActivity activity = Robolectric.setupActivity(NewMainActivity.class);
		activity.findViewById(R.id.treeRadio).performClick();
		// Runs the fragment switch at once, so the container already holds the companies fragment
		// when its view is searched.
		activity.getFragmentManager().executePendingTransactions();
		ListView list = (ListView) activity.getFragmentManager().findFragmentById(R.id.fragmentContainer)
				.getView().findViewById(R.id.list);
		waitFor(() -> list.getCount() == 6);
		// A 4000 px height makes the rows real child views, which texts and tapRow need.
		layout(list, 4000);
		assertEquals("Riverside Logistics", texts(list, R.id.name).get(0));
		Intent opened = tapRow(activity, list, 0);
		assertEquals(EnterpriseInfo.class.getName(), target(opened));
		assertEquals(6, opened.getIntExtra("id", -1));
	}
}
