/*
 * Checks the product screen: the tabs per category, the old price struck through and the new one
 * plain in a row, paging of the second tab, and a row opening ProductInfoActivity with its
 * details. Both tests wait for three lists, with two rows in the first, before acting. The first
 * test restarts the server with ProductFragmentTest.moreRawMaterials applied to its seed.
 */
package com.brivolin.activity.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivolin.R;
import com.brivolin.activity.Fragment.ProductFragmentTest;

import org.junit.Test;

public class ProductTest extends SectionTestCase {

	@Test
	public void tabPerCategoryWithOldPriceStruckThrough() throws Exception {
		// moreRawMaterials changes the seed the server starts from, giving the Raw Materials tab
		// enough rows to need a second page.
		restartServer(ProductFragmentTest::moreRawMaterials);
		ProductManageActivity activity = open(ProductManageActivity.class, -1);
		waitFor(() -> activity.views.size() == 3 && activity.views.get(0).getAdapter().getCount() == 2);
		ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.slide_title)).getChildAt(0);
		assertEquals("Raw Materials", ((TextView) tabs.getChildAt(1)).getText().toString());

		ListView list = activity.views.get(0);
		// The list is laid out first so that getChildAt has row views to return.
		layout(list);
		View row = list.getChildAt(0); // Drill press
		TextView old = (TextView) row.findViewById(R.id.tv_old_price);
		TextView now = (TextView) row.findViewById(R.id.tv_new_price);
		// In a row the prices carry the ¥ sign and one decimal, while the detail screen below
		// shows them without the sign.
		assertEquals("¥950.0", old.getText().toString());
		assertEquals("¥800.0", now.getText().toString());
		// Only the old price's paint has the strike-through bit set, and the new price's flags
		// have it clear.
		assertTrue((old.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		assertEquals(0, now.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);

		tabs.getChildAt(1).performClick();
		waitFor(() -> activity.views.get(1).getAdapter().getCount() == 10);
		layout(activity.views.get(1)); // the last row is in sight: page 1 comes
		// Twelve rows: ten from the first page plus two from page 1.
		waitFor(() -> activity.views.get(1).getAdapter().getCount() == 12);
	}

	@Test
	public void rowOpensProductDetails() throws Exception {
		ProductManageActivity activity = open(ProductManageActivity.class, -1);
		waitFor(() -> activity.views.size() == 3 && activity.views.get(0).getAdapter().getCount() == 2);
		ProductInfoActivity info = open(clickRow(activity, activity.views.get(0), 1)); // Bench lathe
		ImageView cover = (ImageView) info.findViewById(R.id.cover);
		waitFor(() -> cover.getDrawable() != null);
		assertEquals("Bench lathe", CompanyTest.text(info, R.id.product_name));
		assertEquals("1200.0", CompanyTest.text(info, R.id.tv_new_price));
		assertEquals("1500.0", CompanyTest.text(info, R.id.tv_old_price));
		assertEquals("Hilltop Machine Tools", CompanyTest.text(info, R.id.tv_belong_company));
		assertEquals("A small lathe for workshops.", CompanyTest.text(info, R.id.tv_describe));
	}
}
