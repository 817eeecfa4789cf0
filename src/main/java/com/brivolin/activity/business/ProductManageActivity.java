/*
 * Shows the products of each product category as tabs over a pager, optionally limited to one
 * company by the intent's id. getCategories builds one ListView per category, index-aligned with
 * categories, and each list keeps its category id as its tag. The single ListController is moved
 * to whichever list is on screen, and its load-more callback reads that tag to request the next
 * page. getData finds the target list's adapter by category id, so replies land in the right tab
 * even after the user has switched away.
 */
package com.brivolin.activity.business;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.jch.lib.view.PagerSlidingTabStrip;
import com.loopj.android.http.RequestParams;
import com.brivolin.R;
import com.brivolin.activity.BaseActivity;
import com.brivolin.adapter.ProductAdapterNew;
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

public class ProductManageActivity extends BaseActivity {

    ViewPager pager;
    /**
     * One list per category at the same index; the pager hands these same views out again and
     * never rebuilds them, so loaded rows survive swipes.
     */
    ArrayList<ListView> views = new ArrayList<>();
    ArrayList<CategoryManager.CategoryBean> categories = new ArrayList<>();
    ListController controller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product);

        pager = (ViewPager) findViewById(R.id.viewPage);
        // Unlike the news screen, the controller starts unattached and is pointed at a list with
        // control as tabs change.
        controller = new ListController();
        getCategories();
    }

    void getCategories() {
        CategoryManager.getCategory(Constant.TYPE_PRODUCT, new HttpHandler() {

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                try {
                    JsonUtil.getArray(response.getJSONArray("data"), CategoryManager.CategoryBean.class, categories);
                    for (int i = 0; i < categories.size(); i++) {
                        // Each list is tagged with its category id, which the load-more callback
                        // reads back.
                        views.add(getListView(categories.get(i).id));
                    }
                    pager.setAdapter(new ProductPageAdapter());

                    PagerSlidingTabStrip tab = (PagerSlidingTabStrip) findViewById(R.id.slide_title);
                    // The tab strip is bound after the pager adapter is set, so it can read the
                    // page titles.
                    tab.setViewPager(pager);
                    // Without categories there is no tab to load.
                    if (categories.isEmpty()) return;
                    //设置列表控制回调，用于滑动翻页
                    controller.control(views.get(0), callback);
                    //设置tab及pager的切换回调，用于初始加载第一页
                    tab.setOnPageChangeListener(onPageChangeListener);
                    //加载第一个Tab下的列表
                    getData(categories.get(0).id, 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Requests one page for a category and appends it to that category's adapter; page 0 first
     * empties the rows.
     */
    void getData(final int category_id, int page) {
        RequestParams params = ContextUtil.newRequestParams();
        params.put("category_id", category_id);
        params.put("page", page);
        params.put("pagesize", controller.getPageSize());

        // The intent's id limits results to one company; with the -1 fallback, no company_id is
        // sent.
        int company_id = getIntent().getIntExtra("id", -1);
        if (company_id != -1) {
            params.put("company_id", company_id);
        }

        MHttpClient.post(R.string._getProductList, params, new HttpHandler() {

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                try {
                    //找到当前正在刷新的列表
                    ProductAdapterNew curAdapter = null;
                    for (int i = 0; i < categories.size(); i++) {
                        // Linear search by id ties the reply to its tab's list regardless of which
                        // tab is now on screen.
                        if (categories.get(i).id == category_id) {
                            curAdapter = (ProductAdapterNew) views.get(i).getAdapter();
                            break;
                        }
                    }

                    if (curAdapter == null) {
                        // A reply whose category is not in the list only shows a debug toast and
                        // changes nothing.
                        ContextUtil.toast_debug("category not exist!");
                        return;
                    }

                    //加载数据
                    // Page 0 replaces the rows, so a tab selected twice before its first reply
                    // lists them once.
                    if (page == 0) curAdapter.getDataSource().clear();
                    JsonUtil.getArray(
                            response.getJSONArray("data"),
                            ProductBean.class, curAdapter.getDataSource());
                    curAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Makes a list with its own empty adapter, whose item clicks are handled by that adapter.
     */
    ListView getListView(int category_id) {
        //初始化一个ListView
        ListView list = (ListView) View.inflate(this, R.layout.listview, null);
        ProductAdapterNew adapter = new ProductAdapterNew(this, new LinkedList<ProductBean>());
        list.setAdapter(adapter);
        list.setOnItemClickListener(adapter.getOnItemClickListener());
        list.setTag(category_id);
        return list;
    }

    //Tab与Pager切换监听
    ViewPager.SimpleOnPageChangeListener onPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override//切换到某个Tab时的回调
        public void onPageSelected(int position) {
            //进入界面时，查看下总数是否为0？如果为0，则加载数据
            controller.control(views.get(position), callback);
            ProductAdapterNew adapter = (ProductAdapterNew) views.get(position).getAdapter();
            // A tab loads page 0 only while it has no rows, so revisiting a filled tab does not
            // refetch.
            if (adapter.getCount() == 0) {
                getData(categories.get(position).id, 0);
            }
        }
    };

    //列表的加载更多事件回调
    ListController.Callback callback = new ListController.Callback() {
        @Override
        public void onLoadMore(ListView v, int page) {
            // The tag set in getListView gives the category for the next page.
            getData((Integer) v.getTag(), page);
        }
    };

    public class ProductPageAdapter extends PagerAdapter {

        @Override
        public CharSequence getPageTitle(int position) {
            return categories.get(position).name;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Stored views are reused as pages; destroyItem only detaches them, so their rows and
            // scroll state survive.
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

    public static class ProductBean implements Serializable {
        public String cover;
        public String company_id;
        public String company_name;
        public String create_time;
        public String description;
        public int    id;
        public float  old_price;
        public float  price;
        public String read_num;
        public String name;
        /**
         * Package-private so the detail screen in this package can read and update it; 0 means not
         * collected.
         */
        int collection_id;
    }
}
