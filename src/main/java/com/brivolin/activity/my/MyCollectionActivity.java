/*
 * Shows the user's saved collection items as a paged list, with a right-side drawer that filters
 * them by category and an edit mode for cancelling several at once. ListController asks for more
 * pages through onLoadMore, and getData posts each page request for the category held in the type
 * field. Responses fill the shared data list that CollectionAdapter draws. The title button first
 * turns on the row checkboxes; pressed again, it sends the checked ids to the server and removes
 * those rows only once the server reports success. Tapping a row opens the detail screen that
 * matches the item's type.
 */
package com.brivolin.activity.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.brivolin.R;
import com.brivolin.activity.BaseActivity;
import com.brivolin.activity.business.BusinessInfo;
import com.brivolin.activity.business.EmployInfoActivity;
import com.brivolin.activity.business.EnterpriseInfo;
import com.brivolin.activity.business.ExhibitionInfo;
import com.brivolin.activity.business.MarketNewsInfoActivity;
import com.brivolin.activity.business.ProductInfoActivity;
import com.brivolin.support.Constant;
import com.brivolin.support.HttpHandler;
import com.brivolin.support.MHttpClient;
import com.brivolin.util.ContextUtil;
import com.brivolin.util.JsonUtil;
import com.brivolin.widget.support.ListController;

