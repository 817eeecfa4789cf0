/*
 * Builds the pager only after the category request returns, with one prebuilt ListView and
 * ProductAdapter per category. views and categories are filled in the same loop, so an index in
 * one matches the other and equals the pager position. A single ListController is moved to
 * whichever list is selected, and its callback reads the category id from that list's tag to load
 * more. getData finds the target adapter by category id, and the hosting activity's id extra, when
 * present, limits requests to one company.
 */
package com.brivolin.activity.Fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.jch.lib.view.PagerSlidingTabStrip;
import com.loopj.android.http.RequestParams;
import com.brivolin.R;
import com.brivolin.adapter.ProductAdapter;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One tab per product category, taken from getCategory(Constant.TYPE_PRODUCT). Each tab holds its
 * own list.
 */
public class ProductFragment extends Fragment {

    ViewPager pager;
    /**
     * Shared by all tabs: control() attaches it to one list at a time, and its page size is sent
     * as pagesize.
     */
    ListController controller;
    PagerSlidingTabStrip strip;
    /**
     * Index i holds the list for categories.get(i).
     */
    ArrayList<ListView> views = new ArrayList<ListView>();
    ArrayList<CategoryManager.CategoryBean> categories = new ArrayList<CategoryManager.CategoryBean>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_product_manage, null);
        init(v);
        return v;
    }

    private void init(View v) {
        pager = (ViewPager) v.findViewById(R.id.viewPage);
        controller = new ListController();
        strip = (PagerSlidingTabStrip) v.findViewById(R.id.slide_title);
        // The pager gets its adapter and the strip its pager only in the category reply.
        getCategories();
    }

    void getCategories() {
        CategoryManager.getCategory(Constant.TYPE_PRODUCT, new HttpHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                try {
                    // Parsed categories are appended to the existing list.
                    JsonUtil.getArray(response.getJSONArray("data"), CategoryManager.CategoryBean.class, categories);
                    for (int i = 0; i < categories.size(); i++) {
                        int category_id = categories.get(i).id;
                        // getListView tags each list with its category id.
                        views.add(getListView(category_id));
                    }
                    // Set before the empty check, so an empty reply still leaves a pager, just one
                    // with no pages.
                    pager.setAdapter(new ProductPageAdapter());
                    strip.setViewPager(pager);
                    // Without categories there is no tab to load.
                    if (categories.isEmpty()) return;
                    // The first tab's list is attached to the load-more controller; a tab's
                    // selection attaches its own.
                    controller.control(views.get(0), callback);
                    strip.setOnPageChangeListener(onPageChangeListener);
                    getData(categories.get(0).id, 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    ViewPager.SimpleOnPageChangeListener onPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            ListView view = views.get(position);
            // Reattaches the shared controller to the selected list, so load-more follows the
            // visible tab.
            controller.control(view, callback);
            ProductAdapter adapter = (ProductAdapter) view.getAdapter();
            // Empty means no rows yet, so page 0 is fetched.
            if (adapter.getCount() == 0) {
                getData(categories.get(position).id, 0);
            }
        }
    };

    ListController.Callback callback = new ListController.Callback() {
        @Override
        public void onLoadMore(ListView listView, int page) {
            // The tag was set as a boxed int in getListView.
            int category_id = (Integer) listView.getTag();
            getData(category_id, page);
        }
    };

    @SuppressWarnings("deprecation")
    void getData(int category_id, int page) {
        RequestParams p = ContextUtil.newRequestParams();
        p.put("category_id", category_id);
        p.put("page", page);
        p.put("pagesize", controller.getPageSize());
        // -1 when the extra is absent, and then no company_id is sent.
        int company_id = getActivity().getIntent().getIntExtra("id", -1);
        if(company_id != -1) {
            p.put("company_id", company_id);
        }
        MHttpClient.post(R.string._getProductList, p, new HttpHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                try {
                    ProductAdapter curAdapter = null;
                    // Linear search by id; the first match wins, and its index also picks the list
                    // in views.
                    for (int i = 0; i < categories.size(); i++) {
                        if (categories.get(i).id == category_id) {
                            curAdapter = (ProductAdapter) views.get(i).getAdapter();
                            break;
                        }
                    }
                    // A reply for an id not found in categories does nothing beyond a debug toast.
                    if (curAdapter == null) {
                        ContextUtil.toast_debug("category not exist!");
                        return;
                    }
                    JSONArray array = response.getJSONArray("data");
                    // Page 0 replaces the rows, so a tab selected twice before its first reply
                    // lists them once.
                    if (page == 0) curAdapter.getDataSource().clear();
                    JsonUtil.getArray(array, ProductBean.class, curAdapter.getDataSource());
                    curAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    ListView getListView(int category_id) {
        ListView list = (ListView) View.inflate(getActivity(), R.layout.listview, null);
        // Each list gets a new, empty row list of its own, which getData fills through
        // getDataSource.
        ProductAdapter adapter = new ProductAdapter(getActivity(), new LinkedList<>());
        list.setAdapter(adapter);
        list.setOnItemClickListener(adapter.getOnItemClickListener());
        list.setTag(category_id);
        return list;
    }

    public class ProductPageAdapter extends PagerAdapter {
        @Override
        public CharSequence getPageTitle(int position) {
            return categories.get(position).name;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The prebuilt list is added as it is, and destroyItem only detaches it, so loaded
            // rows are kept.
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
        public String name, description, create_time, cover, read_num, company_id, company_name;
        public int id, collection_id;
        public float price, old_price;
    }

}
