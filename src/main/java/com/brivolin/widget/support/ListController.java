package com.brivolin.widget.support;

import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Load-more for a paged list. When the list is scrolled to its last row and the rows loaded fill
 * whole pages, it asks the callback once for the next page (pages count from 0).
 */
public class ListController implements AbsListView.OnScrollListener {
	private int pageSize = 10;
	private ListView listView;
	private Callback callback;
	/** Rows there were when the last page was asked for, -1 if none was. */
	private int askedRows = -1;

	public ListController() {
	}

	public ListController(int pageSize) {
		this.pageSize = pageSize;
	}

	public ListController(ListView listView, Callback callback) {
		control(listView, callback);
	}

	public void control(ListView listView, Callback callback) {
		this.listView = listView;
		this.callback = callback;
		askedRows = -1;
		listView.setOnScrollListener(this);
	}

	public int getPageSize() {
		return pageSize;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Data rows only, without header and footer views.
		int rows = totalItemCount - listView.getHeaderViewsCount() - listView.getFooterViewsCount();
		// Fewer rows than before: the list was emptied, so any page may be asked for again.
		if (rows < askedRows) askedRows = -1;
		if (firstVisibleItem + visibleItemCount < totalItemCount) return;
		// A part page means the last page has come; the same rows mean it was asked already.
		if (rows <= 0 || rows % pageSize != 0 || rows == askedRows) return;
		askedRows = rows;
		callback.onLoadMore(listView, rows / pageSize);
	}

	public interface Callback {
		void onLoadMore(ListView listView, int page);
	}
}
