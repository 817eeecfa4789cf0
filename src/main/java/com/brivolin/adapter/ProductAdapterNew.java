/*
 * Gives the same row binding and click behaviour as ProductAdapter, but over
 * ProductManageActivity.ProductBean and with any Context rather than an Activity. getView reuses
 * rows through a ViewHolder kept in the view's tag, loads each cover with square image options,
 * writes name, company and both prices through string resources, and strikes through the old
 * price. getOnItemClickListener builds a listener that starts ProductInfoActivity with the tapped
 * bean's id. The same context is used for inflating rows, formatting text and starting the
 * activity.
 */
package com.brivolin.adapter;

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
import com.brivolin.activity.business.ProductInfoActivity;
import com.brivolin.activity.business.ProductManageActivity.ProductBean;
import com.brivolin.util.ContextUtil;
import com.brivolin.util.TextPaintUtil;

import java.util.List;

public class ProductAdapterNew extends BaseAdapter {

    private Context context;
    private DisplayImageOptions options;
    private List<ProductBean> data;

    public ProductAdapterNew(Context context, List<ProductBean> data) {
        this.context = context;
        // The image options are fetched once per adapter and shared by all rows.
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // New rows are inflated without a parent and have their child views looked up once;
        // recycled rows take the holder from their tag instead.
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
            TextPaintUtil.addDeleteLine(holder.old_price);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ProductBean bean = data.get(position);
        ImageManager.load(bean.cover, holder.iv, options);
        holder.title.setText(bean.name);
        holder.company.setText(context.getString(R.string.belong_company,
                bean.company_name));
        // Every bound field is rewritten on each call, so a recycled row shows nothing left over
        // from the product it displayed before.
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
                // The click reads the id from the bean currently at that position and passes it as
                // the "id" extra.
                Intent intent = new Intent(context, ProductInfoActivity.class);
                ProductBean dto = (ProductBean)getItem(position);
                intent.putExtra("id", dto.id);
                context.startActivity(intent);
            }
        };
    }
}
