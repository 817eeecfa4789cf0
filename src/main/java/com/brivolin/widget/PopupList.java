package com.brivolin.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.brivolin.R;

/**
 * Popup window holding a list. A tap on a row goes to the OnListItemClick listener; the popup
 * stays open until the listener or an outside touch closes it.
 */
public class PopupList extends PopupWindow implements AdapterView.OnItemClickListener {
	private OnListItemClick listener;

	public PopupList(Context context, ListAdapter adapter) {
		super(context);
		ListView listView = new ListView(context);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		setContentView(listView);
		setWidth(LayoutParams.WRAP_CONTENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
	}

	/** One text row for each item. */
	public PopupList(Context context, String[] items) {
		this(context, new ArrayAdapter<String>(context, R.layout.widget_popup_list_item, items));
	}

	public void setOnListItemClickListener(OnListItemClick listener) {
		this.listener = listener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (listener != null) listener.onPopupListClick(this, position);
	}

	public interface OnListItemClick {
		void onPopupListClick(PopupList v, int position);
	}
}
