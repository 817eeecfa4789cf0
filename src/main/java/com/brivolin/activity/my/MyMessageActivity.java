/*
 * Shows two swipeable message lists, system and book, each a ListView held in a ViewPager that a
 * PagerSlidingTabStrip labels with tabs. onCreate builds both lists, registers them by index with
 * pagerAdapter, gives only the first list to the ListController, and requests page 0. Later pages
 * come through onLoadMore. getData posts a paging request and appends the parsed MessageBean
 * objects to the shared data list, which SystemMessageAdapter reads directly. Each successful
 * response therefore grows the system list rather than replacing it.
 */
package com.brivolin.activity.my;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jch.lib.view.PagerSlidingTabStrip;
import com.loopj.android.http.RequestParams;
import com.brivolin.R;
import com.brivolin.activity.BaseActivity;
import com.brivolin.activity.business.EnterpriseInfo;
import com.brivolin.support.HttpHandler;
import com.brivolin.support.MHttpClient;
import com.brivolin.util.ContextUtil;
import com.brivolin.util.JsonUtil;
import com.brivolin.widget.support.ListController;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MyMessageActivity extends BaseActivity implements ListController.Callback,
        AdapterView.OnItemClickListener {

    /**
     * Backing store for SystemMessageAdapter; responses are appended here and nothing in this
     * class clears it.
     */
    ArrayList<MessageBean> data = new ArrayList<MessageBean>();
    PagerSlidingTabStrip slidingTabStrip;
    ViewPager pager;
    BaseAdapter systemAdapter;
    BaseAdapter bookAdapter;
    /**
     * Page views indexed by tab position: index 0 holds the system list and index 1 the book list.
     * getPageTitle and pagerAdapter both depend on this order.
     */
    ArrayList<ListView> views = new ArrayList<ListView>();
    ListController controller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_message);
        pager = (ViewPager) findViewById(R.id.viewPage);
        slidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.slide_title);
        systemAdapter = new SystemMessageAdapter();
        bookAdapter = new BookMessageAdapter();
        // Added in this order so that position 0 pairs with the system_msg title in getPageTitle.
        views.add(getListView(systemAdapter));
        views.add(getListView(bookAdapter));
        // pagerAdapter is a field initializer, so it already exists when onCreate runs. views is
        // filled just above, so getCount reports 2 when the pager first asks.
        pager.setAdapter(pagerAdapter);
        slidingTabStrip.setViewPager(pager);
        controller = new ListController();
        // Only the system list is handed to the controller, so only it receives load-more
        // callbacks.
        controller.control(views.get(0), this);
        // The first page is requested with index 0; the controller supplies later page numbers
        // through onLoadMore.
        getData(0);
    }

    /**
     * Inflates a fresh ListView from the listview layout with no dividers, sets the given adapter,
     * and routes item clicks to this activity's onItemClick.
     */
    ListView getListView(BaseAdapter adapter) {
        ListView list = (ListView) View.inflate(this, R.layout.listview, null);
        list.setDividerHeight(0);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        return list;
    }

    @Override
    public void onLoadMore(ListView listView, int page) {
        getData(page);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
    }

    /**
     * Serves the prebuilt ListViews rather than creating pages. instantiateItem attaches
     * views.get(position) and returns that same view as the page key, which is why
     * isViewFromObject can compare by identity.
     */
    PagerAdapter pagerAdapter = new PagerAdapter() {

        @Override
        public CharSequence getPageTitle(int position) {
            return position == 0 ? getString(R.string.system_msg) : getString(R.string.book_msg);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(views.get(position));
            return views.get(position);
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Detaches the view but keeps it in views, so a later instantiateItem adds the same
            // instance back.
            container.removeView(views.get(position));
        }
    };

    /**
     * Requests one page of ten items. On success it parses the response's data array into
     * MessageBean objects appended to data, then refreshes the system list. A JSONException, such
     * as a missing data key, is printed and adds nothing.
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
                    systemAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends the same request and parsing as getData and appends into the same shared data list,
     * but refreshes bookAdapter afterwards.
     */
    void getBookMessage(int page) {
        RequestParams rp = ContextUtil.newRequestParams();
        rp.put("page", page);
        rp.put("pagesize", 10);
        MHttpClient.post(R.string._getSystemMessageList, rp, new HttpHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                try {
                    JsonUtil.getArray(response.getJSONArray("data"), MessageBean.class, data);
                    bookAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Opens EnterpriseInfo through toActivity and ignores which row was clicked.
     */
    private AdapterView.OnItemClickListener onBookMsgClicked = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            toActivity(EnterpriseInfo.class);
        }
    };

    /**
     * Row subviews stored as the row's tag, so a recycled row can be rebound without findViewById.
     */
    static class ViewHolder {
        TextView time;
        ImageView logo;
        TextView content;
    }

    /**
     * Reports a fixed count of seven rows and inflates list_item_msg_book for each without binding
     * any fields. Every row therefore shows the layout as inflated.
     */
    class BookMessageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return 7;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(MyMessageActivity.this).inflate(R.layout.list_item_msg_book, null);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            convertView.setTag(holder);
            return convertView;
        }
    }

    /**
     * Binds MessageBean entries from data by position. The row count is data.size(), so it grows
     * as getData appends pages.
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
            // A new row inflates the system layout and looks up the time and content views once; a
            // recycled row reuses the holder from its tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(MyMessageActivity.this).inflate(R.layout.list_item_msg_sys, null);
                holder.time = (TextView) convertView.findViewById(R.id.tv_time);
                holder.content = (TextView) convertView.findViewById(R.id.tv_content);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // create_time and content are shown as received; a null field shows as empty text.
            MessageBean b = data.get(position);
            holder.time.setText(b.create_time);
            holder.content.setText(b.content);

            convertView.setTag(holder);
            return convertView;
        }
    }

    /**
     * One message as parsed by JsonUtil.getArray; the system adapter displays only create_time and
     * content.
     */
    class MessageBean {
        String create_time;
        String content;
    }
}
