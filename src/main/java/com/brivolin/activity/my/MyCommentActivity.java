/*
 * Lists the comments the current user has written, loading pages from the comment-list endpoint as
 * ListController asks for them. Each response is parsed into CommentActivity.CommentBean objects
 * and appended to the shared data list, and CommentAdapter draws them. Only a tap on a row's title
 * does anything: it opens the detail screen for the commented item, chosen by the bean's type.
 */
package com.brivolin.activity.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import com.brivolin.activity.other.CommentActivity;
import com.brivolin.support.Constant;
import com.brivolin.support.HttpHandler;
import com.brivolin.support.MHttpClient;
import com.brivolin.util.ContextUtil;
import com.brivolin.util.JsonUtil;
import com.brivolin.widget.support.ListController;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCommentActivity extends BaseActivity {
	ListView list;
	CommentAdapter adapter;
	ArrayList<CommentActivity.CommentBean> data = new ArrayList<CommentActivity.CommentBean>();
	ListController controller;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_comment);
		list = (ListView) findViewById(R.id.list_comment);
		adapter = new CommentAdapter(this);
		list.setAdapter(adapter);
		// The controller calls onLoadMore with later page numbers as the list needs more rows.
		controller = new ListController(list, this);
		// The first load is page 0.
		getData(0);
	}

	@Override
	public void onLoadMore(ListView listView, int page) {
		getData(page);
	}

	void getData(int page) {
		RequestParams params = ContextUtil.newRequestParams();
		params.put("page", page);
		params.put("pagesize", controller.getPageSize());
		// Sent as 1 on every request from this screen.
		params.put("account_center", 1);
		MHttpClient.post(R.string._getCommentList, params,
				new HttpHandler() {
					@Override
					public void onSuccess(int statusCode, JSONObject response) {
						try {
							// Each page's beans are added after those already in data, and nothing
							// here clears the list.
							JsonUtil.getArray(response.getJSONArray("data"),
									CommentActivity.CommentBean.class, data);
							adapter.notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	class CommentAdapter extends BaseAdapter {
		private Context context;

		CommentAdapter(Context context) {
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
		
		/**
		 * A single listener serves every row title. The row is found through the position stored
		 * in the title's tag, not through the view itself.
		 */
		View.OnClickListener l = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ContextUtil.toast_debug(v);
				// The tag is the Integer that getView sets on each bind, so it reflects the row
				// the view shows now.
				final int position = (Integer)v.getTag();
				final int type = data.get(position).type;
				// entity_id is passed as the "id" extra of whichever detail screen the type
				// selects.
				final int entity_id = data.get(position).entity_id;
				Intent intent;
				switch (type) {
					case Constant.TYPE_NEWS: // 市场情报
						intent = new Intent(context,
								MarketNewsInfoActivity.class);
						intent.putExtra("id", entity_id);
						startActivity(intent);
						break;
					case Constant.TYPE_COMPANY: // 企业黄页
						intent = new Intent(context, EnterpriseInfo.class);
						intent.putExtra("id", entity_id);
						startActivity(intent);
						break;
					case Constant.TYPE_BUSINESS: // 商务机会
						intent = new Intent(context, BusinessInfo.class);
						intent.putExtra("id", entity_id);
						startActivity(intent);
						break;
					case Constant.TYPE_PRODUCT: // 产品管理
						intent = new Intent(context, ProductInfoActivity.class);
						intent.putExtra("id", entity_id);
						startActivity(intent);
						break;
					case Constant.TYPE_EMPLOY: // 用工
						intent = new Intent(context, EmployInfoActivity.class);
						intent.putExtra("id", entity_id);
						startActivity(intent);
						break;
					case Constant.TYPE_EXHIBITION: // 展会
						intent = new Intent(context, ExhibitionInfo.class);
						intent.putExtra("id", entity_id);
						startActivity(intent);
						break;
					// Unknown types only show a toast.
					default:
						ContextUtil.toast(getString(R.string.comment_type_not_exists));
						break;
				}
			}
		};

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.list_item_my_comment, null);
				holder.content = (TextView) convertView
						.findViewById(R.id.tv_comment_content);
				holder.title = (TextView) convertView
						.findViewById(R.id.tv_comment_title);
				// The listener is attached once, at inflation. Reused views keep it, and only the
				// position tag changes.
				holder.title.setOnClickListener(l);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final CommentActivity.CommentBean bean = data.get(position);
			holder.title.setText(bean.title);
			// Resetting the tag on every bind keeps a reused title from opening the item its view
			// used to show.
			holder.title.setTag(position);
			holder.content.setText(bean.content);
			convertView.setTag(holder);
			return convertView;
		}
	}

	static class ViewHolder {
		TextView content;
		TextView title;
	}
}
