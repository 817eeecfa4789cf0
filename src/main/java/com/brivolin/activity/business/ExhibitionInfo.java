/*
 * Shows one exhibition's detail. onCreate sets up a JavaScript-enabled WebView that keeps link
 * navigation inside itself, then getExhibitionDetail posts the "id" extra to the show-detail
 * endpoint. The reply replaces bean and fills the time, source, title and cover views, loads
 * wapUrl into the WebView and sets the collect icon. onClick relies on bean for commenting,
 * toggling the collection and sharing, so it ignores everything but back while bean is null.
 */
package com.brivolin.activity.business;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.jch.lib.util.ImageManager;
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

public class ExhibitionInfo extends BaseActivity {
    ExhibitionActivity.ExhibitionBean bean;
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exhibition_info);
        // Null unless the Intent carries a "bean" extra; the detail reply overwrites it either
        // way.
        bean = (ExhibitionActivity.ExhibitionBean) getIntent().getSerializableExtra("bean");
        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(client);
        getExhibitionDetail();
    }

    void getExhibitionDetail() {
        // -1 when there is no "id" extra; the request is still sent with that value.
        int id = getIntent().getIntExtra("id", -1);
        RequestParams requestParams = ContextUtil.newRequestParams();
        requestParams.put("id", id);
        MHttpClient.post(R.string._getShowDetail, requestParams, new HttpHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                try {
                    // Replaces any bean taken from the Intent, so onClick works with the server's
                    // collection_id.
                    bean = JsonUtil.get(response.getString("data"), ExhibitionActivity.ExhibitionBean.class);
                    TextView time = (TextView) findViewById(R.id.time);
                    TextView source = (TextView) findViewById(R.id.source);
                    TextView title = (TextView) findViewById(R.id.title);
                    ImageView cover = (ImageView) findViewById(R.id.cover);
                    time.setText(bean.start_time);
                    // The from field is formatted into the source_s string resource.
                    source.setText(getString(R.string.source_s, bean.from));
                    title.setText(bean.title);
                    ImageManager.load(bean.cover, cover, ContextUtil.getSquareImgOptions());
                    webView.loadUrl(bean.wapUrl);
                    // A non-zero collection_id shows the collected icon.
                    setImageTitleCollect(0 != bean.collection_id);
                    ImageManager.load(bean.cover, (ImageView) findViewById(R.id.cover));
                } catch (JSONException e) {
                    e.printStackTrace();
                    ContextUtil.toast(R.string.data_error);
                }
            }
        });
    }

    /**
     * Loading the URL in the same view and returning true keeps tapped links inside this WebView
     * instead of handing them to another app.
     */
    private WebViewClient client = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    };

    @Override
    public void onClick(View view) {
        Intent intent;
        // Until the detail has loaded, only the back control works.
        if (bean == null && view.getId() != R.id.title_back) return;
        switch (view.getId()) {
            case R.id.btn_write_comment:
                intent = new Intent(this, CommentActivity.class);
                intent.putExtra("entity_id", bean.id);
                intent.putExtra("entityType", Constant.TYPE_EXHIBITION);
                intent.putExtra("title", bean.title);
                startActivity(intent);
                break;
            case R.id.title_collect:
                // A collection_id of 0 means not collected, so the click adds; otherwise it
                // cancels by that id.
                if (bean.collection_id == 0)
                    CollectionManager.addCollection(bean.id, Constant.TYPE_EXHIBITION, new CollectionManager.Callback() {
                        @Override
                        public void onFinish(boolean success, int collection_id) {
                            bean.collection_id = collection_id;
                            setImageTitleCollect(success);
                        }
                    });
                else
                    CollectionManager.cancelCollection(bean.collection_id, new CollectionManager.Callback() {
                        @Override
                        public void onFinish(boolean success, int id) {
                            // After a successful cancel, collection_id returns to 0 so the next
                            // click adds again. After a failed one, the icon stays collected.
                            if (success)
                                bean.collection_id = 0;
                            setImageTitleCollect(!success);
                        }
                    });
                break;
            case R.id.title_share:
                // Only wapUrl is shared as content, with the activity title as the title.
                ShareManager.share(this, getTitle(), bean.wapUrl, "subject");
                break;
            default:
                super.onClick(view);
                break;
        }
    }
}
