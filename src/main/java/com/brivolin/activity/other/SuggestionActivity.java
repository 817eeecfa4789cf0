/*
 * Sends the typed text as feedback to the suggestion endpoint when the commit button is tapped. On
 * success, the server's "data" string is shown as a toast and the screen closes.
 */
package com.brivolin.activity.other;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.loopj.android.http.RequestParams;
import com.brivolin.R;
import com.brivolin.activity.BaseActivity;
import com.brivolin.support.HttpHandler;
import com.brivolin.support.MHttpClient;
import com.brivolin.util.ContextUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SuggestionActivity extends BaseActivity {
    EditText edit_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggestion);
        edit_content = (EditText) findViewById(R.id.edit_content);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.commit:
                postSuggestion();
                break;
            default:
                super.onClick(v);
        }
    }

    void postSuggestion() {
        String content = edit_content.getText().toString();
        // Empty input is ignored without any message. Whitespace-only text is still sent, because
        // the content is not trimmed.
        if (!TextUtils.isEmpty(content)) {
            RequestParams rp = ContextUtil.newRequestParams();
            rp.put("content", content);
            MHttpClient.post(R.string._postSuggest, rp, new HttpHandler() {
                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    try {
                        // finish runs only after "data" is read; if that key is missing, the
                        // JSONException is logged and the screen stays open.
                        ContextUtil.toast(response.getString("data"));
                        finish();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

        }
    }
}
