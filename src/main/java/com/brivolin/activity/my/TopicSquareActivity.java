/*
 * Shows a paged list of topics beneath a header with the current user's avatar and name. onCreate
 * inflates the header, fills it from login state through setHeadView, attaches TopicAdapter and a
 * ListController, and requests page 0; the controller requests later pages through onLoadMore.
 * Tapping the avatar or the rlLayout area sends a logged-out user to login, and otherwise opens
 * user info or PublishTopic, each for a result. onActivityResult then reloads the list from page 0
 * after a publish, or redraws the header after a user screen returns OK.
 */
package com.brivolin.activity.my;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jch.lib.util.ImageManager;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.brivolin.R;
import com.brivolin.activity.BaseActivity;
import com.brivolin.activity.other.login.LoginActivity;
import com.brivolin.support.Company;
import com.brivolin.support.HttpHandler;
import com.brivolin.support.MHttpClient;
import com.brivolin.util.ContextUtil;
import com.brivolin.util.ImageUtil;
import com.brivolin.util.JsonUtil;
import com.brivolin.widget.support.ListController;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TopicSquareActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Topics in display order. getData appends to it, and only a successful publish clears it.
     */
    ArrayList<TopicBean> data = new ArrayList<TopicBean>();
    ListController controller;
    private RelativeLayout rlLayout;
    TopicAdapter adapter;
    TextView tv_userName;
    ImageView iv_avatar;

    /**
     * Request codes that onActivityResult uses to tell a publish, which reloads the list, from a
     * login or profile return, which redraws the header.
     */
    public static final int REQUEST_CODE_PUBLISH = 100;
    public static final int REQUEST_CODE_USER = 101;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_square);
        rlLayout = (RelativeLayout) findViewById(R.id.rlLayout);
        rlLayout.setOnClickListener(this);
        ListView list = (ListView) findViewById(R.id.list);
        View v = View.inflate(this, R.layout.topic_head_layout, null);
        iv_avatar = (ImageView) v.findViewById(R.id.avatar);
        iv_avatar.setOnClickListener(this);
        tv_userName = (TextView) v.findViewById(R.id.userName);
        // Added before setAdapter, as ListView requires on older Android versions. The header also
        // shifts list positions by one relative to data.
        list.addHeaderView(v);
        // Runs after iv_avatar and tv_userName are assigned, since setHeadView writes to both.
        setHeadView();
        adapter = new TopicAdapter(this);

        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        // The controller gets the list and this activity, which receives onLoadMore; its page size
        // also feeds getData.
        controller = new ListController();
        controller.control(list, this);
        // Must follow the controller's creation, because getData reads controller.getPageSize().
        getData(0);
    }

    /**
     * When logged out, shows a fixed label and the default avatar. When logged in, reads the
     * avatar URL and name from the Company singleton. An empty URL gives the default avatar;
     * otherwise the image loads asynchronously and is rounded, and the default is shown on failure
     * or cancel. An empty name shows not_set_user_name.
     */
    void setHeadView() {

        if (!isLogin()) {
            tv_userName.setText(getString(R.string.has_not_login));
            iv_avatar.setImageResource(R.drawable.default_avatar);
        } else {
            Company mCompany = Company.getInstance();
            String avatar_url = mCompany.getAvatar();
            String userName = mCompany.getUserName();
            if (TextUtils.isEmpty(avatar_url)) {
                iv_avatar.setImageResource(R.drawable.default_avatar);
            } else {
                // loadImage is given no target view, so the listener sets iv_avatar itself; until
                // it calls back, the previous image stays.
                ImageLoader.getInstance().loadImage(avatar_url, ContextUtil.getSquareImgOptions(), new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        iv_avatar.setImageResource(R.drawable.default_avatar);
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        // The value passed is half of head_icon_size in pixels; for example, a
                        // size of 96 gives 48.
                        iv_avatar.setImageBitmap(ImageUtil.roundBitmap(bitmap, getResources().getDimensionPixelSize(R.dimen.head_icon_size) / 2));
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        iv_avatar.setImageResource(R.drawable.default_avatar);
                    }
                });
            }
            if (TextUtils.isEmpty(userName)) {
                tv_userName.setText(getString(R.string.not_set_user_name));
            } else {
                tv_userName.setText(mCompany.getUserName());
            }
        }
    }


    @Override
    public void onLoadMore(ListView listView, int page) {
        getData(page);
    }

    /**
     * Sends page and the controller's page size. The response's data array is parsed into
     * TopicBean objects appended to data before the adapter refreshes. A JSONException, such as a
     * missing data key, is printed and a data_error toast is shown.
     */
    void getData(int page) {
        RequestParams rp = ContextUtil.newRequestParams();
        rp.put("page", page);
        rp.put("pagesize", controller.getPageSize());
        MHttpClient.post(R.string._getTopicList, rp, new HttpHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                try {
                    JsonUtil.getArray(response.getJSONArray("data"), TopicBean.class, data);
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                    ContextUtil.toast(R.string.data_error);
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

    }

    /**
     * Both header targets send a logged-out user to login first, using REQUEST_CODE_USER so a
     * successful login redraws the header.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.avatar:
                if (!isLogin()) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_USER);
                } else {
                    Intent intent = new Intent(this, UserInfoActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_USER);

                }

                break;
            // Opens PublishTopic only when logged in. A logged-out tap goes to login, whose result
            // only redraws the header, so the user must tap again to publish.
            case R.id.rlLayout:
                if (!isLogin()) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_USER);
                } else {
                    Intent intent = new Intent(this, PublishTopic.class);
                    startActivityForResult(intent, REQUEST_CODE_PUBLISH);
                }
                break;
            default:
                // Other ids go to BaseActivity's handler.
                super.onClick(v);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Ignored unless RESULT_OK, so a cancelled login or publish leaves both the list and the
        // header as they are.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case REQUEST_CODE_PUBLISH:
                    // Clearing and notifying before the request empties the list at once, so the
                    // page 0 reload does not append onto the old topics.
                    this.data.clear();
                    adapter.notifyDataSetChanged();
                    getData(0);
                    break;
                case REQUEST_CODE_USER:
                    setHeadView();
                    break;
            }
        }
    }


    /**
     * One topic from the data array. avatar and image hold URLs for the image loader, and an empty
     * image hides that view in the row.
     */
    public static class TopicBean {
        public String uid;
        public String avatar;
        public String username;
        public String create_time;
        public String content;
        public String image;
        public int id;
    }

    /**
     * Caches the five views of a topic row in its tag so recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView userName;
        TextView time;
        TextView content;
        ImageView avatar;
        ImageView image;
    }

    class TopicAdapter extends BaseAdapter {
        private Context context;

        TopicAdapter(Context context) {
            this.context = context;
        }

        /**
         * Shared by avatar and image loads: default_avatar is shown for empty URIs and failures,
         * images are downsampled by an integer factor, and results are cached in memory and on
         * disk.
         */
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .showImageForEmptyUri(R.drawable.default_avatar)
                .showImageOnFail(R.drawable.default_avatar)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();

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
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.list_item_topic, null);
                holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
                holder.image = (ImageView) convertView.findViewById(R.id.image);
                holder.userName = (TextView) convertView.findViewById(R.id.userName);
                holder.time = (TextView) convertView.findViewById(R.id.time);
                holder.content = (TextView) convertView.findViewById(R.id.tv_content);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            TopicBean b = data.get(position);
            // The avatar is always loaded; options show default_avatar when its URI is empty or
            // the load fails.
            ImageManager.load(b.avatar, holder.avatar, options);
            // Visibility is set on every bind, so a recycled row that showed an image is hidden
            // again when this topic has none.
            if (!TextUtils.isEmpty(b.image)) {
                holder.image.setVisibility(View.VISIBLE);
                ImageManager.load(b.image, holder.image, options);
            } else {
                holder.image.setVisibility(View.GONE);
            }
            holder.userName.setText(b.username);
            holder.time.setText(b.create_time);
            holder.content.setText(b.content);

            convertView.setTag(holder);
            return convertView;
        }
    }

}
