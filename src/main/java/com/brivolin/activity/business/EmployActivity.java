/*
 * Shows a paged list of job postings, optionally limited to one company passed as the "id" intent
 * extra. The activity owns a single LinkedList that the adapter reads directly; getData posts the
 * page number and the controller's page size, adds parsed rows to that list and tells the adapter
 * to redraw. The ListController calls onLoadMore with the page to fetch, and a row tap opens
 * EmployInfoActivity with the job id.
 */
package com.brivolin.activity.business;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EmployActivity extends BaseActivity implements ListController.Callback {

    ListController controller;
    EmployAdapter adapter;
    /**
     * Shared with the adapter by reference; getData adds to it on every reply and never clears it,
     * so pages accumulate in the order replies arrive.
     */
    LinkedList<EmployBean> data = new LinkedList<EmployBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employ);
        ListView list = (ListView) findViewById(R.id.list);
        adapter = new EmployAdapter(this, data);
        list.setAdapter(adapter);
        list.setOnItemClickListener(adapter.getOnItemClickListener());
        // Created without an explicit size, so getPageSize supplies the page size sent with each
        // request.
        controller = new ListController();
        // The activity itself is the callback and receives onLoadMore.
        controller.control(list, this);
        // The first page is requested once at start; later pages come only through onLoadMore.
        getData(0);
    }

    void getData(int page) {
        RequestParams params = ContextUtil.newRequestParams();
        params.put("page", page);
        params.put("pagesize", controller.getPageSize());
        // -1 means no company filter, and the company_id parameter is left out.
        int company_id = getIntent().getIntExtra("id", -1);
        if(company_id != -1){
            params.put("company_id", company_id);
        }
        MHttpClient.post(R.string._getJobList, params, new HttpHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                try {
                    // Parsed rows are added to data itself, which is why notifyDataSetChanged
                    // alone is enough to show them.
                    JsonUtil.getArray(response.getJSONArray("data"), EmployBean.class, data);
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    // A malformed reply is only printed; no message is shown to the user.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onLoadMore(ListView listView, int page) {
        getData(page);
    }

    /**
     * Reads the list passed in without copying it, so rows added by getData appear after
     * notifyDataSetChanged.
     */
    public static class EmployAdapter extends BaseAdapter {

        private Context context;
        private List<EmployBean> data;

        EmployAdapter(Context context, List<EmployBean> data) {
            this.context = context;
            this.data = data;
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
            // Inflates a row and binds its three text views only when no view is recycled;
            // otherwise reuses the holder stored as the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.list_item_employ, null);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.time = (TextView) convertView.findViewById(R.id.time);
                holder.from = (TextView) convertView.findViewById(R.id.from);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            EmployBean bean = data.get(position);

            holder.title.setText(bean.title);
            holder.time.setText(bean.create_time);
            // The "from" line shows the company name.
            holder.from.setText(bean.company_name);

            convertView.setTag(holder);
            return convertView;
        }

        public AdapterView.OnItemClickListener getOnItemClickListener() {
            return new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(context, EmployInfoActivity.class);
                    // The job id, not the row position, is what EmployInfoActivity requests the
                    // detail by.
                    intent.putExtra("id", data.get(position).id);
                    context.startActivity(intent);
                }
            };
        }
    }

    static class ViewHolder {
        TextView title;
        TextView time;
        TextView from;
    }

    /**
     * The same bean serves list rows and the detail screen, which also reads collection_id,
     * job_url and company_url.
     */
    public static class EmployBean implements Serializable {

        public int collection_id;
        public int company_id;
        public int id;
        public String create_time;
        public String title;
        public String content;
        public String read_num;
        public String company_name;
        public String company_url;
        public String job_url;

        @Override
        public String toString() {
            return "EmployBean{" +
                    "company_id=" + company_id +
                    ", id=" + id +
                    ", create_time='" + create_time + '\'' +
                    ", title='" + title + '\'' +
                    ", content='" + content + '\'' +
                    ", read_num='" + read_num + '\'' +
                    ", company_name='" + company_name + '\'' +
                    '}';
        }
    }


}
