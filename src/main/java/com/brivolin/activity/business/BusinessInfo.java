/*
 * Shows one business opportunity whose id arrives as the "id" intent extra. onCreate binds the
 * views, sets up the WebView and calls getData, which posts the id to the opportunity-detail
 * endpoint. On success the "data" member is parsed into the bean field, and showData fills the
 * header and picks either plain text or a web page for the body. onClick reads that same bean to
 * toggle the favourite state through CollectionManager and to share the title and wap URL, so both
 * need the reply to have arrived first.
 */
package com.brivolin.activity.business;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.brivolin.R;
import com.brivolin.activity.BaseActivity;
import com.brivolin.support.CollectionManager;
import com.brivolin.support.Constant;
import com.brivolin.support.HttpHandler;
import com.brivolin.support.MHttpClient;
import com.brivolin.support.ShareManager;
import com.brivolin.util.ContextUtil;
import com.brivolin.util.JsonUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class BusinessInfo extends BaseActivity {

    WebView wv_content;
    TextView tv_time;
    TextView tv_num;
    TextView tv_title;
    TextView tv_content;

    /**
     * Opportunity id from the intent; -1 when the extra is absent, and it is still sent to the
     * server as given.
     */
    int id;
    /**
     * Null until the detail request succeeds; showData and onClick both read it.
     */
    BusinessDetailBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_info);
        wv_content = (WebView) findViewById(R.id.wv_content);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_num = (TextView) findViewById(R.id.tv_num);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_content = (TextView) findViewById(R.id.tv_content);

        id = getIntent().getIntExtra("id", -1);
        wv_content.getSettings().setJavaScriptEnabled(true);
        // JavaScript is on, and every link the page follows is loaded back into the same WebView;
        // returning true tells WebView the URL was handled here, so navigation stays inside the
        // activity.
        wv_content.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        // The reply arrives asynchronously, so bean stays null until the success callback runs.
        getData();
    }

    void getData() {
        RequestParams params = ContextUtil.newRequestParams();
        params.put("opportunity_id", id);
        MHttpClient.post(R.string._getOpportunityDetail, params, new HttpHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                try {
                    // The "data" member is read as a string and handed to JsonUtil for mapping
                    // onto the bean; a missing member throws JSONException, which shows the
                    // data-error toast and leaves bean null.
                    bean = JsonUtil.get(response.getString("data"), BusinessDetailBean.class);
                    showData();
                } catch (JSONException e) {
                    e.printStackTrace();
                    ContextUtil.toast(R.string.data_error);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Until the detail has loaded, only the back control works.
        if (bean == null && v.getId() != R.id.title_back) return;
        switch (v.getId()) {
            case R.id.title_collect:
                // A collection_id of 0 means not favourited; any other value is the id of the
                // favourite, which is what a later cancel is called with.
                if (bean.collection_id == 0) {
                    CollectionManager.addCollection(bean.id, Constant.TYPE_BUSINESS,
                            new CollectionManager.Callback() {
                                @Override
                                public void onFinish(boolean success, int collection_id) {
                                    if (success) {
                                        bean.collection_id = collection_id;
                                    }
                                    // The icon shows collected only when the add succeeded, and
                                    // the new collection_id is kept only in that case.
                                    setImageTitleCollect(success);
                                }
                            });
                } else {
                    CollectionManager.cancelCollection(bean.collection_id, new CollectionManager.Callback() {
                        @Override
                        public void onFinish(boolean success, int collection_id) {
                            if (success) {
                                bean.collection_id = collection_id;
                            }
                            // After a cancel the icon shows not collected on success and stays
                            // collected on failure, hence the negation.
                            setImageTitleCollect(!success);
                        }
                    });
                }
                break;
            case R.id.title_share:
                // Shares the title and wap URL; the last argument is a fixed subject string.
                ShareManager.share(this, bean.title, bean.wapUrl, "subject");
                break;
            default:
                super.onClick(v);
        }
    }

    void showData() {
        tv_title.setText(bean.title);
        tv_time.setText(bean.create_time);
        // num is passed as a string argument to the num_s format resource.
        tv_num.setText(getString(R.string.num_s, bean.num));
        // Initial icon follows the same rule as onClick: a non-zero collection_id means collected.
        setImageTitleCollect(bean.collection_id != 0);
        // An empty or null wapUrl shows the plain content text and hides the WebView; otherwise
        // the page at wapUrl is loaded and the text hidden, so only one body view is visible.
        if (TextUtils.isEmpty(bean.wapUrl)) {
            tv_content.setVisibility(View.VISIBLE);
            wv_content.setVisibility(View.GONE);
            tv_content.setText(bean.content);
        } else {
            wv_content.setVisibility(View.VISIBLE);
            tv_content.setVisibility(View.GONE);
            wv_content.loadUrl(bean.wapUrl);
        }
    }

    /**
     * Fields mirror the detail JSON keys mapped by JsonUtil; collection_id is also changed locally
     * by onClick after an add or cancel.
     */
    public static class BusinessDetailBean implements Serializable {
        public String app_id;
        public String company_id;
        public String content;
        public String create_time;
        public int id;
        public String is_delete;
        public String num;
        public String position;
        public String read_num;
        public String title;
        public String type;
        public String wapUrl;
        public int collection_id;
    }
}
