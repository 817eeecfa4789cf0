/*
 * Edits the signed-in account's nickname, mobile number and avatar. The fields are seeded from the
 * Company singleton, and the email is only displayed. Tapping the avatar opens PhotoAlbumActivity;
 * the picked image is shown at once and uploaded, and the returned URL is kept in avatar_url.
 * Saving posts nickname, mobile and avatar_url to the account update endpoint. On success it
 * copies them back into Company and persists it under the "company" file. The changed flag lets
 * the back button report RESULT_OK so the caller knows the account was updated.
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

import com.jch.lib.util.ImageManager;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.brivolin.R;
import com.brivolin.activity.BaseActivity;
import com.brivolin.activity.other.PhotoAlbumActivity;
import com.brivolin.support.Company;
import com.brivolin.support.HttpHandler;
import com.brivolin.support.MHttpClient;
import com.brivolin.util.ContextUtil;
import com.brivolin.util.FileUtil;
import com.brivolin.util.ImageUtil;

import java.io.IOException;

import org.json.JSONObject;

public class UserInfoActivity extends BaseActivity {
    /**
     * Set only after a successful save, and decides whether leaving returns RESULT_OK.
     */
    boolean changed = false;
    EditText edit_nick_name;
    TextView edit_email;
    EditText edit_phone;
    ImageView avatar;
    /**
     * URL sent on save; it starts as the stored avatar and is replaced only when an upload
     * succeeds.
     */
    String avatar_url;
    DisplayImageOptions options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        TextView btn = (TextView) findViewById(R.id.title_btn);
        btn.setText(R.string.save);
        btn.setBackgroundResource(R.drawable.btn_gray);
        btn.setTextColor(getResources().getColor(R.color.textColor_black));
        edit_nick_name = (EditText) findViewById(R.id.edit_nick_name);
        edit_email = (TextView) findViewById(R.id.edit_email);
        edit_phone = (EditText) findViewById(R.id.edit_phone);
        avatar = (ImageView) findViewById(R.id.avatar);
        avatar_url = Company.getInstance().getAvatar();
        options = ContextUtil.getSquareImgOptions();

        Company c = Company.getInstance();
        edit_nick_name.setText(c.getUserName());
        edit_email.setText(c.getEmail());
        edit_phone.setText(c.getMobile());
        // An empty stored avatar shows the bundled default picture instead of loading a URL.
        if (!TextUtils.isEmpty(avatar_url))
            ImageManager.load(c.getAvatar(), avatar);
        else
            avatar.setImageResource(R.drawable.default_avatar);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                // RESULT_OK is returned only when at least one save succeeded during this visit;
                // otherwise no result is set.
                if (changed) setResult(RESULT_OK);
                finish();
                break;

            case R.id.title_btn: // save
                RequestParams rq = ContextUtil.newRequestParams();
                // The nickname is sent untrimmed while the mobile number is trimmed, so
                // surrounding spaces survive only in the name.
                final String userName = edit_nick_name.getText().toString();
                final String mobile = edit_phone.getText().toString().trim();
                // Copied into a final local so the success callback stores exactly the URL that
                // was sent, even if an upload finishes and changes avatar_url while the request is
                // pending.
                final String avatar = avatar_url;
                rq.put("username", userName);
                rq.put("avatar", avatar);
                rq.put("mobile", mobile);

                MHttpClient.post(R.string._updateAccountInfo, rq, new HttpHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        changed = true;
                        ContextUtil.toast(getString(R.string.save_ok));
                        Company.getInstance().setUserName(userName);
                        Company.getInstance().setAvatar(avatar);
                        Company.getInstance().setMobile(mobile);
                        // Persists the updated singleton under "company", the same name
                        // SettingActivity deletes on sign-out.
                        FileUtil.saveFile(UserInfoActivity.this, "company", Company.getInstance());
                    }
                });
                break;

            case R.id.avatar:

                // The same pixel size is passed as both width and height, asking the picker for a
                // square image sized for the head icon.
                int realWH = getResources().getDimensionPixelOffset(R.dimen.head_icon_size);

                String cameraPath = ImageUtil.getImageTempFile("company_image.png").getAbsolutePath();
                // Request code 100 is the only request started here; onActivityResult checks only
                // resultCode, not this code.
                startActivityForResult(new Intent(UserInfoActivity.this, PhotoAlbumActivity.class)
                                .putExtra(PhotoAlbumActivity.EXTRA_CAMERA_OUTPUT_HEIGHT, realWH)
                                .putExtra(PhotoAlbumActivity.EXTRA_CAMERA_OUTPUT_WIDTH, realWH)
                                .putExtra(PhotoAlbumActivity.EXTRA_CAMERA_OUTPUT_PATH, cameraPath)
                        , 100);
                break;

            default:
                super.onClick(v);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            try {
                // A cancelled pick leaves the avatar and avatar_url untouched. Otherwise the
                // bitmap is decoded from the returned Uri, shown as a preview immediately, then
                // uploaded; a decode failure is only logged.
                final Bitmap bp = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
                avatar.setImageBitmap(bp);
                com.brivolin.support.ImageManager.upload(bp, new com.brivolin.support.ImageManager.Callback() {
                    @Override
                    public void onSuccess(String avatar) {
                        ContextUtil.toast_debug(avatar);
                        // Until this callback runs, a save still sends the previous avatar URL.
                        avatar_url = avatar;
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
