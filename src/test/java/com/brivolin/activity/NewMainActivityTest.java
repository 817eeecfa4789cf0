package com.brivolin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.brivolin.R;
import com.brivolin.ServerTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NewMainActivityTest extends ServerTestCase {

	@Test
	public void homeTabShowsNewsFromServer() throws Exception {
		NewMainActivity activity = Robolectric.setupActivity(NewMainActivity.class);
		ListView list = (ListView) activity.findViewById(R.id.list);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
		list.measure(0, 0);
		list.layout(0, 0, 480, 4000);
		TextView title = (TextView) list.getChildAt(0).findViewById(R.id.title);
		assertTrue(title.getText().length() > 0);
	}
}
