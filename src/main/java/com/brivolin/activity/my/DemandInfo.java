/*
 * Shows one demand, fetched by the id it was started with, and lets the user edit it.
 * getDemandDetail posts that id and stores the parsed detail in bean; showData then fills the text
 * fields. When a wapUrl is present, the content is shown by loading that URL in the WebView, and
 * when it is absent the plain content text is shown. The title button passes bean to EditPublish
 * in modify mode, and a RESULT_OK result makes the screen fetch the detail again.
 */
package com.brivolin.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.brivolin.R;
import com.brivolin.activity.BaseActivity;
import com.brivolin.activity.business.BusinessInfo;
import com.brivolin.support.HttpHandler;
import com.brivolin.support.MHttpClient;
import com.brivolin.util.ContextUtil;
import com.brivolin.util.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class DemandInfo extends BaseActivity {
    /**
     * 需求id
     */
    public static final String EXTRA_ID = "id";

    /**
     * Request code used when opening EditPublish; onActivityResult looks only at the result code,
     * not at this value.
     */
    public static final int REQUEST_CODE = 100;

    TextView tv_title;
    TextView tv_time;
    TextView tv_num;
    TextView tv_content;
    WebView wv_content;

    int id;

    /**
     * Null until the first successful fetch; showData uses null to mean there is no data.
     */
    BusinessInfo.BusinessDetailBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demand_info);

        wv_content = (WebView) findViewById(R.id.wv_content);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_num = (TextView) findViewById(R.id.tv_num);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_content = (TextView) findViewById(R.id.tv_content);

        // Falls back to -1 when the starting intent has no "id" extra, and that -1 is then sent to
        // the server as is.
        id = getIntent().getIntExtra("id", -1);

        wv_content.getSettings().setJavaScriptEnabled(true);
        wv_content.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads every link in this same WebView and returns true, so the page never leaves
                // the app for a browser.
                view.loadUrl(url);
                return true;
            }
        });

        setTitleButtonText(getString(R.string.modify));//设置Title右边按钮文字

        getDemandDetail();

    }

    void getDemandDetail() {
        RequestParams params = ContextUtil.newRequestParams();
        params.put("id", id);
        MHttpClient.post(R.string._getDemandDetail, params, new HttpHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                try {
                    // If "data" is missing, the JSONException skips showData, so the screen keeps
                    // whatever it showed before.
                    bean = JsonUtil.get(response.getString("data"), BusinessInfo.BusinessDetailBean.class);
                    showData();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                // On failure bean keeps its old value; on the first load that is null, so the
                // no-data layout is shown.
                showData();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_btn://title button
                Intent intent = new Intent(this, EditPublish.class);//跳转到发布商机界面
                // The bean is passed as it is, null included, when the detail never loaded.
                intent.putExtra("bean", bean);//将当前需求的信息传递到发布界面，用于修改
                // EditPublish compares this title with the same modify string to decide between
                // updating and adding.
                intent.putExtra(EditPublish.EXTRA_TITLE, getString(R.string.modify));//发布界面title设置为修改
                startActivityForResult(intent, REQUEST_CODE);
                break;
            default:
                super.onClick(v);
        }
    }

    /**
     * 显示数据
     */
    void showData() {
        if (null == bean) {
            // Swaps out the whole layout, so the detail views found in onCreate are no longer on
            // screen afterwards.
            setContentView(R.layout.no_data_layout);
            setTitle(R.string.none);
        } else {
            tv_title.setText(bean.title);
            tv_time.setText(bean.create_time);
            tv_num.setText(getString(R.string.num_s, bean.num));

            // A null or empty wapUrl chooses the text view; any other value loads the page, and
            // only one of the two views is visible.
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
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode) {//修改了商机信息
            // The id is read again from the intent that started this screen, not from the result
            // Intent's extras, and is then fetched again.
            id = getIntent().getIntExtra("id", -1);
            getDemandDetail();
        }
    }
}
