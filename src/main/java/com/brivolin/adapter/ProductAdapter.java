/*
 * Backs a list view of products held in a caller-supplied list of ProductFragment.ProductBean.
 * getView reuses rows through a ViewHolder stored as the row's tag, loads the cover with square
 * image options and fills in name, company and both prices, with the old price struck through.
 * getOnItemClickListener returns a listener that opens ProductInfoActivity with the tapped
 * product's id. The list is kept by reference, so changes made through getDataSource appear once
 * the adapter is notified of a data change.
 */
package com.brivolin.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jch.lib.util.ImageManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.brivolin.R;
import com.brivolin.activity.Fragment.ProductFragment.ProductBean;
import com.brivolin.activity.business.ProductInfoActivity;
import com.brivolin.util.ContextUtil;
import com.brivolin.util.TextPaintUtil;

import java.util.List;

public class ProductAdapter extends BaseAdapter {

	private Context context;
	private DisplayImageOptions options;
	private List<ProductBean> data;

	public ProductAdapter(Activity context, List<ProductBean> data) {
		this.context = context;
		this.options = ContextUtil.getSquareImgOptions();
		this.data = data;
	}

	public List<ProductBean> getDataSource() {
		return data;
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
		// Ids are just positions, so they change whenever the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// A null convertView means there is no row to recycle: a new row is inflated without a
		// parent and its views are looked up once. Otherwise the holder comes from the tag set at
		// the end of an earlier call.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_item_product, null);

			holder.iv = (ImageView) convertView.findViewById(R.id.iv_prd_image);
			holder.title = (TextView) convertView
					.findViewById(R.id.tv_prd_title);
			holder.company = (TextView) convertView
					.findViewById(R.id.tv_belong_company);
			holder.new_price = (TextView) convertView
					.findViewById(R.id.tv_new_price);
			holder.old_price = (TextView) convertView
					.findViewById(R.id.tv_old_price);
			// The strike-through is applied only when a row is first inflated; recycled rows keep
			// it from then on.
			TextPaintUtil.addDeleteLine(holder.old_price);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ProductBean bean = data.get(position);
		ImageManager.load(bean.cover, holder.iv, options);
		holder.title.setText(bean.name);
		holder.company.setText(context.getString(R.string.belong_company,
				bean.company_name));
		holder.old_price.setText(context.getString(R.string.num_money,
				bean.old_price));
		holder.new_price.setText(context.getString(R.string.num_money,
				bean.price));
		convertView.setTag(holder);
		return convertView;
	}

	class ViewHolder {

		ImageView iv;
		TextView title;
		TextView company;
		TextView new_price;
		TextView old_price;
	}
	public OnItemClickListener getOnItemClickListener(){
		return new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				Intent intent = new Intent(context, ProductInfoActivity.class);
				// The item is read back through getItem, so it reflects the list contents at the
				// moment of the tap.
				ProductBean dto = (ProductBean)getItem(position);
				intent.putExtra("id", dto.id);
				context.startActivity(intent);
			}
		};
	}
}
