/*
 * Lists business opportunities in three swipeable tabs (all, supply, demand), each tab a ListView
 * with its own adapter and row list. onCreate builds the lists, stores them in sparseListViews
 * keyed by type, tags each with its type and hands it to a ListController that calls back for
 * further pages. getData posts the type, page and page size, plus a company filter when one came
 * in the intent, and puts the parsed rows into the adapter of the list looked up by type. The ALL
 * tab is fetched at start and other tabs on their first selection; tapping a row opens
 * BusinessInfo with its id.
 */
package com.brivolin.activity.business;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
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
import com.brivolin.support.HttpHandler;
import com.brivolin.support.MHttpClient;
import com.brivolin.util.ContextUtil;
import com.brivolin.util.JsonUtil;
import com.brivolin.util.Logger;
import com.brivolin.widget.support.ListController;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BusinessOpportunityActivity extends BaseActivity {
    /**
     * Rows requested per page; the same value is given to each ListController.
     */
    public static final int PAGE_SIZE = 15;

    /**
     * Type codes sent as the request's type parameter and used both as keys in sparseListViews and
     * as list tags.
     */
    public final static int ALL = 0;
    public final static int DEMAND = 1;
    public final static int SUPPLY = 2;

    /**
     * Tab order is position 0 ALL, 1 SUPPLY, 2 DEMAND, so a tab's position is not the same as its
     * type code.
     */
    TypeBean[] typeBeans;
    /**
     * One ListView per type code, read by the pager adapter, the page listener and the network
     * callback.
     */
    SparseArray<ListView> sparseListViews = new SparseArray<ListView>();

    ViewPager.SimpleOnPageChangeListener onPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // Position maps to type through typeBeans, e.g. position 1 gives SUPPLY (2), whose
            // list is then looked up under key 2.
            Integer type = typeBeans[position].type;
            // Only an empty list triggers a page-0 request, so returning to a tab that already has
            // rows does not fetch it again.
            if (sparseListViews.get(type).getAdapter().getCount() == 0) {
                getData(type, 0);
            }
        }
    };
    /**
     * Shared by every ListController; the type tag on the list tells which tab's next page to
     * request.
     */
    ListController.Callback callback = new ListController.Callback() {
        @Override
        public void onLoadMore(ListView listView, int page) {
            Integer tag = (Integer) listView.getTag();
            getData(tag, page);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oppottunity);

        typeBeans = new TypeBean[]{
                new TypeBean(getString(R.string.all), ALL),
                new TypeBean(getString(R.string.supply), SUPPLY),
                new TypeBean(getString(R.string.demand), DEMAND)
        };
        for (int i = 0; i < typeBeans.length; i++) {
            int type = typeBeans[i].type;
            // Each tab gets a freshly inflated list, its own adapter and its own LinkedList, so
            // rows of different types never mix.
            ListView list = (ListView) View.inflate(this, R.layout.listview, null);
            final BusinessAdapter adapter = new BusinessAdapter(this, new LinkedList<BusinessBean>());
            AdapterView.OnItemClickListener l = adapter.getOnItemClickListener();
            list.setAdapter(adapter);
            list.setOnItemClickListener(l);
            // Tag is the type code read back by the load-more callbacks.
            list.setTag(type);
            new ListController(PAGE_SIZE).control(list, callback);
            sparseListViews.put(type, list);
        }

        PagerSlidingTabStrip strip = (PagerSlidingTabStrip) findViewById(R.id.slide_title);
        ViewPager pager = (ViewPager) findViewById(R.id.viewPage);
        pager.setAdapter(new TypePageAdapter());
        strip.setViewPager(pager);
        strip.setOnPageChangeListener(onPageChangeListener);

        // Loads the first tab (ALL) here, because later tabs load only from onPageSelected.
        getData(ALL, 0);
    }

    @Override
    public void onLoadMore(ListView listView, int page) {
        // Same handling as the callback field: reads the list's type tag and requests that page.
        Integer tag = (Integer) listView.getTag();
        getData(tag, page);
    }

    void getData(final Integer type, int page) {
        RequestParams params = ContextUtil.newRequestParams();
        params.put("type", type);
        params.put("page", page);
        params.put("pagesize", PAGE_SIZE);
        // A company id in the intent narrows the list to that company; with the -1 default the
        // parameter is left out.
        int company_id = getIntent().getIntExtra("id", -1);
        if(company_id != -1){
            params.put("company_id", company_id);
        }
        MHttpClient.post(R.string._getOpportunityList, params, new HttpHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                try {
                    // The list is found by type when the reply arrives, so each reply updates the
                    // tab it was requested for, whichever tab is showing.
                    ListView listView = sparseListViews.get(type);
                    BusinessAdapter adapter = (BusinessAdapter) listView.getAdapter();
                    // Parsed items go straight into the adapter's own list, so
                    // notifyDataSetChanged is enough to show them. Page 0 replaces the rows, so a
                    // tab selected twice before its first reply lists them once.
                    if (page == 0) adapter.getDataSource().clear();
                    JsonUtil.getArray(response.getJSONArray("data"), BusinessBean.class, adapter.getDataSource());
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    // A malformed reply is only logged, with no message shown to the user.
                    Logger.e(e.getLocalizedMessage());
                }
            }
        });
    }

    static class ViewHolder {
        ImageView iv;
        TextView title;
    }

    /**
     * Holds the list it is given without copying it; getDataSource hands out that same list, which
     * getData fills before notifying.
     */
    public static class BusinessAdapter extends BaseAdapter {

        int type;
        private Context context;
        private List<BusinessBean> data;

        public BusinessAdapter(Context context, List<BusinessBean> data) {
            this.context = context;
            this.data = data;

        }

        public List<BusinessBean> getDataSource() {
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

            // New row views get a fresh holder; recycled ones carry the holder stored as their tag
            // below.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.list_item_demand, null);
                holder.iv = (ImageView) convertView.findViewById(R.id.iv);
                holder.title = (TextView) convertView.findViewById(R.id.title);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            BusinessBean businessBean = data.get(position);
            holder.title.setText(businessBean.title);
            // Only DEMAND rows get the demand icon; SUPPLY and any other type, including 0, get
            // the supply icon.
            if (businessBean.type == DEMAND) {
                holder.iv.setImageResource(R.drawable.ic_demand);
            } else {
                holder.iv.setImageResource(R.drawable.ic_supply);
            }
            convertView.setTag(holder);
            return convertView;
        }

        public AdapterView.OnItemClickListener getOnItemClickListener() {
            return new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(context, BusinessInfo.class);
                    // The position indexes the same list the adapter shows, so the id passed on is
                    // that of the tapped row.
                    intent.putExtra("id", data.get(position).id);
                    context.startActivity(intent);
                }
            };
        }
    }

    /**
     * Pages are the ListViews built in onCreate; the pager only adds and removes them and never
     * creates new ones.
     */
    class TypePageAdapter extends PagerAdapter {
        @Override
        public CharSequence getPageTitle(int position) {
            return typeBeans[position].name;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Position is turned into a type through typeBeans before the lookup, matching
            // onPageSelected.
            ListView child = sparseListViews.get(typeBeans[position].type);
            container.addView(child);
            return child;
        }

        @Override
        public int getCount() {
            // One page per list in sparseListViews, three in all.
            return sparseListViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Each page object is its ListView itself, so an identity check is enough.
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(sparseListViews.get(typeBeans[position].type));
        }
    }

    class TypeBean {
        String name;
        int type;

        TypeBean(String name, int type) {
            this.name = name;
            this.type = type;
        }
    }

    /**
     * Row fields filled by JsonUtil from each element of the "data" array; type picks the icon and
     * id is passed to BusinessInfo.
     */
    public static class BusinessBean implements Serializable {
        int type;
        int id;
        String title;
    }
}
