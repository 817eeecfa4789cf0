/*
 * Lets the user write a topic, counted against 140 characters, optionally with one picked image,
 * and post it. Picking an image starts PhotoAlbumActivity for a result; the returned bitmap is
 * previewed and uploaded, and the upload callback stores the returned path in image. Committing
 * sends the text with whatever image holds at that moment. The image is therefore included only
 * once its upload has called back. On success the screen finishes with RESULT_OK.
 */
package com.brivolin.activity.my;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.brivolin.R;
import com.brivolin.activity.BaseActivity;
import com.brivolin.activity.other.PhotoAlbumActivity;
import com.brivolin.support.HttpHandler;
import com.brivolin.support.ImageManager;
import com.brivolin.support.MHttpClient;
import com.brivolin.util.ContextUtil;
import com.brivolin.util.ImageUtil;
import com.brivolin.widget.support.TextNumberWatcher;

import java.io.IOException;

import org.json.JSONObject;

public class PublishTopic extends BaseActivity {

    EditText edit_content;
    ImageView pick_image;
    TextView tv_text_num;
    /**
     * Path set by the upload callback; it stays null until an upload succeeds.
     */
    String image;
    String content;
    public static final int PICK_IMAGE = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.publish_topic_activity);
        pick_image = (ImageView) findViewById(R.id.pick_image);
        edit_content = (EditText) findViewById(R.id.edit_content);
        tv_text_num = (TextView) findViewById(R.id.tv_text_num);
        pick_image.setOnClickListener(this);
        // The watcher receives the 140 limit and the counter view it reports into.
        edit_content.addTextChangedListener(new TextNumberWatcher(140, tv_text_num));

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Reads the text at click time. An empty string shows null_content and returns before
            // any request is posted.
            case R.id.commit:
                content = edit_content.getText().toString();
                RequestParams rp = ContextUtil.newRequestParams();
                rp.put("image", image);
                rp.put("content", content);
                if (TextUtils.isEmpty(content)) {
                    ContextUtil.toast(getString(R.string.null_content));
                    return;
                }
                // setResult comes before finish so the caller receives RESULT_OK when this screen
                // closes.
                MHttpClient.post(R.string._addTopic, rp, new HttpHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        ContextUtil.toast(R.string.publish_topic_ok);
                        setResult(RESULT_OK);
                        finish();
                    }
                });

                break;
            case R.id.pick_image:
                Intent intent = new Intent(this, PhotoAlbumActivity.class);
                // Gives the album a temp file path for camera output and asks for a 110 by 110
                // image.
                intent.putExtra(PhotoAlbumActivity.EXTRA_CAMERA_OUTPUT_PATH, ImageUtil.getImageTempFile("company_image.png").getAbsolutePath());
                intent.putExtra(PhotoAlbumActivity.EXTRA_CAMERA_OUTPUT_WIDTH, 110);
                intent.putExtra(PhotoAlbumActivity.EXTRA_CAMERA_OUTPUT_HEIGHT, 110);
                startActivityForResult(intent, PICK_IMAGE);
                break;
            default:
                // Other ids go to BaseActivity's handler.
                super.onClick(v);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any OK result is treated as an image pick. The URI from data.getData() is decoded into a
        // bitmap through MediaStore.
        if (resultCode == RESULT_OK) {
            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
                pick_image.setImageBitmap(bitmap);
                // The preview is set right away, while image is assigned only when the upload
                // calls back with its path.
                ImageManager.upload(bitmap, new ImageManager.Callback() {
                    @Override
                    public void onSuccess(String path) {
                        image = path;
                    }
                });

            } catch (IOException e) {
                // A failed decode is printed and leaves both image and the preview unchanged.
                e.printStackTrace();
            }
        }

    }

}
