/*
 * Runs a keyword search over one entity type chosen by the intent and shows the results in one
 * paged list. init picks, per type, the request, the bean class used for parsing and an adapter
 * built over the shared data list, then attaches the list and loads page 0. Each reply, including
 * later pages from onLoadMore, is parsed into beans of that class and appended to data.
 */
package com.brivolin.activity.business;

import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.loopj.android.http.RequestParams;
import com.brivolin.R;
import com.brivolin.activity.BaseActivity;
import com.brivolin.adapter.ProductAdapterNew;
import com.brivolin.support.Constant;
import com.brivolin.support.HttpHandler;
import com.brivolin.support.MHttpClient;
import com.brivolin.util.ContextUtil;
import com.brivolin.util.JsonUtil;
import com.brivolin.util.Logger;
import com.brivolin.widget.support.ListController;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchResult extends BaseActivity {
    /**
     * Intent extra keys for the entity type and the search text; callers put values under these
     * names.
     */
    public static final String EXTRA_ENTITY_TYPE = "search_type";
    public static final String EXTRA_KEYWORDS    = "search_keys";
    String keywords;
    int entity;
    public BaseAdapter adapter;
    int url;
    /**
     * Raw list shared by the chosen adapter and the parser, so appended beans show on the next
     * notify.
     */
    ArrayList data;
    Class beanClass;
    AdapterView.OnItemClickListener l;
    ListController controller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_layout);
        controller = new ListController();
        init();
    }

    void init() {
        keywords = getIntent().getStringExtra(SearchResult.EXTRA_KEYWORDS);
        // -1 when no type was given, which falls to the default branch.
        entity = getIntent().getIntExtra(SearchResult.EXTRA_ENTITY_TYPE, -1);

        // The type and keywords are logged and also appended to the error toast for unknown types.
        String debug = " #" + entity + " #" + keywords;
        Logger.i(debug);

        switch (entity) {
            // Each case sets the request, the bean class to parse into, and an adapter over the
            // same data list together; they must agree, since the parsed beans are read by that
            // adapter.
            case Constant.TYPE_EMPLOY:
                url = R.string._getJobList;

                beanClass = EmployActivity.EmployBean.class;
                data = new ArrayList();
                adapter = new EmployActivity.EmployAdapter(this, data);
                l = ((EmployActivity.EmployAdapter) adapter).getOnItemClickListener();
                break;

            case Constant.TYPE_PRODUCT:
                url = R.string._getProductList;

                beanClass = ProductManageActivity.ProductBean.class;
                data = new ArrayList();
                adapter = new ProductAdapterNew(this, data);
                l = ((ProductAdapterNew) adapter).getOnItemClickListener();
                break;

            case Constant.TYPE_BUSINESS:
                url = R.string._getOpportunityList;

                beanClass = BusinessOpportunityActivity.BusinessBean.class;
                data = new ArrayList();
                adapter = new BusinessOpportunityActivity.BusinessAdapter(this, data);
                l = ((BusinessOpportunityActivity.BusinessAdapter) adapter).getOnItemClickListener();
                break;

            default:
                // Unknown types only show the toast and return before the list is attached and any
                // request is sent.
                ContextUtil.toast(getString(R.string.search_type_denied) + debug);
                return;
        }

        showList(adapter, l);
        getData(0);
    }

    /**
     * Sends the same keywords with the given page, and appends the parsed beans to data rather
     * than replacing them.
     */
    void getData(int page) {
        RequestParams params = ContextUtil.newRequestParams();
        params.put("keywords", keywords);
        params.put("page", page);
        params.put("pagesize", controller.getPageSize());
        MHttpClient.post(url, params, new HttpHandler() {

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                try {
                    JsonUtil.getArray(response.getJSONArray("data"), beanClass, data);
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    void showList(BaseAdapter adapter, AdapterView.OnItemClickListener l) {
        ListView list = (ListView) findViewById(R.id.list);
        // The controller is attached before the adapter is set, and it calls onLoadMore for later
        // pages.
        controller.control(list, this);
        list.setAdapter(adapter);
        list.setOnItemClickListener(l);
    }

    @Override
    public void onLoadMore(ListView v, int page) {
        getData(page);
    }
}
