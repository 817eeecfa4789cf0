/*
 * Shows a paged list of market news that can be filtered by category through a popup anchored
 * under the header. onCreate wires the list to MarketAdapter and a ListController, then loads page
 * 0; later pages come through onLoadMore, and every reply is appended to the shared data list.
 * Categories come from a file cache or, failing that, the server, and showPop prepends an "all"
 * entry the first time it builds the popup. Choosing a category sets category_id, clears the rows
 * and reloads from page 0, while replies for a category that is no longer current are dropped.
 */
package com.brivolin.activity.business;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jch.lib.util.ImageManager;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.brivolin.R;
import com.brivolin.activity.BaseActivity;
import com.brivolin.support.CategoryManager;
import com.brivolin.support.Constant;
import com.brivolin.support.HttpHandler;
import com.brivolin.support.MHttpClient;
import com.brivolin.util.ContextUtil;
import com.brivolin.util.FileUtil;
import com.brivolin.util.JsonUtil;
import com.brivolin.widget.PopupList;
import com.brivolin.widget.support.ListController;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

public class MarketNewsListActivity extends BaseActivity implements AdapterView.OnItemClickListener, ListController.Callback {
    /**
     * Rows shown by MarketAdapter; getData appends each reply here, and onItemClick reads the
     * tapped position from it.
     */
    LinkedList<NewsBean> data = new LinkedList<>();
    MarketAdapter      adapter;
    /**
     * Category list behind the popup; it stays null until loaded from cache or server, and after
     * showPop runs, index 0 holds the added "all" entry.
     */
    ArrayList<CategoryManager.CategoryBean> categories;
    PopupList popupList;
    /**
     * Current filter sent with every request; null means the "all" entry, which is also the
     * starting state.
     */
    Integer category_id;
    ListController controller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market_quotation);
        ListView list = (ListView) findViewById(R.id.list);
        adapter = new MarketAdapter(this);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        controller = new ListController(list, this);
        // Page numbering starts at 0 here and in the popup reload.
        getData(0);
    }

    /**
     * Posts one page request for the current filter and appends the parsed rows, so callers must
     * clear data first when they want a fresh list.
     */
    void getData(int page) {
        RequestParams params = ContextUtil.newRequestParams();
        params.put("page", page);
        params.put("pagesize", controller.getPageSize());
        params.put("category_id", category_id);
        // Snapshot of the filter at send time, compared on reply with whatever category_id has
        // become since.
        final Integer requested = category_id;
        MHttpClient.post(R.string._getNewsList, params, new HttpHandler() {

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                // A page of a category that has since been left is dropped.
                if (requested == null ? category_id != null : !requested.equals(category_id)) return;
                try {
                    // Appends into data rather than replacing it, so successive pages accumulate.
                    JsonUtil.getArray(response.getJSONArray("data"), NewsBean.class, data);
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * Fetches news categories, caches them under "newsCategories" only when the list is non-empty,
     * and then opens the popup with the result.
     */
    void getCategoriesFromServer() {
        CategoryManager.getCategory(Constant.TYPE_NEWS, new HttpHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                try {
                    categories = JsonUtil.getArray(
                            response.getJSONArray("data"),
                            CategoryManager.CategoryBean.class);

                    if (categories != null && categories.size() != 0) {
                        FileUtil.saveCache(getApplicationContext(), "newsCategories", categories);
                    }

                    showPop();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, MarketNewsInfoActivity.class);
        // The news id of the tapped row is passed on for the detail screen.
        intent.putExtra("id", data.get(position).id);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_list://打开下拉列表
                // Categories already in memory skip both cache and network.
                if (categories != null && categories.size() != 0) {
                    showPop();
                    return;
                }

                // A cached list is used before any network call and opens the popup at once. Only
                // a missing cache goes to the server, and that reply opens the popup.
                categories = (ArrayList<CategoryManager.CategoryBean>) FileUtil.readCache(getApplicationContext(), "newsCategories");
                //如果不存在分类缓存，则从服务器获取
                if (categories == null) {
                    getCategoriesFromServer();
                } else {
                    showPop();
                }
                break;

            default:
                super.onClick(v);
                break;
        }
    }

    /**
     * Builds the popup once, then positions and shows it on every call; callers must have filled
     * categories first, since the build step inserts into it.
     */
    void showPop() {
        //如果弹窗未初始化，执行该步骤
        if (popupList == null) {
            //给分类列表的第一个item加一个“全部”分类
            CategoryManager.CategoryBean all = new CategoryManager.CategoryBean();
            all.name = getString(R.string.all);
            all.id = null;
            // Inserted only while the popup is being built, so repeated opens add a single "all"
            // entry; its null id clears the filter.
            categories.add(0, all);
            final CategoryAdapter categoryAdapter = new CategoryAdapter(this);
            popupList = new PopupList(this, categoryAdapter);

            // The "all" entry starts highlighted, matching the initial null filter.
            categoryAdapter.select(0);
            //item点击事件
            popupList.setOnListItemClickListener(new PopupList.OnListItemClick() {
                @Override
                public void onPopupListClick(PopupList v, int position) {
                    categoryAdapter.select(position);
                    v.dismiss();
                    // Read after the "all" insert, so position 0 maps to null and position n to
                    // the nth fetched category.
                    category_id = categories.get(position).id;
                    // Rows are cleared before the reload so the new category's page 0 is not
                    // appended to the old rows.
                    data.clear();
                    adapter.notifyDataSetChanged();
                    getData(0);
                }
            });
        }

        int[] l = new int[2];
        View head = findViewById(R.id.head_layout);
        head.getLocationOnScreen(l);
        // Vertical offset is the header's top on screen plus its height; for example a header at y
        // 50 that is 96 tall places the popup at 146.
        int height = l[1] + head.getHeight();
        //显示弹窗
        popupList.showAtLocation(getWindow().getDecorView(), Gravity.RIGHT | Gravity.TOP, 0, height);
    }

    //ListView加载更多的回调
    @Override
    public void onLoadMore(ListView v, int page) {
        getData(page);
    }


    //容器
    class ViewHolder {
        TextView title;
        TextView create_time;
        ImageView cover;
        TextView from;
    }


    //分类弹窗适配器
    class CategoryAdapter extends BaseAdapter {
        private Context context;
        /**
         * Colors are ARGB ints; selected stays -1, matching no row, until select is called.
         */
        int selected = -1, selectColor = 0xff3a3a3a, unSelectColor = 0xff808080;

        CategoryAdapter(Context context) {
            this.context = context;
        }

        /**
         * Records the highlighted row and redraws so the old and new rows swap colors.
         */
        public void select(int position) {
            selected = position;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return categories.size();
        }

        @Override
        public Object getItem(int position) {
            return categories.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CategoryViewHolder vh;
            if (convertView == null) {
                vh = new CategoryViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.list_item_market_news_category, null);
                vh.iv = (ImageView) convertView.findViewById(R.id.icon);
                vh.tv = (TextView) convertView.findViewById(R.id.title);
            } else {
                // Recycled rows carry their holder as a tag, set below on every bind.
                vh = (CategoryViewHolder) convertView.getTag();
            }

            //选中项文字高亮
            if (selected == position) {
                vh.tv.setTextColor(selectColor);
            } else {
                vh.tv.setTextColor(unSelectColor);
            }

            //分类名称
            vh.tv.setText(categories.get(position).name);

            // The tag is stored after binding so a reused view returns the same holder.
            convertView.setTag(vh);
            return convertView;
        }
    }

    //分类弹窗容器
    static class CategoryViewHolder {
        ImageView iv;
        TextView  tv;
    }


    //主适配器
    class MarketAdapter extends BaseAdapter {
        private Context context;
        private DisplayImageOptions options;

        MarketAdapter(Context context) {
            this.context = context;
            // Image display options are fetched once and reused for every row's cover.
            options = ContextUtil.getSquareImgOptions();
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.list_item_market, null);
                vh.title = (TextView) convertView.findViewById(R.id.title);
                vh.from = (TextView) convertView.findViewById(R.id.source);
                vh.create_time = (TextView) convertView.findViewById(R.id.time);
                vh.cover = (ImageView) convertView.findViewById(R.id.cover);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            NewsBean bean = data.get(position);
            vh.title.setText(bean.title);
            vh.from.setText(bean.from);
            vh.create_time.setText(bean.create_time);
            // The cover is loaded by URL into the row's image view on each bind, so a recycled
            // view gets the new row's image.
            ImageManager.load(bean.cover, vh.cover, options);

            convertView.setTag(vh);

            return convertView;
        }
    }


    /**
     * One news row as parsed by JsonUtil from the reply's data array; id is what onItemClick
     * forwards.
     */
    public static class NewsBean implements Serializable{
        String title;
        String create_time;
        String cover;
        String from;
        String read_num;
        String author;
        int id;
    }


    /**
     * 触摸其他区域，弹窗消失
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch reaching the activity closes an open popup, then normal handling continues.
        if (popupList != null && popupList.isShowing()) {
            popupList.dismiss();
        }
        return super.onTouchEvent(event);
    }
}
