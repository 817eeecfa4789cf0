/*
 * Builds one paged list per exhibition category. getCategories fetches the categories, creates a
 * ListView for each and hands them to the ViewPager through ExhibitionPageAdapter. The categories
 * and views lists run in parallel, index i of one matching index i of the other, and lookups by
 * position or category id depend on that. A single ListController is moved to whichever list is
 * visible. Its load-more callback, the page-change listener and the first load all call getData,
 * which appends the reply to that list's adapter. Tapping a row opens ExhibitionInfo with the
 * row's id.
 */
package com.brivolin.activity.business;

import android.content.Context;
import android.content.Intent;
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

import com.jch.lib.util.ImageManager;
import com.jch.lib.view.PagerSlidingTabStrip;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.brivolin.R;
import com.brivolin.activity.BaseActivity;
import com.brivolin.support.CategoryManager;
import com.brivolin.support.Constant;
import com.brivolin.support.HttpHandler;
import com.brivolin.support.MHttpClient;
import com.brivolin.util.ContextUtil;
import com.brivolin.util.JsonUtil;
import com.brivolin.widget.support.ListController;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tabbed exhibition lists, one ListView per category returned by
 * getCategory(Constant.TYPE_EXHIBITION), shown in a ViewPager under a sliding tab strip.
 */
