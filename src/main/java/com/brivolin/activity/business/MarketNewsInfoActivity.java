/*
 * Shows a news article in a JavaScript-enabled WebView. getData reads the "id" extra into the id
 * field and, unless it is -1, posts it to the news-detail endpoint. The parsed bean supplies the
 * collection state for the title icon and the wapUrl loaded into the WebView. onClick comments and
 * adds collections by the id field, so commenting works before the reply arrives. Cancelling and
 * sharing wait for bean.
 */
package com.brivolin.activity.business;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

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

public class MarketNewsInfoActivity extends BaseActivity {
    WebView webView;
    /**
     * Set from the Intent in getData and reused for the comment screen and addCollection. It is
     * the news id, not a collection id.
     */
    int id;
    NewsDetailBean bean;

    /**
     * Target type for JsonUtil.get on the detail reply; this class reads only collection_id and
     * wapUrl from it.
     */
    class NewsDetailBean{
        int collection_id;            //0表示没有收藏，其他值表示收藏
        int commentNum;
        String wapUrl;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market_news);
        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(client);
        // The empty onReceivedTitle override ignores page titles as they arrive; the comment
        // branch reads webView.getTitle() when clicked instead.
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onReceivedTitle(WebView view, String title) {
            }
        });
        getData();
    }

    void getData() {
        // -1 is the fallback when no "id" extra is present. Then only a debug toast appears, bean
        // stays null, and collect and share do nothing.
        id = getIntent().getIntExtra("id",-1);
        if (id == -1)
            ContextUtil.toast_debug("news id not exist!");
        else{
            RequestParams  params = ContextUtil.newRequestParams();
            params.put("news_id",id);
            MHttpClient.post(R.string._getNewsDetail,params,new HttpHandler(){
                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    try {
                        bean = JsonUtil.get(response.getString("data"),NewsDetailBean.class);
                        setImageTitleCollect(0 != bean.collection_id);
                        webView.loadUrl(bean.wapUrl);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ContextUtil.toast(R.string.data_error);
                    }
                }
            });
        }
    }

    /**
     * Loading the URL in the same view and returning true keeps tapped links inside this WebView.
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
        switch (view.getId()) {
            case R.id.btn_write_comment: {
                Intent intent = new Intent(this, CommentActivity.class);
                // Uses the id field rather than bean, so this branch does not wait for the detail
                // reply.
                intent.putExtra("entity_id", id);
                intent.putExtra("entityType", Constant.TYPE_NEWS);
                // The comment screen's title comes from the page currently shown in the WebView,
                // not from bean.
                intent.putExtra("title", webView.getTitle());
                startActivity(intent);
            }
            break;
            case R.id.title_collect:
                // Until the detail has loaded there is nothing to collect or share.
                if (bean == null) break;
                // A non-zero collection_id means collected, so the click cancels by it; 0 adds by
                // the news id.
                if(bean.collection_id != 0)
                    CollectionManager.cancelCollection(bean.collection_id, new CollectionManager.Callback() {
                        @Override
                        public void onFinish(boolean success, int id) {
                            // On success collection_id returns to 0 so the next click adds; a
                            // failed cancel keeps the collected icon.
                            if (success)
                                bean.collection_id = 0;
                            setImageTitleCollect(!success);
                        }
                    });
                else
                    CollectionManager.addCollection(id, Constant.TYPE_NEWS, new CollectionManager.Callback() {
                        @Override
                        public void onFinish(boolean success, int id) {
                            // Here the callback's id parameter shadows the news id field; on
                            // success it is the new collection id stored in bean.
                            if (success)
                                bean.collection_id = id;
                            setImageTitleCollect(success);
                        }
                    });
                break;
            case R.id.title_share:
                if (bean == null) break;
                // Only wapUrl is shared as content.
                ShareManager.share(this, getTitle(), bean.wapUrl, "subject");
                break;
            default:
                super.onClick(view);
                break;
        }
    }
}
