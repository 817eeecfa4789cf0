/*
 * Main screen with a row of five bottom tabs. Tapping a tab highlights it and shows its fragment
 * in a shared container, creating that fragment on first use. The previously shown fragment is
 * hidden, not removed. The title icons open search and the topic square. The back key exits only
 * when pressed twice within two seconds.
 */
package com.brivolin.activity;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivolin.R;
import com.brivolin.activity.Fragment.CompanyFragment;
import com.brivolin.activity.Fragment.HomeFragment;
import com.brivolin.activity.Fragment.MoreFragment;
import com.brivolin.activity.Fragment.NeedFragment;
import com.brivolin.activity.Fragment.ProductFragment;
import com.brivolin.activity.my.TopicSquareActivity;
import com.brivolin.activity.other.SearchActivity;

public class NewMainActivity extends BaseActivity {
    private ImageView imgMessage;         //消息   首页右上角 logo
    private ImageView imgSearch;          //查询   首页右上角 搜索
    /**
     * Time of the last back press that showed the toast. Starting at 0 makes the first press
     * always show the toast.
     */
    private long exitTime = 0;

    //首页 企业 产品 需求 更多
    HomeFragment mHomeFragment;
    CompanyFragment mCompanyFragment;
    ProductFragment mProductFragment;
    NeedFragment mNeedFragment;
    MoreFragment mMoreFragment;
    /**
     * The fragment currently shown in the container. showFragment uses it to decide what to hide.
     */
    Fragment tempFragment;

    /**
     * Filled in initialize in the same order as MAIN_TABS, so tabs[i] pairs with MAIN_TABS[i].
     */
    ViewGroup[] tabs = new ViewGroup[5]; //底边5个tab

    // home_btn,  tab_tree,   tab__circle, tab_center,  tab_more
    final int[] HOME_DRAWABLE = new int[]{R.drawable.tab_home_02, R.drawable.tab_home_01};
    final int[] TREE_DRAWABLE = new int[]{R.drawable.tab_tree_02, R.drawable.tab_tree_01};
    final int[] CIRCLE_DRAWABLE = new int[]{R.drawable.tab_circle_02, R.drawable.tab_circle_01};
    final int[] CENTER_DRAWABLE = new int[]{R.drawable.tab_center_02, R.drawable.tab_center_01};
    final int[] MORE_DRAWABLE = new int[]{R.drawable.tab_more_02, R.drawable.tab_more_01};
    /**
     * Each row holds the selected icon at [0] and the unselected icon at [1].
     */
    final int[][] MAIN_TABS = new int[][]{HOME_DRAWABLE, TREE_DRAWABLE, CIRCLE_DRAWABLE, CENTER_DRAWABLE, MORE_DRAWABLE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initialize();
    }

    /**
     * 初始化
     */
    private void initialize() {
        imgMessage = (ImageView) findViewById(R.id.iv_small_logo);
        imgSearch = (ImageView) findViewById(R.id.title_list);
        imgMessage.setOnClickListener(this);
        imgSearch.setOnClickListener(this);

        tabs[0] = (ViewGroup) findViewById(R.id.homeRadio);
        tabs[1] = (ViewGroup) findViewById(R.id.treeRadio);
        tabs[2] = (ViewGroup) findViewById(R.id.circleRadio);
        tabs[3] = (ViewGroup) findViewById(R.id.centerRadio);
        tabs[4] = (ViewGroup) findViewById(R.id.moreRadio);

        // Simulates a tap on the first tab, so whatever click handling that view has runs as if
        // the user had tapped it.
        tabs[0].performClick();
    }

    @Override
    public void onClick(View v) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();

        switch (v.getId()) {
            case R.id.title_list:
                //查询
                toActivity(SearchActivity.class);
                break;

            case R.id.homeRadio:
                toggleTabColor(0);

                // Fragments are created lazily and kept in fields, so later taps reuse the same
                // instance and its state.
                if (mHomeFragment == null)
                    mHomeFragment = new HomeFragment();
                showFragment(mHomeFragment);
                break;

            case R.id.treeRadio:
                toggleTabColor(1);

                if (mCompanyFragment == null)
                    mCompanyFragment = new CompanyFragment();
                showFragment(mCompanyFragment);
                break;

            case R.id.circleRadio:
                toggleTabColor(2);
                if (mProductFragment == null)
                    mProductFragment = new ProductFragment();

                showFragment(mProductFragment);
                break;

            case R.id.centerRadio:
                toggleTabColor(3);
                if (mNeedFragment == null)
                    mNeedFragment = new NeedFragment();

                showFragment(mNeedFragment);
                break;

            case R.id.moreRadio:
                toggleTabColor(4);
                if (mMoreFragment == null) {
                    mMoreFragment = new MoreFragment();
                }
                showFragment(mMoreFragment);
                break;

            case R.id.iv_small_logo: //跳转到话题广场
                Intent intent = new Intent();
                intent.setClass(NewMainActivity.this, TopicSquareActivity.class);
                startActivity(intent);
                break;
        }//end swtich

        ft.commit();
    } //end onClick

    /*
     *  选中的 高亮
     */
    void toggleTabColor(int index) {
        // Every tab is repainted on each call, so exactly one tab ends up highlighted. Each tab is
        // expected to hold an ImageView at child 0 and a TextView at child 1.
        int green = getResources().getColor(R.color.home_text_color);
        int black = getResources().getColor(R.color.tab_black_tab);

        for (int i = 0; i < tabs.length; i++) {
            ImageView iv = (ImageView) tabs[i].getChildAt(0);
            TextView tv = (TextView) tabs[i].getChildAt(1);
            if (index == i) {
                iv.setImageResource(MAIN_TABS[i][0]);
                tv.setTextColor(green);
            } else {
                iv.setImageResource(MAIN_TABS[i][1]);
                tv.setTextColor(black);
            }
        }
    }

    /**
     * show fragment
     *
     * @param fragment
     */
    void showFragment(Fragment fragment) {
        // Tapping the tab that is already shown does nothing.
        if (tempFragment != fragment) {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            // A fragment is added to the container only the first time; after that it is just
            // shown again.
            if (fragment.isAdded()) {
                ft.show(fragment);
            } else {
                ft.add(R.id.fragmentContainer, fragment);
            }
            if (tempFragment != null && tempFragment != fragment) {
                // The previous fragment is hidden rather than removed, so it keeps its views and
                // loaded data.
                ft.hide(tempFragment);
            }
            tempFragment = fragment;
            ft.commit();
        }
    }

    /**
     * 点击手机back键
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Example: a press at time t shows the toast and stores t. A second press at t+1500 ms
            // (at most 2000) finishes the activity and ends the process. A second press at t+2500
            // shows the toast again and stores the new time.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(),
                        getString(R.string.toast), Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                finish();
                System.exit(0);
            }
            // Consumes the back press in both branches, so the default back handling never runs.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
} //end NewMainActivity
