/*
 * Handles three settings actions: checking for a new version through VersionManager, clearing the
 * image loader's disk and memory caches, and signing out.
 */
package com.brivolin.activity.other;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brivolin.R;
import com.brivolin.activity.BaseActivity;
import com.brivolin.support.Company;
import com.brivolin.support.VersionManager;
import com.brivolin.util.ContextUtil;
import com.brivolin.util.FileUtil;

public class SettingActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.check_update:
                VersionManager.requestVersionCode(this, true);
                break;
            case R.id.clear_cache:
                ImageLoader.getInstance().clearDiskCache();
                ImageLoader.getInstance().clearMemoryCache();
                ContextUtil.toast(getString(R.string.clear_done));
                break;
            // Sign-out deletes the saved "company" file and passes null to Company.loadInstance.
            // It then returns RESULT_CANCELED with a "finish" extra set to true, which the caller
            // can act on.
            case R.id.exit: // delete company info
                FileUtil.deleteFile(this, "company");
                Company.loadInstance(null);
                Intent i = new Intent();
                i.putExtra("finish", true);
                setResult(RESULT_CANCELED, i);
                finish();
                break;

            default:
                super.onClick(v);
                break;
        }
    }
}
