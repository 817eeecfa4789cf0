/*
 * Drives the needs tab, whose lists are held in the fragment's sparseListViews and keyed by the
 * ALL, SUPPLY and DEMAND constants. start() waits for the home news page, switches to the needs
 * tab and keeps the fragment. The All list then fills without a tap, while Supply and Demand fill
 * only once their tab is tapped.
 */
package com.brivolin.activity.Fragment;

import static com.brivolin.Screen.layout;
import static com.brivolin.Screen.tapRow;
import static com.brivolin.Screen.target;
import static com.brivolin.Screen.texts;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.brivolin.R;
import com.brivolin.ServerTestCase;
import com.brivolin.activity.NewMainActivity;
import com.brivolin.activity.business.BusinessInfo;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

/** The needs tab of NewMainActivity: business opportunities by type. */
public class NeedFragmentTest extends ServerTestCase {
	private NewMainActivity activity;
	private NeedFragment fragment;

	private void start() throws Exception {
		activity = Robolectric.setupActivity(NewMainActivity.class);
		waitFor(() -> ((ListView) activity.findViewById(R.id.list)).getCount() == 10);
		activity.findViewById(R.id.centerRadio).performClick();
		activity.getFragmentManager().executePendingTransactions();
		fragment = (NeedFragment) activity.getFragmentManager().findFragmentById(R.id.fragmentContainer);
	}

	private ViewGroup tabs() {
		// The tab titles are the children of slide_title's first child; texts with id 0 reads each
		// child as a TextView itself.
		return (ViewGroup) ((ViewGroup) fragment.getView().findViewById(R.id.slide_title)).getChildAt(0);
	}

	private ListView list(int type) {
		return fragment.sparseListViews.get(type);
	}

	@Test
	public void needsShowAllOpportunitiesAndOpenOne() throws Exception {
		start();
		// Seven opportunities in all, which the next test splits into four supply and three
		// demand: 4 + 3 = 7.
		waitFor(() -> list(NeedFragment.ALL).getCount() == 7);
		assertEquals(Arrays.asList("All", "Supply", "Demand"), texts(tabs(), 0));
		ListView all = layout(list(NeedFragment.ALL), 4000);
		assertEquals("Offer: plastic granules", texts(all, R.id.title).get(0));
		Intent opened = tapRow(activity, all, 0);
		assertEquals(BusinessInfo.class.getName(), target(opened));
		// The started intent carries the tapped opportunity's id.
		assertEquals(7, opened.getIntExtra("id", -1));
	}

	@Test
	public void supplyAndDemandTabsEachLoadTheirOwnOnFirstSelection() throws Exception {
		start();
		waitFor(() -> list(NeedFragment.ALL).getCount() == 7);
		// Both taps come before any wait, so both loads can be pending together, and each list
		// must still end up with only its own type.
		tabs().getChildAt(1).performClick();
		tabs().getChildAt(2).performClick();
		waitFor(() -> list(NeedFragment.SUPPLY).getCount() == 4 && list(NeedFragment.DEMAND).getCount() == 3);
		assertEquals(Arrays.asList("Wanted: pallets", "Wanted: cotton yarn", "Wanted: 200 tons of steel sheet"),
				texts(layout(list(NeedFragment.DEMAND), 4000), R.id.title));
	}
}
