/*
 * Collects a search keyword and a category, then opens SearchResult with them as the "search_keys"
 * and "search_type" extras. The category comes from a PopupList of three titles, built on the
 * first tap of the picker and reused afterwards. Choosing a title shows it and maps its position
 * to a Constant entity type. The spinner indicator switches to the open image when the list is
 * shown and back to the closed image when it is dismissed.
 */
package com.brivolin.activity.other;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivolin.R;
import com.brivolin.activity.BaseActivity;
import com.brivolin.activity.business.SearchResult;
import com.brivolin.support.Constant;
import com.brivolin.widget.PopupList;

public class SearchActivity extends BaseActivity {
    EditText edit_keyword;
    TextView tv_category;
    ImageView iv_spinner_indicator;
    PopupList popupList;
    int popListY_offset = 0;
    /**
     * Keeps its default 0 until a category is picked, and that 0 is what a search sends if the
     * user searches first.
     */
    int entity_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        tv_category = (TextView) findViewById(R.id.tv_category);
        edit_keyword = (EditText) findViewById(R.id.edit_keyword);
        iv_spinner_indicator = (ImageView) findViewById(R.id.iv_spinner_indicator);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pick_category:
                // Built once; the popup, its listeners and the titles array they capture are
                // reused for later taps.
                if (popupList == null) {

                    // The order of these titles must match the position cases below, which map 0,
                    // 1 and 2 to the product, business and employ types.
                    final String[] titles = new String[]{
                            getString(R.string.product_manage),
                            getString(R.string.business_opp),
                            getString(R.string.enterprise_employ),
                    };

                    popupList = new PopupList(this, titles);

                    int[] location = new int[2];
                    v.getLocationOnScreen(location);
                    popListY_offset = location[1] + v.getHeight();
                    // The popup takes the width of the tapped picker so it lines up beneath it.
                    popupList.setWidth(v.getWidth());

                    popupList.setOnListItemClickListener(new PopupList.OnListItemClick() {
                        @Override
                        public void onPopupListClick(PopupList v, int position) {
                            // Dismissing here also fires the dismiss listener, which resets the
                            // indicator to the closed image.
                            v.dismiss();
                            tv_category.setText(titles[position]);
                            switch (position) {
                                case 0:
                                    entity_type = Constant.TYPE_PRODUCT;
                                    break;
                                case 1:
                                    entity_type = Constant.TYPE_BUSINESS;
                                    break;
                                case 2:
                                    entity_type = Constant.TYPE_EMPLOY;
                                    break;
                            }
                        }
                    });

                    popupList.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            iv_spinner_indicator.setImageResource(R.drawable.spinner_closed);
                        }
                    });
                }
                iv_spinner_indicator.setImageResource(R.drawable.spinner_open);
                // Anchored to the tapped view, so the list drops down directly under the picker.
                popupList.showAsDropDown(v);

                break;

            case R.id.search:
                Intent intent = new Intent(this, SearchResult.class);
                // The keyword is sent as typed, untrimmed and possibly empty.
                intent.putExtra(
                        "search_keys",
                        edit_keyword.getText().toString());
                intent.putExtra(
                        "search_type",
                        entity_type);
                startActivity(intent);
                break;

            default:
                super.onClick(v);
        }

    }
}
