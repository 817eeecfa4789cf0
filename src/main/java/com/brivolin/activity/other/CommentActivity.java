/*
 * Lists the comments for one entity, identified by the id and type intent extras, and lets the
 * user write a new one in a CommentWindow. getData posts the entity, the page and the
 * ListController's page size. Each response's "data" array is parsed into CommentBean objects in
 * the shared data list that CommentAdapter renders. ListController asks for further pages through
 * onLoadMore. After a comment is posted, onComment empties the list and reloads from page 0. Back
 * closes an open comment window before leaving the screen.
 */
package com.brivolin.activity.other;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jch.lib.util.ImageManager;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.brivolin.R;
import com.brivolin.activity.BaseActivity;
import com.brivolin.support.HttpHandler;
import com.brivolin.support.MHttpClient;
import com.brivolin.util.ContextUtil;
import com.brivolin.util.JsonUtil;
import com.brivolin.widget.CommentWindow;
import com.brivolin.widget.support.ListController;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentActivity extends BaseActivity implements CommentWindow.OnCommentListener,
        ListController.Callback {
    /**
     * Both int extras default to -1 when absent, which onCreate treats as a missing entity.
     */
    public static final String EXTRA_ENTITY_ID = "entity_id"; // int
    public static final String EXTRA_ENTITY_TYPE = "entityType"; // int

    public static final String EXTRA_COMMENT_TITLE = "title";

    int entity_id, entityType;

    CommentWindow window;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        entity_id = getIntent().getIntExtra(EXTRA_ENTITY_ID, -1);
        entityType = getIntent().getIntExtra(EXTRA_ENTITY_TYPE, -1);

        // A missing id or type only raises a debug toast; the screen still loads and sends -1 to
        // the server.
        if (entity_id == -1 || entityType == -1)
            ContextUtil.toast_debug("wrong entity!");

        TextView tv = (TextView) findViewById(R.id.comment_title);
        // The title extra is shown as given; if it is absent, getStringExtra returns null and the
        // TextView shows nothing.
        tv.setText(getIntent().getStringExtra(EXTRA_COMMENT_TITLE));

        ListView listView = (ListView) findViewById(R.id.listView);
        // The empty view appears whenever data holds no comments, including before the first page
        // arrives.
        listView.setEmptyView(findViewById(R.id.empty));
        adapter = new CommentAdapter(this);
        listView.setAdapter(adapter);
        // Adapter and controller must exist before getData runs, because getData reads the page
        // size from controller.
        controller = new ListController(listView, this);
        window = new CommentWindow();
        getData(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_write_comment:
                window.show(this, R.id.content_comment);
                break;
            default:
                super.onClick(v);
        }

    }

    ListController controller;
    /**
     * Shared by getData and CommentAdapter. It is cleared only in onComment, so loaded pages stay
     * in the list until a new comment forces a reload.
     */
    LinkedList<CommentBean> data = new LinkedList<CommentBean>();

    void getData(final int page) {
        RequestParams rq = ContextUtil.newRequestParams();
        rq.put("entity_id", entity_id);
        rq.put("entity_type", entityType);
        rq.put("page", page);
        rq.put("pagesize", controller.getPageSize());

        MHttpClient.post(R.string._getCommentList, rq, new HttpHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                try {
                    JSONArray array = response.getJSONArray("data");
                    // data is passed as the target list, and the adapter is refreshed only when
                    // the array parsed without a JSONException.
                    JsonUtil.getArray(array, CommentBean.class, data);
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onLoadMore(ListView listView, int page) {
        getData(page);
    }

    @Override
    public void onComment(String comment) {
        // Clearing and redrawing first empties the screen at once, so the reload from page 0 does
        // not mix with pages loaded before.
        data.clear();
        adapter.notifyDataSetChanged();
        getData(0);
    }

    @Override
    public int getEntity_id() {
        return entity_id;
    }

    @Override
    public int getEntity_type() {
        return entityType;
    }

    CommentAdapter adapter;

    class CommentAdapter extends BaseAdapter {
        private Context context;

        CommentAdapter(Context context) {
            this.context = context;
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

        /**
         * Shows default_avatar both when a commenter has no avatar URI and when loading fails;
         * images are cached in memory and on disk.
         */
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .showImageForEmptyUri(R.drawable.default_avatar)
                .showImageOnFail(R.drawable.default_avatar)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // A new row is inflated and its views are looked up once; recycled rows reuse the
            // holder stored in their tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.list_item_comment, null);
                holder.user_name = (TextView) convertView.findViewById(R.id.userName);
                holder.time = (TextView) convertView.findViewById(R.id.comment_time);
                holder.content = (TextView) convertView.findViewById(R.id.comment_content);
                holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            CommentBean bean = data.get(position);
            ImageManager.load(bean.user_avatar, holder.avatar, options);
            holder.user_name.setText(bean.user_name);
            holder.time.setText(bean.create_time);
            holder.content.setText(bean.content);

            // The tag is set on every call, which is what lets a recycled convertView hand back
            // its holder above.
            convertView.setTag(holder);

            return convertView;
        }
    }

    public static class CommentBean {
        public int id;
        public int type;
        public int uid;
        public String user_name;
        public String user_avatar;
        public String content;
        public int entity_id;
        public String create_time;
        public String title;
    }

    class ViewHolder {
        TextView user_name;
        TextView time;
        TextView content;
        ImageView avatar;
    }

    @Override
    public void onBackPressed() {
        // When the comment window is showing, back only dismisses it. Otherwise, or before the
        // window exists, the activity handles back normally.
        if (window != null) {
            if (!window.isHidden() && window.isAdded())
                window.dismiss();
            else super.onBackPressed();
        } else super.onBackPressed();
    }
}
