/*
 * Shows one job posting, fetched by the id from the intent, in a WebView that a radio group
 * switches between the job page and the company page. getData loads the detail into bean, opens
 * job_url and sets the collect icon; until that reply arrives the click and radio handlers ignore
 * input. onClick opens the comment screen, toggles the favourite through CollectionManager or
 * shares the job URL, all from the loaded bean.
 */
package com.brivolin.activity.business;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RadioGroup;

import com.loopj.android.http.RequestParams;
import com.brivolin.R;
import com.brivolin.activity.BaseActivity;
import com.brivolin.activity.other.CommentActivity;
import com.brivolin.support.CollectionManager;
import com.brivolin.support.Constant;
import com.brivolin.support.HttpHandler;
import com.brivolin.support.MHttpClient;
import com.brivolin.support.ShareManager;
import com.brivolin.util.ContextUtil;
import com.brivolin.util.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class EmployInfoActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    /**
     * Job id from the intent, -1 if missing, sent as the request's id parameter.
     */
    int id;
    /**
     * Null until the detail reply is parsed.
     */
    EmployActivity.EmployBean bean;
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employ_info);
        id = getIntent().getIntExtra("id", -1);
        ((RadioGroup) findViewById(R.id.rb_employ)).setOnCheckedChangeListener(this);
        webView = (WebView) findViewById(R.id.content);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links followed inside the page load into this same WebView instead of leaving the
        // activity.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        getData();
    }

    void getData() {
        RequestParams params = ContextUtil.newRequestParams();
        params.put("id", id);
        MHttpClient.post(R.string._getJobDetail, params, new HttpHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                try {
                    bean = JsonUtil.get(response.getString("data"), EmployActivity.EmployBean.class);
                    // The job page is shown first, whichever radio button is checked.
                    webView.loadUrl(bean.job_url);
                    // A non-zero collection_id means the job is already collected.
                    setImageTitleCollect(bean.collection_id != 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Until the detail has loaded, only the back control works.
        if (bean == null && v.getId() != R.id.title_back) return;
        switch (v.getId()) {
            case R.id.btn_write_comment:
                Intent intent = new Intent(this, CommentActivity.class);
                // The comment screen gets the job id, the employ entity type and the job title.
                intent.putExtra("entity_id", bean.id);
                intent.putExtra("entityType", Constant.TYPE_EMPLOY);
                intent.putExtra("title", bean.title);
                startActivity(intent);
                break;
            case R.id.title_collect:
                // 0 means not collected; any other value is the id the cancel call needs.
                if(bean.collection_id == 0){
                    CollectionManager.addCollection(bean.id, Constant.TYPE_EMPLOY,
                            new CollectionManager.Callback() {
                                @Override
                                public void onFinish(boolean success, int collection_id) {
                                    if(success){
                                        bean.collection_id = collection_id;
                                    }
                                    setImageTitleCollect(success);
                                }
                            });
                }else{
                    CollectionManager.cancelCollection(bean.collection_id, new CollectionManager.Callback() {
                        @Override
                        public void onFinish(boolean success, int collection_id) {
                            if(success){
                                // A successful cancel resets the id to 0, so the next tap adds the
                                // favourite again.
                                bean.collection_id = 0;
                            }
                            // The icon stays collected if the cancel failed.
                            setImageTitleCollect(!success);
                        }
                    });
                }
                break;
            case R.id.title_share:
                // Shares the activity's own title together with the job URL.
                ShareManager.share(this, getTitle(), bean.job_url, "subject");
                break;
            default:
                super.onClick(v);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Checks made before the detail arrives are ignored, so no URL is loaded then.
        if (bean == null) return;
        switch (checkedId) {
            case R.id.job_detail:
                webView.loadUrl(bean.job_url);
                break;
            case R.id.company_info:
                // Shows the company's page in the same WebView, replacing the job page.
                webView.loadUrl(bean.company_url);
                break;
        }
    }
}
