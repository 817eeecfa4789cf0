// Stand-in for the outside library com.jch.lib, written from its callers.
package com.jch.lib.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A row of the adapter's views that scrolls sideways. Every item view is made at once, and made
 * again (reusing the old views) when the adapter's data changes. A tap on an item reaches the
 * OnItemClickListener with its position; the AdapterView argument is null, as this is no
 * AdapterView.
 */
public class HorizontalListView extends HorizontalScrollView {
	private LinearLayout container;
	private ListAdapter adapter;
	private AdapterView.OnItemClickListener listener;

	private DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			fill();
		}

		@Override
		public void onInvalidated() {
			fill();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		container = new LinearLayout(context);
		container.setOrientation(LinearLayout.HORIZONTAL);
		addView(container);
	}

	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) this.adapter.unregisterDataSetObserver(observer);
		this.adapter = adapter;
		adapter.registerDataSetObserver(observer);
		fill();
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		this.listener = listener;
	}

	private void fill() {
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			View old = container.getChildAt(i);
			View child = adapter.getView(i, old, container);
			if (child != old) {
				if (old != null) container.removeViewAt(i);
				container.addView(child, i);
			}
			final int position = i;
			child.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) listener.onItemClick(null, v, position, adapter.getItemId(position));
				}
			});
		}
		// Drop the views of items that are gone.
		if (container.getChildCount() > count) {
			container.removeViews(count, container.getChildCount() - count);
		}
	}
}
