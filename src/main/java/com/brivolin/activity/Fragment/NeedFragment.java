/*
 * Shows business opportunities in three swipeable tabs, all, supply and demand, each backed by its
 * own prebuilt ListView and adapter. init stores each list in sparseListViews under its type,
 * which is also set as the list's tag. The pager, the load-more callback and getData all find a
 * list through that type. Only the all tab loads at start; another tab fetches page 0 when it is
 * selected while empty. When the hosting activity's intent carries an id extra, every request is
 * limited to that company.
 */
package com.brivolin.activity.Fragment;

import android.app.Fragment;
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
import com.brivolin.activity.business.BusinessInfo;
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

public class NeedFragment extends Fragment {
    /**
     * Type codes sent as the type parameter; they also key sparseListViews, so they must stay
     * distinct.
     */
    public static final int SUPPLY = 2;
    public static final int DEMAND = 1;
    public static final int ALL = 0;
    /**
     * Sent as pagesize and given to each list's controller.
     */
    public static final int PAGE_SIZE = 15;
    /**
     * Tab order: the array index is the pager position, so position 1 maps to SUPPLY (2).
     */
    TypeBean[] typeBeans;
    SparseArray<ListView> sparseListViews = new SparseArray<ListView>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_business_opp, null);
        init(v);
        return v;
    }

    private void init(View v) {
        typeBeans = new TypeBean[]{new TypeBean(getString(R.string.all), ALL),
                new TypeBean(getString(R.string.supply), SUPPLY),
                new TypeBean(getString(R.string.demand), DEMAND)};
        // Each pass builds one tab's list with an empty adapter, that adapter's click handler and
        // its own ListController, all sharing one callback.
        for (int i = 0; i < typeBeans.length; i++) {
            final int type = typeBeans[i].type;
            ListView list = (ListView) View.inflate(getActivity(), R.layout.listview, null);
            BusinessAdapter businessAdapter = new BusinessAdapter(getActivity(),
                    new LinkedList<BusinessBean>());
            AdapterView.OnItemClickListener l = businessAdapter.getOnItemClickListener();
            list.setAdapter(businessAdapter);
            list.setOnItemClickListener(l);
            // The tag holds the type so the shared callback can tell which tab asked for more.
            list.setTag(type);
            new ListController(PAGE_SIZE).control(list, callback);
            sparseListViews.put(type, list);
        }
        PagerSlidingTabStrip strip = (PagerSlidingTabStrip) v.findViewById(R.id.slide_title);
        ViewPager pager = (ViewPager) v.findViewById(R.id.viewPage);
        pager.setAdapter(new TypePageAdapter());
        strip.setViewPager(pager);
        strip.setOnPageChangeListener(onPageChangeListener);
        // Only the ALL tab loads now; the others wait for onPageSelected.
        getData(ALL, 0);
    }

    ViewPager.SimpleOnPageChangeListener onPageChangeListener
            = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // Position maps to a type through typeBeans and then to a list, so position 2 gives
            // DEMAND (1) and the demand list.
            Integer type = typeBeans[position].type;
            ListView view = sparseListViews.get(type);
            // An empty adapter means the tab has no rows yet, so page 0 is requested; a tab whose
            // request returned no rows is asked again on each selection.
            if (view.getAdapter().getCount() == 0) {
                getData(type, 0);
            }
        }
    };

    ListController.Callback callback = new ListController.Callback() {
        @Override
        public void onLoadMore(ListView listView, int page) {
            // Reads back the type set as the tag in init.
            Integer tag = (Integer) listView.getTag();
            getData(tag, page);
        }
    };

    public void onLoadMore(ListView list, int page) {
        Integer type = (Integer) list.getTag();
        getData(type, page);
    }

    @SuppressWarnings("deprecation")
    void getData(final Integer type, int page) {
        RequestParams p = ContextUtil.newRequestParams();
        p.put("type", type);
        p.put("page", page);
        p.put("pagesize", PAGE_SIZE);
        // An absent extra gives -1, and then no company_id is sent.
        int company_id = getActivity().getIntent().getIntExtra("id", -1);
        if (company_id != -1) {
            p.put("company_id", company_id);
        }
        MHttpClient.post(R.string._getOpportunityList, p, new HttpHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                try {
                    // The reply goes to the list of the requested type, whichever tab is showing
                    // now.
                    ListView view = sparseListViews.get(type);
                    BusinessAdapter adapter = (BusinessAdapter) view.getAdapter();
                    // Page 0 replaces the rows, so a tab selected twice before its first reply
                    // lists them once.
                    if (page == 0) adapter.getDataSource().clear();
                    // Rows are appended to the adapter's own list, which getDataSource returns as
                    // the same object rather than a copy.
                    JsonUtil.getArray(response.getJSONArray("data"),
                            BusinessBean.class, adapter.getDataSource()
                    );
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    Logger.e(e.getLocalizedMessage());
                }
            }
        });
    }

    class TypePageAdapter extends PagerAdapter {
        @Override
        public CharSequence getPageTitle(int position) {
            return typeBeans[position].name;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The same ListView is added each time the page is built, so its rows survive the
            // pager dropping the page.
            ListView child = sparseListViews.get(typeBeans[position].type);
            container.addView(child);
            return child;
        }

        @Override
        public int getCount() {
            // Three, one per type, as long as the types in typeBeans are distinct.
            return sparseListViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // The page object is the view itself, so identity decides the match.
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(sparseListViews.get(typeBeans[position].type));
        }
    }

    static class ViewHolder {
        TextView title;
        ImageView iv;
    }

    public static class BusinessAdapter extends BaseAdapter {
        int type;
        private Context context;
        /**
         * Filled by getData through getDataSource and read by getView and the click handler.
         */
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
            // A new row view gets a fresh holder; a recycled one brings back the holder from its
            // tag, which is set again at the end.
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
            // DEMAND gets the demand icon, and any other value gets the supply icon.
            if (businessBean.type == DEMAND) {
                holder.iv.setImageResource(R.drawable.ic_demand);
            } else {
                holder.iv.setImageResource(R.drawable.ic_supply);
            }
            convertView.setTag(holder);
            return convertView;
        }

        /**
         * Each call makes a new listener bound to this adapter's data and context; the tapped
         * row's id goes to BusinessInfo as the id extra.
         */
        public AdapterView.OnItemClickListener getOnItemClickListener() {
            return new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(context, BusinessInfo.class);
                    intent.putExtra("id", data.get(position).id);
                    context.startActivity(intent);
                }
            };
        }
    }

    public static class BusinessBean implements Serializable {
        String title;
        int id, type;
    }

    class TypeBean {
        /**
         * Pairs a tab title with the type code requested for it.
         */
        TypeBean(String name, int type) {
            this.name = name;
            this.type = type;
        }

        String name;
        int type;
    }
}
