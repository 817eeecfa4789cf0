package com.brivolin.activity.Fragment;

import static com.brivolin.Screen.layout;
import static com.brivolin.Screen.tapRow;
import static com.brivolin.Screen.target;
import static com.brivolin.Screen.texts;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.brivolin.R;
import com.brivolin.ServerTestCase;
import com.brivolin.activity.NewMainActivity;
import com.brivolin.activity.business.EmployInfoActivity;
import com.brivolin.activity.business.ExhibitionInfo;
import com.brivolin.activity.business.MarketNewsInfoActivity;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.List;

/** The home tab of NewMainActivity: news, jobs and exhibitions from the stand-in server. */
public class HomeFragmentTest extends ServerTestCase {
	private NewMainActivity activity;
	private ListView list;

	/** Starts the app's main screen and waits for the first news page. */
	private void start() throws Exception {
		activity = Robolectric.setupActivity(NewMainActivity.class);
		list = (ListView) activity.findViewById(R.id.list);
		// Ten rows is the first news page; every test builds on this loaded state.
		waitFor(() -> list.getCount() == 10);
	}

	/**
	 * The strip is the first child inside the listView container, and the title of each of its
	 * items is read in order.
	 */
	private List<String> strip() {
		return texts((ViewGroup) ((ViewGroup) activity.findViewById(R.id.listView)).getChildAt(0), R.id.title);
	}

	/**
	 * Clicks the strip item at that position; position 0 is the one shown as All.
	 */
	private void tapCategory(int position) {
		((ViewGroup) ((ViewGroup) activity.findViewById(R.id.listView)).getChildAt(0)).getChildAt(position).performClick();
	}

	@Test
	public void newsShowCategoriesAndNewestNewsAndOpenWithTheirId() throws Exception {
		start();
		assertEquals(Arrays.asList("All", "Steel", "Plastics", "Textiles"), strip());
		// rlLayout holds the category strip and is visible while the server lists categories.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.rlLayout).getVisibility());
		layout(list, 4000);
		assertEquals("Stainless sheet in short supply", texts(list, R.id.title).get(0));
		Intent opened = tapRow(activity, list, 0);
		assertEquals(MarketNewsInfoActivity.class.getName(), target(opened));
		assertEquals(12, opened.getIntExtra("id", -1));
	}

	@Test
	public void aCategoryReplacesTheNewsWithItsOwn() throws Exception {
		start();
		// Position 1 is Steel, and its five items replace the ten news rows instead of being added
		// to them.
		tapCategory(1);
		waitFor(() -> list.getCount() == 5);
		layout(list, 4000);
		assertEquals(Arrays.asList("Stainless sheet in short supply", "Wire rod orders pick up",
				"Scrap steel supply tightens", "New rolling mill opens in the north",
				"Steel prices rise for the third week"), texts(list, R.id.title));
	}

	@Test
	public void scrollingToTheEndLoadsTheNextPage() throws Exception {
		start();
		// At 300 px only some of the ten rows fit, so the last row is not in sight yet.
		layout(list, 300);
		// The sleep and a bare looper pass give any load the layout might start a chance to land;
		// the count must still be ten.
		Thread.sleep(300);
		waitFor(() -> true);
		assertEquals(10, list.getCount());
		// Bringing row 9, the last of the first page, into view at the next layout asks for page
		// two; 12 rows means two more arrived.
		list.setSelection(9);
		layout(list, 300);
		waitFor(() -> list.getCount() == 12);

		// Another category and back to all: the emptied list pages from the start again.
		tapCategory(1);
		waitFor(() -> list.getCount() == 5);
		layout(list, 300);
		tapCategory(0);
		waitFor(() -> list.getCount() == 10);
		list.setSelection(9);
		layout(list, 300);
		waitFor(() -> list.getCount() == 12);
	}

	@Test
	public void withoutCategoriesNewsAndExhibitionsListThemAll() throws Exception {
		// The edit empties the seed's categories before the server starts, so the home tab
		// receives none.
		restartServer(seed -> seed.add("categories", new JsonArray()));
		start();
		// With no categories the strip stays hidden for news, and it is still hidden after
		// switching to exhibitions.
		assertEquals(View.GONE, activity.findViewById(R.id.rlLayout).getVisibility());
		activity.findViewById(R.id.rlThree).performClick();
		waitFor(() -> list.getCount() == 10);
		assertEquals(View.GONE, activity.findViewById(R.id.rlLayout).getVisibility());
	}

	@Test
	public void jobsShowTheJobListAndOpenAJob() throws Exception {
		start();
		// rlTwo switches the list to jobs, and the strip is hidden for them.
		activity.findViewById(R.id.rlTwo).performClick();
		waitFor(() -> list.getCount() == 6);
		assertEquals(View.GONE, activity.findViewById(R.id.rlLayout).getVisibility());
		layout(list, 4000);
		assertEquals("Office assistant", texts(list, R.id.title).get(0));
		Intent opened = tapRow(activity, list, 0);
		assertEquals(EmployInfoActivity.class.getName(), target(opened));
		assertEquals(6, opened.getIntExtra("id", -1));
	}

	@Test
	public void exhibitionsShowCategoriesAndListAndOpenAnExhibition() throws Exception {
		start();
		activity.findViewById(R.id.rlThree).performClick();
		waitFor(() -> list.getCount() == 10);
		// Exhibitions bring their own categories, which take the place of the news ones in the
		// strip.
		assertEquals(Arrays.asList("All", "Trade Fairs", "Conferences"), strip());
		layout(list, 4000);
		assertEquals("Supply Chain Congress", texts(list, R.id.title).get(0));
		Intent opened = tapRow(activity, list, 0);
		assertEquals(ExhibitionInfo.class.getName(), target(opened));
		assertEquals(14, opened.getIntExtra("id", -1));
	}

	@Test
	public void anExhibitionCategoryReplacesTheListWithItsOwnAndPagesInIt() throws Exception {
		start();
		activity.findViewById(R.id.rlThree).performClick();
		waitFor(() -> list.getCount() == 10);
		// Position 2 in the exhibition strip is Conferences.
		tapCategory(2);
		waitFor(() -> list.getAdapter().getCount() == 10);

		// Scrolled to its end, the list asks for the chosen category's second page.
		layout(list, 300);
		list.setSelection(9);
		layout(list, 300);
		// The eleven titles that follow show one more row appended after the chosen category's
		// first ten, in order.
		waitFor(() -> list.getCount() > 10);
		layout(list, 4000);
		assertEquals(Arrays.asList("Supply Chain Congress", "Energy Cost Round Table", "Welding Seminar",
				"Export Paperwork Clinic", "Polymer Talks", "Warehouse Forum", "Yarn Buyers Meeting", "Foundry Day",
				"Packaging Summit", "Freight and Trade Conference", "Machine Tool Forum"), texts(list, R.id.title));
	}
}
