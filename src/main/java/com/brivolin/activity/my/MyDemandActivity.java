/*
 * Shows the user's own published demands as a paged list, using ListController for paging. Each
 * page is parsed into BusinessInfo.BusinessDetailBean objects and appended to the shared data
 * list, which DemandAdapter draws. A tap on a row opens DemandInfo with that bean's id. The
 * rlLayout view opens EditPublish.
 */
package com.brivolin.activity.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.brivolin.R;
import com.brivolin.activity.BaseActivity;
import com.brivolin.activity.business.BusinessInfo;
import com.brivolin.support.HttpHandler;
import com.brivolin.support.MHttpClient;
import com.brivolin.util.ContextUtil;
import com.brivolin.util.JsonUtil;
import com.brivolin.widget.support.ListController;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MyDemandActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	DemandAdapter adapter;
	ListController controller;
	private RelativeLayout rlLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_demand);
		ListView list = (ListView) findViewById(R.id.list);
		rlLayout = (RelativeLayout) findViewById(R.id.rlLayout);
		// The activity's onClick handles this view by id.
		rlLayout.setOnClickListener(this);
		adapter = new DemandAdapter(this);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		TextView nodata = (TextView)findViewById(R.id.empty);
		nodata.setText(R.string.no_demand);
		// The empty view shows while data has no rows.
		list.setEmptyView(nodata);
		controller = new ListController(list, this);
		getData(0);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		Intent intent = new Intent(this, DemandInfo.class);
		// The bean's id is passed as the "id" extra, read from data at the tapped position.
		intent.putExtra("id", data.get(position).id);
		startActivity(intent);
	}

	@Override
	public void onLoadMore(ListView listView, int page) {
		getData(page);
	}

	class DemandAdapter extends BaseAdapter {
		private Context context;

		DemandAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.list_item_demand,
						null);
				// The icon is hidden only at inflation; nothing here shows it again, so reused
				// rows stay without it.
				convertView.findViewById(R.id.iv).setVisibility(View.GONE);
				holder.tv = (TextView) convertView.findViewById(R.id.title);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv.setText(data.get(position).title);
			convertView.setTag(holder);
			return convertView;
		}
	}

	static class ViewHolder {
		TextView tv;
	}
	
	void getData(int page) {
		RequestParams params = ContextUtil.newRequestParams();
		params.put("page", page);
		params.put("pagesize", controller.getPageSize());
		// Each page's results are appended to data, which getData never clears.
		MHttpClient.post(R.string._getMyDemandList, params, new HttpHandler() {
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				try {
					JsonUtil.getArray(response.getJSONArray("data"), BusinessInfo.BusinessDetailBean.class,
							data);
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * Declared after its uses but initialised with the instance, so the adapter, the click handler
	 * and getData all share this list from construction on.
	 */
	private ArrayList<BusinessInfo.BusinessDetailBean> data = new ArrayList<BusinessInfo.BusinessDetailBean>();

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the rlLayout tap is handled here; any other id goes to the base activity.
		case R.id.rlLayout:
			toActivity(EditPublish.class);
			break;
		default:
			super.onClick(v);
			break;
		}
	}

}
