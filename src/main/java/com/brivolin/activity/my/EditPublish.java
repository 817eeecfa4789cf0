/*
 * Adds a new demand, or edits an existing one when it is opened with the modify title. In modify
 * mode, onCreate fills the fields from the BusinessDetailBean passed as "bean", and updateDemand
 * posts the edits. On success it returns RESULT_OK with the id, which DemandInfo uses to reload.
 * Otherwise addDemand posts a new demand and opens DemandInfo with the id the server returns.
 */
package com.brivolin.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.loopj.android.http.RequestParams;
import com.brivolin.R;
import com.brivolin.activity.BaseActivity;
import com.brivolin.activity.business.BusinessInfo;
import com.brivolin.support.HttpHandler;
import com.brivolin.support.MHttpClient;
import com.brivolin.util.ContextUtil;
import com.brivolin.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布商机界面
 */
public class EditPublish extends BaseActivity {
    /**
     * 传递界面标题
     */
    public static final String EXTRA_TITLE = "edit_publish_title";
    EditText edit_title;
    EditText edit_num;
    EditText edit_content;

    /**
     * Both the screen title and the mode come from this value; when it is null the default title
     * is kept and addDemand runs.
     */
    String extraTitle;

    /**
     * Null in add mode; updateDemand reads its id, so it assumes the screen was opened with a
     * bean.
     */
    BusinessInfo.BusinessDetailBean demandBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_publish_info);

        edit_title = (EditText) findViewById(R.id.edit_title);
        edit_num = (EditText) findViewById(R.id.edit_num);
        edit_content = (EditText) findViewById(R.id.edit_content);

        extraTitle = getIntent().getStringExtra(EXTRA_TITLE);//获取标题为修改链接还是发布链接
        demandBean = (BusinessInfo.BusinessDetailBean) getIntent().getSerializableExtra("bean");//获取需要修改的需求的内容，用于显示

        showData();

    }

    @Override
    protected void onStart() {
        super.onStart();
        if (null != extraTitle) {
            // Applied in onStart, so the title is set again every time the activity becomes
            // visible.
            setTitle(extraTitle);
        }
    }

    /**
     * 显示数据，用于修改
     */
    void showData() {
        Logger.d("demandBean:" + demandBean);
        // With no bean the three fields stay empty, ready for a new demand.
        if (null != demandBean) {
            edit_title.setText(demandBean.title);
            edit_num.setText(demandBean.num);
            edit_content.setText(demandBean.content);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_yes:
                // The mode is chosen by comparing the display text with the modify string, so a
                // caller must pass exactly getString(R.string.modify) to get an update.
                if (getString(R.string.modify).equals(extraTitle)) {
                    updateDemand();
                } else {
                    addDemand();
                }
                break;
            default:
                super.onClick(v);
        }
    }

    /**
     * 变更需求
     */
    void updateDemand() {
        // Fields are sent exactly as typed, including empty strings; this class performs no
        // validation.
        String title = edit_title.getText().toString();
        String num = edit_num.getText().toString();
        String content = edit_content.getText().toString();
        RequestParams params = ContextUtil.newRequestParams();
        params.put("title", title);
        params.put("num", num);
        params.put("content", content);
        // The server identifies the demand to change by the id of the bean that was passed in.
        params.put("id", demandBean.id);
        MHttpClient.post(R.string._updateDemand, params, new HttpHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                Intent intent = new Intent();
                intent.putExtra("id", demandBean.id);
                // DemandInfo's onActivityResult reacts only to RESULT_OK, which is what makes it
                // reload.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    void addDemand() {
        String title = edit_title.getText().toString();
        String num = edit_num.getText().toString();
        String content = edit_content.getText().toString();
        RequestParams params = ContextUtil.newRequestParams();
        params.put("title", title);
        params.put("num", num);
        params.put("content", content);
        MHttpClient.post(R.string._addDemand, params, new HttpHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                // A new DemandInfo is started for the new demand, rather than a result being
                // returned to the caller.
                Intent intent = new Intent(EditPublish.this, DemandInfo.class);
                try {
                    // The server's "data" value is read as the new demand id; if it is missing, no
                    // id extra is added and DemandInfo falls back to -1.
                    intent.putExtra("id", response.getInt("data"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                startActivity(intent);
                finish();
            }
        });
    }
}
