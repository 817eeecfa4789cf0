/*
 * Shows one list of system messages. onCreate wires a ListView to SystemMessageAdapter with a
 * no_message empty view, attaches a ListController with this activity as its callback, and
 * requests page 0. Each successful response from getData appends MessageBean items to data, which
 * the adapter reads by position. The controller asks for later pages through onLoadMore.
 */
package com.brivolin.activity.my;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.brivolin.R;
import com.brivolin.activity.BaseActivity;
import com.brivolin.support.HttpHandler;
import com.brivolin.support.MHttpClient;
import com.brivolin.util.ContextUtil;
import com.brivolin.util.JsonUtil;
import com.brivolin.widget.support.ListController;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MyMessageActivity1 extends BaseActivity {

    /**
     * Grows by appending each page; nothing in this class clears it.
     */
    ArrayList<MessageBean> data = new ArrayList<MessageBean>();
    SystemMessageAdapter adapter;
    ListController controller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_layout);

        ListView listView = (ListView) findViewById(R.id.list);
        adapter = new SystemMessageAdapter();
        // Built with the list and this activity passed to the constructor, before the adapter and
        // empty view are set.
        controller = new ListController(listView, this);

        listView.setAdapter(adapter);
        TextView nodata = (TextView) findViewById(R.id.empty);
        nodata.setText(R.string.no_message);
        // While data is empty, the list hides and shows this no_message text instead.
        listView.setEmptyView(nodata);

        getData(0);
    }

    @Override
    public void onLoadMore(ListView listView, int page) {
        getData(page);
    }

    static class ViewHolder {
        TextView time;
        ImageView logo;
        TextView content;
    }

    /**
     * Posts page with a fixed page size of 10. On success it parses the data array, appends the
     * items to data, and refreshes the adapter. A JSONException is only printed, so the list keeps
     * its previous contents.
     */
    void getData(int page) {
        RequestParams rp = ContextUtil.newRequestParams();
        rp.put("page", page);
        rp.put("pagesize", 10);
        MHttpClient.post(R.string._getSystemMessageList, rp, new HttpHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                try {
                    JsonUtil.getArray(response.getJSONArray("data"), MessageBean.class, data);
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Row count follows data.size(). Each row shows a message's create_time and content, and the
     * holder is kept in the row tag so recycled rows skip findViewById.
     */
    class SystemMessageAdapter extends BaseAdapter {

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
                convertView = LayoutInflater.from(MyMessageActivity1.this).inflate(R.layout.list_item_msg_sys, null);
                holder.time = (TextView) convertView.findViewById(R.id.tv_time);
                holder.content = (TextView) convertView.findViewById(R.id.tv_content);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            MessageBean b = data.get(position);
            holder.time.setText(b.create_time);
            holder.content.setText(b.content);

            convertView.setTag(holder);
            return convertView;
        }
    }

    /**
     * One parsed message; the adapter reads only create_time and content.
     */
    class MessageBean {
        String create_time;
        String content;
    }
}
