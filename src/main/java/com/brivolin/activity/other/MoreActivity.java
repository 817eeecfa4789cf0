package com.brivolin.activity.other;

import android.os.Bundle;

import com.brivolin.R;
import com.brivolin.activity.BaseActivity;
import com.brivolin.activity.Fragment.MoreFragment;

/**
 * Hosts MoreFragment under a title bar with a back button.
 */
public class MoreActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_container);
        // MoreFragment is an android.app.Fragment, so the platform FragmentManager holds it.
        getFragmentManager().beginTransaction()
                .replace(R.id.fragmentContainer, new MoreFragment())
                .commit();
    }
}
