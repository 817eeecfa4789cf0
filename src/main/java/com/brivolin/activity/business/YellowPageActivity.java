/*
 * Shows a paged list of companies and opens a company's detail screen when a row is tapped.
 * getData posts one page request; on success the response's "data" array is handed to
 * JsonUtil.getArray along with the shared data list, and the adapter is told to redraw. The
 * YellowAdapter rows and onItemClick both index into that same list, so row position and list
 * position must stay in step. The first request asks for page 0 from onCreate, and later pages are
 * requested through the ListController callback onLoadMore.
 */
package com.brivolin.activity.business;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jch.lib.util.ImageManager;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.brivolin.R;
import com.brivolin.activity.BaseActivity;
import com.brivolin.support.HttpHandler;
import com.brivolin.support.MHttpClient;
import com.brivolin.util.ContextUtil;
import com.brivolin.util.JsonUtil;
import com.brivolin.widget.support.ListController;

import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 企业数据显示
 */
public class YellowPageActivity extends BaseActivity implements AdapterView.OnItemClickListener, ListController.Callback {

    /**
     * Reads every row straight from the data list, so it must be refreshed after any change to
     * that list.
     */
    YellowAdapter adapter;
    /**
     * Shared store of loaded companies; filled only from getData's success handler and read by the
     * adapter and onItemClick.
     */
    LinkedList<CompanyBean> data = new LinkedList<CompanyBean>();
    ListController controller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yellow_page);

        ListView list = (ListView) findViewById(R.id.list);
        adapter = new YellowAdapter(this);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        // Built after the adapter is set, because getData reads the page size from this controller
        // on the next line.
        controller = new ListController(list, this);

        getData(0);
    }

    void getData(int page) {
        RequestParams params = ContextUtil.newRequestParams();
        params.put("page", page);
        // The page size comes from the ListController, so the request and the controller agree on
        // how many rows make a page.
        params.put("pagesize", controller.getPageSize());
        MHttpClient.post(R.string._getCompanyList, params, new HttpHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                try {
                    // A JSONException, for example a response without a "data" array, skips the
                    // refresh and leaves the list unchanged.
                    JsonUtil.getArray(response.getJSONArray("data"), CompanyBean.class, data);
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onLoadMore(ListView list, int page) {
        // ListController.Callback hook: each call posts one more page request through getData.
        getData(page);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, EnterpriseInfo.class);
        // The position is used directly as an index into data, and the company's id is passed
        // under the "id" extra.
        intent.putExtra("id", data.get(position).id);
        startActivity(intent);
    }

    class YellowAdapter extends BaseAdapter {

        DisplayImageOptions options = ContextUtil.getSquareImgOptions();

        private Context context;

        int width;
        int height;

        YellowAdapter(Context context) {
            this.context = context;
            Point size = new Point();
            getScreenSize(size);
            width = size.x;
            height = size.y;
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
            // Uses the row position as the id, so the id passed to onItemClick equals the index
            // into data.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                // A new row is created only when there is no recycled view; recycled views bring
                // their holder back through the tag.
                convertView = LayoutInflater.from(context).inflate(R.layout.list_item_yellow, null);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.address = (TextView) convertView.findViewById(R.id.address);
                holder.ic = (ImageView) convertView.findViewById(R.id.ic);
                // The image sizing is applied once, when the row is first inflated, so recycled
                // rows keep the size they already have.
                setImageViewWidthFullScreen(holder.ic, 0.5f);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            CompanyBean bean = data.get(position);
            ImageManager.load(bean.logo, holder.ic, options);
            holder.name.setText(bean.name);
            // Province and city are joined by a single space, for example "Zhejiang" and
            // "Hangzhou" give "Zhejiang Hangzhou".
            holder.address.setText(String.format("%s %s", bean.province, bean.city));
            // Storing the holder on every bind means getTag in the else branch always finds one on
            // a recycled view.
            convertView.setTag(holder);
            return convertView;
        }

    }

    /**
     * Caches a row's child views so that recycled rows skip findViewById.
     */
    class ViewHolder {
        ImageView ic;// 图标
        TextView name;
        TextView address;
    }

    /**
     * Field names match the JSON keys JsonUtil reads from each array element.
     */
    class CompanyBean {
        int id;
        String name;
        int is_vip;
        String logo;
        String contact;
        String province;
        String city;
        String address;
        String tel;
    }

}
