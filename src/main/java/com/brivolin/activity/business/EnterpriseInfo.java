/*
 * Shows one company's detail screen. onCreate sizes the logo view and calls getData, which reads
 * the company id from the launching Intent's "id" extra and posts it to the company-detail
 * endpoint. The reply's "data" string is parsed into a CompanyDetailBean kept in the bean field.
 * setData then fills the name, contact, phone, address, logo and collect icon from it. onClick
 * reuses that shared bean to open related screens by company id, toggle the collection and share
 * the name with its web address.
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
import com.brivolin.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class EnterpriseInfo extends BaseActivity{
    ImageView iv_logo;
    /**
     * Null until the detail request succeeds; onClick checks it before running any branch that
     * needs the company.
     */
    private CompanyDetailBean bean;

    /**
     * Target type for JsonUtil.get on the reply's data object. collection_id is 0 when the company
     * is not collected; otherwise it is the id passed to cancelCollection. wapUrl is both sent to
     * the introduction screen and put into shared text.
     */
    class CompanyDetailBean {
        int id;
        String name;
        String logo;
        String position;
        String province;
        String city;
        String address;
        String contact;
        String tel;
        String app_id;
        String is_delete;
        String is_vip;
        int collection_id;
        String wapUrl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enterprise_info);
        iv_logo = (ImageView) findViewById(R.id.iv_logo);
        setImageViewWidthFullScreen(iv_logo, 0.5f);
        getData();
    }

    void getData() {
        // -1 is the fallback when the Intent has no "id" extra. In that case the code only logs
        // and sends no request, so bean stays null and onClick ignores everything but back.
        int company_id = getIntent().getIntExtra("id",-1);
        if (company_id == -1)
            Logger.e("company id is NULL!!");
        else {
            RequestParams requestParams = ContextUtil.newRequestParams();
            requestParams.put("company_id", company_id);
            MHttpClient.post(R.string._getCompanyDetail, requestParams, new HttpHandler() {
                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    try {
                        // Keeping the parsed result in the field, not only passing it to setData,
                        // is what lets onClick use it later. A JSONException, such as a reply
                        // without a "data" key, leaves bean as it was.
                        bean = JsonUtil.get(response.getString("data"), CompanyDetailBean.class);
                        setData(bean);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });
        }
    }

    void setData(CompanyDetailBean bean){
        setText(R.id.tv_company_name,bean.name);
        setText(R.id.tv_contact,bean.contact);
        setText(R.id.tv_phone,bean.tel);
        setText(R.id.tv_address,bean.address);
        // Any non-zero collection_id marks the company as already collected, e.g. 0 shows the
        // uncollected icon and 57 the collected one.
        setImageTitleCollect(0 != bean.collection_id);
        ImageManager.load(bean.logo,iv_logo);
    }

    /**
     * Every branch except default reads bean, so these clicks wait until getData has loaded it.
     */
    @Override
    public void onClick(View view) {
        Intent intent;
        // Until the detail has loaded, only the back control works.
        if (bean == null && view.getId() != R.id.title_back) return;
        switch (view.getId()){
            // Each navigation branch passes bean.id under "id"; the introduction screen also gets
            // wapUrl under "url".
            case R.id.enterprise_intro:
                intent =  new Intent(this,EnterPriseIntroduce.class);
                intent.putExtra("id",bean.id);
                intent.putExtra("url",bean.wapUrl);
                startActivity(intent);
                break;
            case R.id.product_manage:
                intent = new Intent(this,ProductManageActivity.class);
                intent.putExtra("id",bean.id);
                startActivity(intent);
                break;
            case R.id.business_opp:
                intent = new Intent(this,BusinessOpportunityActivity.class);
                intent.putExtra("id",bean.id);
                startActivity(intent);
                break;
            case R.id.enterprise_employ:
                intent = new Intent(this,EmployActivity.class);
                intent.putExtra("id",bean.id);
                startActivity(intent);
                break;
            case R.id.btn_write_comment:
                intent = new Intent(this, CommentActivity.class);
                // The comment screen gets the company id, the company type constant and the
                // company name as its title.
                intent.putExtra("entity_id", bean.id);
                intent.putExtra("entityType", Constant.TYPE_COMPANY);
                intent.putExtra("title", bean.name);
                startActivity(intent);
                break;
            case R.id.title_collect:
                // A collection_id of 0 means not yet collected, so the click adds; otherwise it
                // cancels by that collection id.
                if (bean.collection_id == 0)
                    CollectionManager.addCollection(bean.id, Constant.TYPE_COMPANY, new CollectionManager.Callback() {
                        @Override
                        public void onFinish(boolean success, int collection_id) {
                            // Storing the returned collection_id only on success makes the next
                            // click take the cancel path. The icon follows success, so a failed
                            // add leaves it showing uncollected.
                            if (success)
                                bean.collection_id = collection_id;
                            setImageTitleCollect(success);
                        }
                    });
                else
                    CollectionManager.cancelCollection(bean.collection_id, new CollectionManager.Callback() {
                        @Override
                        public void onFinish(boolean success, int id) {
                            if (success)
                                bean.collection_id = id;
                            // A failed cancel sets the icon back to collected, matching a
                            // collection that still exists.
                            setImageTitleCollect(!success);
                        }
                    });
                break;
            case R.id.title_share:
                // Shared text is the company name, a single space, then its web address.
                String content = bean.name + " " + bean.wapUrl;
                ShareManager.share(this, getTitle(), content, "subject");
                break;
            case R.id.book:
                break;
            default:
                // Ids not listed above, including the title back control, are passed to
                // BaseActivity's onClick.
                super.onClick(view);
                break;
        }
    }
}
