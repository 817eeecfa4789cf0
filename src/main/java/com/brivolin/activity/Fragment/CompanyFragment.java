/*
 * Shows a paged list of companies loaded from the server, each row with a logo, name and
 * province/city. On creation it builds the ListView, its adapter and a ListController, then
 * requests page 0. Each response is parsed into the shared data list, which the adapter reads for
 * every row. Further pages are requested when the controller calls onLoadMore. Tapping a row opens
 * EnterpriseInfo with that company's id.
 */
package com.brivolin.activity.Fragment;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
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
import com.brivolin.activity.business.EnterpriseInfo;
import com.brivolin.support.HttpHandler;
import com.brivolin.support.MHttpClient;
import com.brivolin.util.ContextUtil;
import com.brivolin.util.JsonUtil;
import com.brivolin.widget.support.ListController;

import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

public class CompanyFragment extends Fragment implements AdapterView.OnItemClickListener, ListController.Callback {
    /* 企 业 */
    YellowAdapter adapter;
    /**
     * Shared by the adapter and the click handler; index i in this list is row i of the ListView.
     */
    LinkedList<CompanyBean> data = new LinkedList<>();
    ListController controller;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_yellow_page, null);
        init(v);
        return v;
    }


    private void init(View v) {
        ListView list = (ListView) v.findViewById(R.id.list);
        adapter = new YellowAdapter(getActivity());
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);

        // The controller must exist before getData runs, because getData reads
        // controller.getPageSize(); swapping these two lines would throw a NullPointerException.
        controller = new ListController(list, this);
        getData(0);
    }

    /**
     * 异步获取数据
     *
     * @param page
     */
    void getData(int page) {
        RequestParams params = ContextUtil.newRequestParams();
        params.put("page", page);
        params.put("pagesize", controller.getPageSize());
        MHttpClient.post(R.string._getCompanyList, params, new HttpHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                try {
                    // Passes the response's data array and the shared list to JsonUtil, then tells
                    // the adapter to redraw from that list. On a JSONException the error is only
                    // printed and the list is not redrawn.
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
        getData(page);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), EnterpriseInfo.class);
        // Assumes the row position maps directly to an index in data, which holds while the list
        // has no header rows.
        intent.putExtra("id", data.get(position).id);
        startActivity(intent);

    }


    class YellowAdapter extends BaseAdapter {
        private Context context;
        DisplayImageOptions options = ContextUtil.getSquareImgOptions();
        int width, height;

        YellowAdapter(Context context) {
            this.context = context;

            Point p = new Point();
            getScreenSize(p);
            width = p.x;
            height = p.y;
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
            // Rows have no stable ids, so the position serves as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A null convertView means a fresh row, so its child views are looked up once and kept
            // in a holder. A recycled row gets its holder back from the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.list_item_yellow, null);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.address = (TextView) convertView.findViewById(R.id.address);
                holder.ic = (ImageView) convertView.findViewById(R.id.ic);
                // The logo is sized only when the row is inflated; recycled rows keep that size.
                setImageViewWidthFullScreen(holder.ic, 0.5f);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }


            CompanyBean bean = data.get(position);
            ImageManager.load(bean.logo, holder.ic, options);

            holder.name.setText(bean.name);
            // String.format prints "null" for a missing province or city.
            holder.address.setText(String.format("%s %s", bean.province, bean.city));

            // Re-set on every pass, so the tag holds the holder for both new and recycled rows.
            convertView.setTag(holder);

            return convertView;
        }

    }


    class CompanyBean {
        int id;
        int is_vip;
        String name, city, contact, logo, province, tel, address;

    }

    @TargetApi(13)
    protected void setImageViewWidthFullScreen(ImageView iv, float height_rate) {
        Point p = new Point();
        getScreenSize(p);
        int width = p.x;
        // Margin is removed from both sides. Example: a 1080 px screen with a 48 px margin gives
        // 1080 - 96 = 984 px of width, and with a rate of 0.5f the height is 492 px.
        width -= getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin) * 2;
        ViewGroup.LayoutParams lp = iv.getLayoutParams();
        lp.height = (int) (width * height_rate);
        lp.width = width;
        iv.setLayoutParams(lp);
    }

    /**
     * 获取屏幕尺寸
     *
     * @param p
     */
    @TargetApi(13)
    protected void getScreenSize(Point p) {
        Display display = getActivity().getWindow().getWindowManager().getDefaultDisplay();
        // API 13 added Display.getSize. Older devices fall back to the separate width and height
        // getters, and both paths write into the caller's Point.
        if (Build.VERSION.SDK_INT >= 13)
            display.getSize(p);
        else {
            p.x = display.getWidth();
            p.y = display.getHeight();
        }
    }

    class ViewHolder {
        TextView name, address;
        ImageView ic;
    }
}
