/*
 * Shows a paged list of news items that can be narrowed to one category picked from a popup, and
 * opens a detail screen for a tapped item. getData posts a page request and appends the parsed
 * rows to data, which MarketAdapter renders; ListController asks for later pages through
 * onLoadMore. Categories come from the cache or the server on the first title tap. showPop then
 * builds the popup once, with an "all" entry whose null id clears the filter. Picking a category
 * stores category_id, empties data and reloads page 0, and replies for a category no longer chosen
 * are ignored.
 */
package com.brivolin.activity.Fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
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
import com.brivolin.activity.business.MarketNewsInfoActivity;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarketFragment extends Fragment implements AdapterView.OnItemClickListener, ListController.Callback {

    MarketAdapter adapter;
    PopupList popupList;
    ListController controller;
    /**
     * Rows of every page loaded for the current category, in arrival order; the list adapter reads
     * it directly and onItemClick indexes it by row position.
     */
    LinkedList<NewsBean> data = new LinkedList<NewsBean>();
    /**
     * Null until first loaded; after showPop it holds the "all" entry at index 0, so a popup
     * position is also an index into this list.
     */
    ArrayList<CategoryManager.CategoryBean> categories;
    /**
     * Current filter, sent as category_id on each request; null stands for the "all" entry,
     * meaning no filter.
     */
    Integer category_id;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_market_quotation, null);
        init(v);
        return v;
    }

    private void init(View v) {
        ListView list = (ListView) v.findViewById(R.id.list);
        adapter = new MarketAdapter(getActivity());
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        // The controller gets this fragment as its callback, so requests for further pages arrive
        // at onLoadMore with the page number.
        controller = new ListController(list, this);
        // The first page loads while category_id is still null, so it is unfiltered.
        getData(0);
    }

    @SuppressWarnings("deprecation")
    void getData(int page) {
        RequestParams p = ContextUtil.newRequestParams();
        p.put("page", page);
        p.put("pagesize", controller.getPageSize());
        p.put("category_id", category_id);
        // Snapshot of the filter at request time; the reply compares it with category_id, which
        // may have changed while the request was in flight.
        final Integer requested = category_id;
        MHttpClient.post(R.string._getNewsList, p, new HttpHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                // A page of a category that has since been left is dropped.
                if (requested == null ? category_id != null : !requested.equals(category_id)) return;
                try {
                    // Parsed rows are appended to data, so a fresh page 0 relies on the popup
                    // click having cleared data beforehand.
                    JsonUtil.getArray(response.getJSONArray("data"), NewsBean.class, data);
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    void getCategoriesFromServer() {
        CategoryManager.getCategory(Constant.TYPE_NEWS, new HttpHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                try {
                    JSONArray array = response.getJSONArray("data");
                    categories = JsonUtil.getArray(array, CategoryManager.CategoryBean.class);
                    // Only a non-empty list is written to the cache, so this reply never stores an
                    // empty list for the next tap to find.
                    if (categories != null && categories.size() != 0) {
                        FileUtil.saveCache(getActivity(), "newsCategories", categories);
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
        Intent intent = new Intent(getActivity(), MarketNewsInfoActivity.class);
        // Position indexes data directly, so the adapter's row order must match data's order.
        intent.putExtra("id", data.get(position).id);
        startActivity(intent);
    }

    /**
     * A cache hit fills categories and opens the popup at once. The server is asked only when the
     * cache is also empty, and that reply calls showPop.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_list:
                if (categories == null || categories.size() == 0) {
                    // A non-null but empty cached list goes straight to showPop, and the popup
                    // then offers only "all".
                    categories = (ArrayList<CategoryManager.CategoryBean>) FileUtil.readCache(getActivity(), "newsCategories");
                    if (categories == null) {
                        getCategoriesFromServer();
                    } else {
                        showPop();
                    }
                } else {
                    showPop();
                }
                break;
        }
    }

    void showPop() {
        // The popup and its adapter are built once; later calls only reposition and show the
        // existing popup, so "all" is inserted a single time.
        if (popupList == null) {
            // Prepend an "all" entry that carries no category filter
            CategoryManager.CategoryBean all = new CategoryManager.CategoryBean();
            all.name = getString(R.string.all);
            all.id = null;
            // Inserting at 0 shifts every server category down by one, which keeps a popup
            // position equal to its index in categories.
            categories.add(0, all);
            final CategoryAdapter categoryAdapter = new CategoryAdapter(getActivity());
            popupList = new PopupList(getActivity(), categoryAdapter);
            // Highlights "all" on first open, matching the initial null category_id.
            categoryAdapter.select(0);
            popupList.setOnListItemClickListener(new PopupList.OnListItemClick() {
                @Override
                public void onPopupListClick(PopupList v, int position) {
                    categoryAdapter.select(position);
                    v.dismiss();
                    // The filter changes before the reload, so the new request sends it and
                    // replies still pending for the old filter fail the check in getData; clearing
                    // data and redrawing first removes the old rows at once.
                    category_id = categories.get(position).id;
                    data.clear();
                    adapter.notifyDataSetChanged();
                    getData(0);
                }
            });
        }
        // Opens just below the header.
        int[] l = new int[2];
        View head = getView().findViewById(R.id.head_layout);
        head.getLocationOnScreen(l);
        // l[1] is the header's top on screen, and adding its height gives its bottom edge: a top
        // of 50 and a height of 120 put the popup's top at 170, aligned to the right.
        popupList.showAtLocation(head, Gravity.RIGHT | Gravity.TOP, 0, l[1] + head.getHeight());
    }

    @Override
    public void onLoadMore(ListView list, int page) {
        getData(page);
    }

    /**
     * Filled by JsonUtil from the reply's data array; in this class only title, from, create_time,
     * cover and id are read.
     */
    public static class NewsBean implements Serializable {
        String author, cover, create_time, from, title, read_num;
        int id;
    }

    class MarketAdapter extends BaseAdapter {
        private Context context;
        private DisplayImageOptions options;

        MarketAdapter(Context context) {
            this.context = context;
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
            ViewHolder holder;
            // A new row view gets a fresh holder; a recycled one brings back the holder stored in
            // its tag, which every call sets again before returning.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.list_item_market, null);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.from = (TextView) convertView.findViewById(R.id.source);
                holder.create_time = (TextView) convertView.findViewById(R.id.time);
                holder.cover = (ImageView) convertView.findViewById(R.id.cover);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            NewsBean bean = data.get(position);
            holder.title.setText(bean.title);
            holder.from.setText(bean.from);
            holder.create_time.setText(bean.create_time);
            // The cover is loaded into the row's image view with the square image options chosen
            // in the constructor.
            ImageManager.load(bean.cover, holder.cover, options);
            convertView.setTag(holder);
            return convertView;
        }

    }

    class ViewHolder {
        TextView title, from, create_time;
        ImageView cover;
    }

    static class CategoryViewHolder {
        ImageView iv;
        TextView tv;
    }

    class CategoryAdapter extends BaseAdapter {
        private Context context;
        /**
         * -1 highlights no row until select is called.
         */
        int selected = -1;
        int selectColor = 0xFF3A3A3A;
        int unSelectColor = 0xFF808080;

        CategoryAdapter(Context context) {
            this.context = context;
        }

        /**
         * Stores the highlighted position and redraws, so the popup recolors its rows.
         */
        public void select(int selected) {
            this.selected = selected;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Reads the shared categories list, including the "all" entry at 0.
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
            CategoryViewHolder holder;
            if (convertView == null) {
                holder = new CategoryViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.list_item_market_news_category, null);
                holder.iv = (ImageView) convertView.findViewById(R.id.icon);
                holder.tv = (TextView) convertView.findViewById(R.id.title);
            } else {
                holder = (CategoryViewHolder) convertView.getTag();
            }
            // Recycled views keep their last color, so both branches must set one.
            if (selected == position) {
                holder.tv.setTextColor(selectColor);
            } else {
                holder.tv.setTextColor(unSelectColor);
            }
            holder.tv.setText(categories.get(position).name);
            convertView.setTag(holder);
            return convertView;
        }
    }
}
