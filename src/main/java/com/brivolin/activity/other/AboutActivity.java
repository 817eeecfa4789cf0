/*
 * Shows the company's About details. onCreate sizes the logo view and calls getData, which posts
 * to the about-us endpoint and parses the response's "data" string into an AboutBean. When parsing
 * yields a bean, setData fills five text views and loads the logo image into iv.
 */
package com.brivolin.activity.other;

import android.os.Bundle;
import android.widget.ImageView;

import com.jch.lib.util.ImageManager;
import com.loopj.android.http.RequestParams;
import com.brivolin.R;
import com.brivolin.activity.BaseActivity;
import com.brivolin.support.HttpHandler;
import com.brivolin.support.MHttpClient;
import com.brivolin.util.ContextUtil;
import com.brivolin.util.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutActivity extends BaseActivity {
    ImageView iv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        iv = (ImageView) findViewById(R.id.logo);
        // Sizes the logo view from the screen width with a factor of 0.5 before any data arrives.
        setImageViewWidthFullScreen(iv, .5f);
        getData();
    }

    private void getData() {
        RequestParams rq = ContextUtil.newRequestParams();
        MHttpClient.post(R.string._getAboutUs, rq, new HttpHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                try {
                    // The "data" field holds a JSON string mapped onto AboutBean. A parse failure
                    // is only logged, and setData runs only once bean holds the details.
                    bean = JsonUtil.get(response.getString("data"), AboutBean.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (bean != null) setData(bean);
            }
        });
    }

    /**
     * Holds the last parsed result. If the request fails or parsing yields no bean, it stays null,
     * setData never runs, and the views keep whatever the layout gave them.
     */
    AboutBean bean;

    void setData(AboutBean bean) {
        setText(R.id.about_name, bean.name);
        setText(R.id.about_address, bean.company_address);
        setText(R.id.about_tel, bean.company_tel);
        setText(R.id.about_email, bean.company_email);
        setText(R.id.about_url, bean.company_website);
        ImageManager.load(bean.company_logo, iv);
    }

    /**
     * company_weixin and company_about are filled by parsing but are not shown by setData.
     */
    class AboutBean {
        String company_address;
        String company_tel;
        String name;
        String company_email;
        String company_logo;
        String company_website;
        String company_weixin;
        String company_about;
    }
}