public class ExhibitionActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    ViewPager pager;
    ListController controller;
    /**
     * Parallel to categories: views.get(i) shows categories.get(i), and each ListView's tag holds
     * that category's id.
     */
    ArrayList<ListView> views = new ArrayList<>();
    ArrayList<CategoryManager.CategoryBean> categories = new ArrayList<>();

    /**
     * Shared by all lists; the tag set in getListView tells it which category to fetch the next
     * page for.
     */
    ListController.Callback callback = new ListController.Callback() {
        @Override
        public void onLoadMore(ListView listView, int page) {
            // The cast relies on getListView having stored an Integer tag.
            getData((Integer) listView.getTag(), page);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exhibition);
        pager = (ViewPager) findViewById(R.id.viewPage);
        // One controller serves every page; onPageSelected re-points it at the visible list.
        controller = new ListController();
        getCategories();
    }

    void getCategories() {
        CategoryManager.getCategory(Constant.TYPE_EXHIBITION, new HttpHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                try {
                    // Fills categories in place, which matters because the page adapter and the
                    // page listener read this same list.
                    JsonUtil.getArray(response.getJSONArray("data"), CategoryManager.CategoryBean.class, categories);
                    // All lists are created before the adapter is set, so getCount and
                    // instantiateItem can index views at once.
                    for (int i = 0; i < categories.size(); i++)
                        views.add(getListView(categories.get(i).id));

                    pager.setAdapter(new ExhibitionPageAdapter());
                    PagerSlidingTabStrip slidingTitle = (PagerSlidingTabStrip) findViewById(R.id.slide_title);
                    slidingTitle.setViewPager(pager);

                    // Without categories there is no tab to load.
                    if (categories.isEmpty()) return;
                    // The first tab gets the controller and page 0 directly, because ViewPager
                    // does not report the initially shown page as a selection.
                    controller.control(views.get(0), callback);
                    slidingTitle.setOnPageChangeListener(onPageChangeListener);
                    getData(categories.get(0).id, 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The reply handler uses category_id to find the list and page to decide whether to clear it,
     * which is why both are final. pageSize comes from the controller.
     */
    void getData(final int category_id, final int page) {
        RequestParams requestParams = ContextUtil.newRequestParams();
        requestParams.put("category_id", category_id);
        requestParams.put("page", page);
        requestParams.put("pageSize", controller.getPageSize());
        MHttpClient.post(R.string._getShowList, requestParams, new HttpHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                ExhibitionAdapter curAdapter = null;
                try {
                    // find the list belonging to the requested category
                    for (int i = 0; i < categories.size(); i++)
                        if (categories.get(i).id == category_id) {
                            curAdapter = (ExhibitionAdapter) views.get(i).getAdapter();
                            break;
                        }
                    // Reached when category_id matches no loaded category; the reply is then
                    // dropped with a debug toast.
                    if (curAdapter == null) {
                        ContextUtil.toast_debug("category not exist!");
                        return;
                    }
                    // Results are appended to the adapter's LinkedList, so later pages extend
                    // earlier ones instead of replacing them. Page 0 replaces the rows, so a tab
                    // selected twice before its first reply lists them once.
                    if (page == 0) curAdapter.getDataSource().clear();
                    // Writes into the same LinkedList the adapter reads, so notifyDataSetChanged
                    // is enough to show the new rows.
                    JsonUtil.getArray(response.getJSONArray("data"), ExhibitionBean.class, curAdapter.getDataSource());
                    curAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Each list gets its own adapter over an empty LinkedList. That empty adapter is what
     * onPageSelected checks to decide whether a first load is needed.
     */
    ListView getListView(int category_id) {
        ListView lv = (ListView) View.inflate(this, R.layout.listview, null);
        lv.setAdapter(new ExhibitionAdapter(this, new LinkedList<ExhibitionBean>()));
        lv.setOnItemClickListener(this);
        // The int autoboxes to Integer, matching the cast in the load-more callback.
        lv.setTag(category_id);
        return lv;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ExhibitionAdapter adapter = (ExhibitionAdapter) parent.getAdapter();
        Intent intent = new Intent(this, ExhibitionInfo.class);
        // Only the row's id is passed on; ExhibitionInfo fetches the full detail itself.
        intent.putExtra("id", adapter.getDataSource().get(position).id);
        startActivity(intent);
    }

    ViewPager.SimpleOnPageChangeListener onPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // Switching tabs moves the shared controller to the new list. A list with no rows yet
            // is loaded from page 0, while a list already filled keeps its rows and is not fetched
            // again.
            controller.control(views.get(position), callback);
            ExhibitionAdapter adapter = (ExhibitionAdapter) views.get(position).getAdapter();
            if (adapter.getCount() == 0)
                getData(categories.get(position).id, 0);
        }
    };

    /**
     * Holds the LinkedList handed in by getListView by reference. As a result, getData's additions
     * through getDataSource appear on the next notifyDataSetChanged.
     */
    class ExhibitionAdapter extends BaseAdapter {
        private LinkedList<ExhibitionBean> data;
        private DisplayImageOptions options;
        private Context context;

        ExhibitionAdapter(Context context, LinkedList<ExhibitionBean> list) {
            this.context = context;
            options = ContextUtil.getSquareImgOptions();
            this.data = list;
        }

        public LinkedList<ExhibitionBean> getDataSource() {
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
            // Row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // New rows inflate the layout and build a holder. Recycled rows reuse the holder
            // stored in their tag, which is set again on every call below.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.list_item_exhibition, null);
                holder = new ViewHolder();
                holder.cover = (ImageView) convertView.findViewById(R.id.cover);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.time = (TextView) convertView.findViewById(R.id.time);
            } else
                holder = (ViewHolder) convertView.getTag();

            ExhibitionBean bean = data.get(position);
            ImageManager.load(bean.cover, holder.cover, options);
            holder.title.setText(bean.title);
            // create_time is formatted into the exhibition_time string resource.
            holder.time.setText(getString(R.string.exhibition_time, bean.create_time));
            convertView.setTag(holder);
            return convertView;
        }
    }

    class ViewHolder {
        ImageView cover;
        TextView title;
        TextView time;
    }

    /**
     * Parsed both from list rows here and from the detail reply in ExhibitionInfo, so both
     * endpoints fill the same fields.
     */
    public static class ExhibitionBean implements Serializable {
        int id;
        String title;
        int collection_id;
        String create_time;
        String company_name;
        int company_id;
        String start_time;
        String cover;
        String from;
        String read_num;
        String wapUrl;
    }


    /**
     * Pages are the prebuilt ListViews themselves. isViewFromObject therefore compares identity,
     * and destroyItem only detaches the view, leaving its adapter and rows intact for when the
     * page returns.
     */
    class ExhibitionPageAdapter extends PagerAdapter {
        @Override
        public CharSequence getPageTitle(int position) {
            // Titles come from categories at the same index as views.
            return categories.get(position).name;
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
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(views.get(position));
        }
    }
}