import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCollectionActivity extends BaseActivity implements ListController.Callback, AdapterView.OnItemClickListener {
	ListView list;
	CollectionAdapter adapter;
	LinkedList<CollectBean> data = new LinkedList<CollectBean>();
	ListController controller;
	TextView tv_noData;
	ImageView title_image;
	ListView categoryList;
	String[] category_titles;
	DrawerLayout layout;
	/**
	 * Null marks the "all" entry: drawer position 0 and the first slot of collectType.
	 */
	final static Integer ALL = null;
	/**
	 * Indexed by drawer position, so the order must match R.array.collect_window_list and the icon
	 * array in onCreate: position 0 gives ALL, position 1 gives TYPE_NEWS, and so on.
	 */
	Integer[] collectType = { ALL, Constant.TYPE_NEWS, Constant.TYPE_COMPANY, Constant.TYPE_BUSINESS, Constant.TYPE_PRODUCT, Constant.TYPE_EMPLOY, Constant.TYPE_EXHIBITION };
	Integer type = ALL;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_collection);
		layout = (DrawerLayout)findViewById(R.id.drawer);
		list = (ListView) findViewById(R.id.list);
		categoryList = (ListView)findViewById(R.id.category_list);
		title_image = (ImageView) findViewById(R.id.title_btn);
		adapter = new CollectionAdapter(this);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		tv_noData = (TextView)findViewById(R.id.empty);
		tv_noData.setText(R.string.no_collection);
		list.setEmptyView(tv_noData);
		controller = new ListController();
		controller.control(list, this);
		
		category_titles = getResources().getStringArray(R.array.collect_window_list);
		// Slot 0 is never drawn, because CategoryAdapter hides the icon on the first row.
		int[] ids = {0, R.drawable.ic_market_quotation, R.drawable.ic_yellow_page, R.drawable.ic_business_opp, R.drawable.ic_prd_manage, R.drawable.ic_employ, R.drawable.ic_exhibition_info};
		categoryList.setAdapter(new CategoryAdapter(this, ids, category_titles));
		categoryList.setOnItemClickListener(onItemClickListener);
		// The first load is page 0 of the "all" category.
		getData(0, type);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// This local type is the clicked item's category and hides the field of the same name; it
		// picks the detail screen, and entity_id goes to that screen as the "id" extra.
		int type = this.data.get(position).type;
		int entity_id = this.data.get(position).entity_id;
		Intent intent;
		switch (type) {
			case Constant.TYPE_NEWS: // 市场情报
				intent = new Intent(this, MarketNewsInfoActivity.class);
				intent.putExtra("id", entity_id);
				startActivity(intent);
				break;
			case Constant.TYPE_COMPANY: // 企业黄页
				intent = new Intent(this, EnterpriseInfo.class);
				intent.putExtra("id", entity_id);
				startActivity(intent);
				break;
			case Constant.TYPE_BUSINESS: // 商务机会
				intent = new Intent(this, BusinessInfo.class);
				intent.putExtra("id", entity_id);
				startActivity(intent);
				break;
			case Constant.TYPE_PRODUCT: // 产品管理
				intent = new Intent(this, ProductInfoActivity.class);
				intent.putExtra("id", entity_id);
				startActivity(intent);
				break;
			case Constant.TYPE_EMPLOY: // 用工
				intent = new Intent(this, EmployInfoActivity.class);
				intent.putExtra("id", entity_id);
				startActivity(intent);
				break;
			case Constant.TYPE_EXHIBITION: // 展会
				intent = new Intent(this, ExhibitionInfo.class);
				intent.putExtra("id", entity_id);
				startActivity(intent);
				break;
			// Any type outside the six known constants gets only a toast and opens nothing.
			default:
				ContextUtil.toast(getString(R.string.comment_type_not_exists));
				break;
		}
	}
	
	@Override
	public void onLoadMore(ListView listView, int page) {
		// Later pages stay in the category chosen last, because type holds the filter of the
		// latest getData call.
		getData(page, type);
	}
	
	/**
	 * Records the requested category before posting, so the response check can compare it with
	 * whatever is current when the reply arrives. For example, if the user switches from "all" to
	 * news, a late "all" reply carries null while the field holds TYPE_NEWS, and it is dropped.
	 */
	void getData(int page, final Integer type) {
		this.type = type;
		RequestParams params = ContextUtil.newRequestParams();
		params.put("page", page);
		params.put("pagesize", controller.getPageSize());
		params.put("type", type);
		MHttpClient.post(R.string._getCollectionList, params, new HttpHandler() {
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				// A page of a category that has since been left is dropped.
				Integer shown = MyCollectionActivity.this.type;
				// Null-aware equality, since ALL is null and calling equals on it would throw.
				if (type == null ? shown != null : !type.equals(shown)) return;
				try {
					// Page 0 replaces the list contents; later pages are added after them.
					if (page == 0) data.clear();// 清空数据
					// Tells the list about the clear before parsing, so the ListView stays in step
					// with data even if getJSONArray throws.
					adapter.notifyDataSetChanged();
					// Parsed beans are appended to data in place.
					JsonUtil.getArray(response.getJSONArray("data"), CollectBean.class, data);
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * One saved entry. entity_id and type choose the detail screen, and id is what the cancel
	 * request sends. isSelected mirrors the row checkbox and is read by getDeleteItemIds and
	 * deleteItem.
	 */
	class CollectBean {
		String app_id;
		String create_time;
		int entity_id;
		String id;
		String title;
		int type;
		String uid;
		boolean isSelected;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			// A two-step toggle. The first tap enters edit mode and changes the icon to delete;
			// the second tap submits whatever is checked.
			case R.id.title_btn:
				if(adapter.isShowCheckBox()) {
					batchCancelCollection();
				} else {
					adapter.showCheckBox(true);
					title_image.setImageResource(R.drawable.ic_delete);
				}
				break;
			case R.id.title_list:
				final int gravity = Gravity.RIGHT;
				if (layout.isDrawerOpen(gravity)) {
					layout.closeDrawer(gravity);
				} else {
					layout.openDrawer(gravity);
				}
				// Returns rather than breaks, so the drawer toggle does not also reach
				// super.onClick.
				return;
		}
		super.onClick(v);
	}
	
	class CollectionAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener {
		private boolean showCheckBox = false;
		Context context;

		CollectionAdapter(Context context) {
			this.context = context;
		}

		public void showCheckBox(boolean showCheckBox) {
			this.showCheckBox = showCheckBox;
			notifyDataSetChanged();
		}

		public boolean isShowCheckBox() {
			return showCheckBox;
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
				convertView = LayoutInflater.from(context).inflate(R.layout.list_item_collection, null);
				holder.cb_edit = (CheckBox) convertView.findViewById(R.id.cb_edit_state);
				holder.tv = (TextView) convertView.findViewById(R.id.collect_title);
				
				// The listener is attached once, when the row is inflated. Reused rows keep it and
				// only get a new tag.
				holder.cb_edit.setOnCheckedChangeListener(this);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if(showCheckBox) {
				holder.cb_edit.setVisibility(View.VISIBLE);
			} else {
				holder.cb_edit.setVisibility(View.GONE);
			}
			final CollectBean bean = data.get(position);
			holder.tv.setText(bean.title);
			// The tag must be set before setChecked. setChecked can fire onCheckedChanged, and the
			// new tag makes that write land on this row's bean. If a row reused from a checked
			// bean A now shows an unchecked bean B, the callback sets B.isSelected to false and
			// leaves A alone.
			holder.cb_edit.setTag(bean);
			holder.cb_edit.setChecked(bean.isSelected);
			convertView.setTag(holder);
			return convertView;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Finds the bean through the checkbox tag that getView set at binding time.
			final CollectBean bean = (CollectBean)buttonView.getTag();
			bean.isSelected = isChecked;
		}

	}

	static class ViewHolder {
		CheckBox cb_edit;
		TextView tv;
	}

	void deleteItem() {
		for (int i = 0; i < data.size(); i++) {
			CollectBean bean = data.get(i);
			if (bean.isSelected) {
				// After a removal, i-- makes the loop look again at the same index, which now
				// holds the next element. Checked items at indexes 1 and 2 are then both removed
				// rather than the second being skipped.
				data.remove(bean);
				i--;
			}
		}
		// Leaves edit mode once the rows are gone.
		title_image.setImageResource(R.drawable.ic_edit); //恢复默认编辑样式
		adapter.showCheckBox(false); //去除所有编辑框
		adapter.notifyDataSetChanged();
	}

	/**
	 * Builds a comma-joined list of the checked ids with a trailing comma, such as "3,7,". It
	 * returns an empty string when nothing is checked.
	 */
	String getDeleteItemIds() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < data.size(); i++) {
			CollectBean bean = data.get(i);
			if (bean.isSelected) {
				sb.append(bean.id + ",");
			}
		}
		return sb.toString();
	}
	
	void batchCancelCollection() {
		final RequestParams params = ContextUtil.newRequestParams();
		String ids = getDeleteItemIds();
		// With nothing checked, this only leaves edit mode and sends no request.
		if(ids.length() == 0) {
			title_image.setImageResource(R.drawable.ic_edit); //恢复默认编辑样式
			adapter.showCheckBox(false); //去除所有编辑框
			adapter.notifyDataSetChanged();
		} else {
			params.put("collection_ids", ids);
			MHttpClient.post(R.string._batchCancelCollection, params,
					new HttpHandler() {
						@Override
						public void onSuccess(int statusCode, JSONObject response) {
							// Rows are removed locally only after the server reports success.
							// Otherwise checkboxes and selections stay as they were.
							deleteItem();
						}

					});
		}
	}

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			layout.closeDrawer(Gravity.RIGHT);
			// Row 0, "all", has no category name, so the empty-list message is formatted with an
			// empty string.
			String type = "";
			if (position != 0) {
				type = category_titles[position];
			}
			tv_noData.setText(getString(R.string.no_collection_s, type));
			// Loads page 0 of the new category. In getData, page 0 clears the rows of the previous
			// filter.
			getData(0, collectType[position]);
		}
	};

	static class CategoryViewHolder {
		ImageView iv;
		TextView tv;
	}

	class CategoryAdapter extends BaseAdapter {
		private Context context;
		int[] drawables;
		String[] titles;

		CategoryAdapter(Context context, int[] drawables, String[] titles) {
			this.context = context;
			this.drawables = drawables;
			this.titles = titles;
		}

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public Object getItem(int position) {
			return titles[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CategoryViewHolder holder;
			if (convertView == null) {
				holder = new CategoryViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.list_item_category_popup, null);
				holder.iv = (ImageView) convertView.findViewById(R.id.icon);
				holder.tv = (TextView) convertView.findViewById(R.id.title);
			} else {
				holder = (CategoryViewHolder) convertView.getTag();
			}
			if (position == 0) {
				// INVISIBLE rather than GONE keeps the icon's space, so the "all" title lines up
				// with the titles below it.
				holder.iv.setVisibility(View.INVISIBLE);
			} else {
				holder.iv.setVisibility(View.VISIBLE);
				holder.iv.setImageResource(this.drawables[position]);
			}
			holder.tv.setText(titles[position]);
			convertView.setTag(holder);
			return convertView;
		}
	}
}
