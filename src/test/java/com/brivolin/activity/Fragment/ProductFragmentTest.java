/*
 * Drives the products tab, which has one tab per category from the server. Each tab has its own
 * ListView in the fragment's views, indexed by tab position. start() waits for the home news,
 * switches to this tab and waits for the first category's two products. The other tabs load only
 * when first selected. moreRawMaterials gives tab 1 enough products to need a second page, and an
 * empty categories list leaves the fragment with no tabs.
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
import com.brivolin.activity.business.ProductInfoActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

/** The products tab of NewMainActivity: one tab per product category. */
public class ProductFragmentTest extends ServerTestCase {
	private NewMainActivity activity;
	private ProductFragment fragment;

	private void start() throws Exception {
		activity = Robolectric.setupActivity(NewMainActivity.class);
		waitFor(() -> ((ListView) activity.findViewById(R.id.list)).getCount() == 10);
		activity.findViewById(R.id.circleRadio).performClick();
		activity.getFragmentManager().executePendingTransactions();
		fragment = (ProductFragment) activity.getFragmentManager().findFragmentById(R.id.fragmentContainer);
		waitFor(() -> list(0).getCount() == 2);
	}

	/** Nine more products in Raw Materials (tab 1), which then has twelve. */
	public static void moreRawMaterials(JsonObject seed) {
		JsonArray products = seed.getAsJsonArray("products");
		for (int id = 101; id <= 109; id++) {
			// Each new product is a deep copy of the first one, so setting id and category changes
			// only the copy; ids 101 to 109 make nine.
			JsonObject product = products.get(0).getAsJsonObject().deepCopy();
			product.addProperty("id", id);
			product.addProperty("category_id", 5);
			products.add(product);
		}
	}

	private ViewGroup tabs() {
		return (ViewGroup) ((ViewGroup) fragment.getView().findViewById(R.id.slide_title)).getChildAt(0);
	}

	private ListView list(int tab) {
		// views maps a tab position to its list and is read straight from the fragment's field.
		return fragment.views.get(tab);
	}

	@Test
	public void productsShowATabPerCategoryAndOpenAProduct() throws Exception {
		start();
		assertEquals(Arrays.asList("Machinery", "Raw Materials", "Tools"), texts(tabs(), 0));
		ListView first = layout(list(0), 4000);
		assertEquals(Arrays.asList("Drill press", "Bench lathe"), texts(first, R.id.tv_prd_title));
		Intent opened = tapRow(activity, first, 0);
		assertEquals(ProductInfoActivity.class.getName(), target(opened));
		assertEquals(2, opened.getIntExtra("id", -1));
	}

	@Test
	public void anotherTabLoadsItsNextPageAtItsEnd() throws Exception {
		restartServer(ProductFragmentTest::moreRawMaterials);
		start();
		tabs().getChildAt(1).performClick();
		// Tab 1 had three products; with nine more it has twelve, and its first page shows ten of
		// them.
		waitFor(() -> list(1).getCount() == 10);
		layout(list(1), 4000); // the last row is in sight: page 1 comes
		// The remaining two arrive on the second page: 10 + 2 = 12.
		waitFor(() -> list(1).getCount() == 12);
	}

	@Test
	public void withoutCategoriesThereIsNoTab() throws Exception {
		restartServer(seed -> seed.add("categories", new JsonArray()));
		// Builds the screen by hand instead of calling start(), because start() waits for two
		// products in tab 0, which cannot appear without categories.
		activity = Robolectric.setupActivity(NewMainActivity.class);
		waitFor(() -> ((ListView) activity.findViewById(R.id.list)).getCount() == 10);
		activity.findViewById(R.id.circleRadio).performClick();
		activity.getFragmentManager().executePendingTransactions();
		fragment = (ProductFragment) activity.getFragmentManager().findFragmentById(R.id.fragmentContainer);
		// Waiting for every reply lets the categories request finish, so the empty views below is
		// the answered result rather than a pending one.
		waitForReplies();
		assertEquals(0, fragment.views.size());
	}

	@Test
	public void otherTabsEachLoadTheirOwnOnFirstSelection() throws Exception {
		start();
		// Tapping tab 1 and then tab 2 starts both loads, and each list fills only from its own
		// category.
		tabs().getChildAt(1).performClick();
		tabs().getChildAt(2).performClick();
		waitFor(() -> list(1).getCount() == 3 && list(2).getCount() == 2);
		assertEquals(Arrays.asList("Steel hammer", "Spanner set"), texts(layout(list(2), 4000), R.id.tv_prd_title));
		// Returning to tab 0 after its first load must not fetch its products again, so the count
		// stays at two.
		tabs().getChildAt(0).performClick();
		// A bare looper pass lets any load that the selection started run before the count is
		// read.
		waitFor(() -> true);
		assertEquals(2, list(0).getCount());
	}
}
