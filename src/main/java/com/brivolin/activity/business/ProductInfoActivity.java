/*
 * Loads one product's detail by the id passed in the intent and fills the screen with it. After
 * the reply is stored in bean, the title bar actions work on it: toggling the collection through
 * CollectionManager, sharing a text summary and opening the comment screen. Until bean is set,
 * every action except back is ignored.
 */
package com.brivolin.activity.business;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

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

public class ProductInfoActivity extends BaseActivity {

    int id;
    ProductManageActivity.ProductBean bean;
    ImageView cover;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_info);

        // -1 is the fallback when the caller gave no id, and it is still sent as product_id.
        id = getIntent().getIntExtra("id", -1);

        cover = (ImageView) findViewById(R.id.cover);
        setImageViewWidthFullScreen(cover, 0.5f);

        getData();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    void getData() {
        RequestParams params = ContextUtil.newRequestParams();
        params.put("product_id", id);
        MHttpClient.post(R.string._getProductDetail, params, new HttpHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                try {
                    // The detail arrives as a string under "data" and is parsed into the shared
                    // ProductBean type, whose collection_id then drives the collect icon.
                    bean = JsonUtil.get(response.getString("data"), ProductManageActivity.ProductBean.class);
                    setData(bean);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    void setData(ProductManageActivity.ProductBean data) {
        // A collection_id of 0 means not collected; any other value is the collection's id and
        // shows the collected icon.
        setImageTitleCollect(data.collection_id != 0);

        setText(R.id.product_name, data.name);
        // Numbers are turned into text by string concatenation, so a price of 12.5f is shown as
        // "12.5".
        setText(R.id.tv_new_price, "" + data.price);
        setText(R.id.tv_old_price, "" + data.old_price);
        setText(R.id.tv_belong_company, data.company_name);
        setText(R.id.tv_describe, data.description);
        ImageManager.load(data.cover, cover);
    }

    @Override
    public void onClick(View v) {
        // Until the detail has loaded, only the back control works.
        if (bean == null && v.getId() != R.id.title_back) return;
        switch (v.getId()) {
            case R.id.title_collect:
                // The branch depends on collection_id, 0 meaning not collected.
                if (bean.collection_id == 0) {
                    CollectionManager.addCollection(bean.id, Constant.TYPE_PRODUCT, new CollectionManager.Callback() {
                        @Override
                        public void onFinish(boolean success, int collection_id) {
                            if (success) {
                                // The new collection id is kept so a later tap takes the cancel
                                // branch.
                                bean.collection_id = collection_id;
                            }
                            // The icon shows collected only if the add succeeded.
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
                            // After a cancel, the icon stays collected only if the cancel failed.
                            setImageTitleCollect(!success);
                        }
                    });
                }
                break;

            case R.id.title_share:
                // The share text is the name, then current and old price on one line, then the
                // description.
                StringBuilder text = new StringBuilder();
                text
                        .append(bean.name).append("\n")
                        .append(getString(R.string.now_price)).append(bean.price)
                        .append(",").append(getString(R.string.old_price)).append(bean.old_price)
                        .append("\n").append(bean.description);

                ShareManager.share(this, bean.name, text.toString(), "subject");
                break;

            case R.id.btn_write_comment:
                Intent intent = new Intent(this, CommentActivity.class);
                // The comment screen is told which product and entity type it belongs to, with the
                // product name as its title.
                intent.putExtra("entity_id", bean.id);
                intent.putExtra("entityType", Constant.TYPE_PRODUCT);
                intent.putExtra("title", bean.name);
                startActivity(intent);
                break;

            default:
                super.onClick(v);
                break;
        }
    }
}
