/*
 * Takes a photo or picks one from the gallery, then saves a resized copy to the path the caller
 * gave. onCreate reads the three extras into fields. onClick starts the camera or the picker.
 * onActivityResult decodes the picture that comes back, resizes it and writes it over outputFile.
 * Both camera and picker requests end in onActivityResult, which always finishes the screen.
 */
package com.brivolin.activity.other;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.brivolin.R;
import com.brivolin.activity.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Picks a picture from the camera or the album, scales it to the requested width and height and
 * writes it as JPEG to the requested path. The caller gets RESULT_OK with the file's Uri as the
 * data, or RESULT_CANCELED.
 */
public class PhotoAlbumActivity extends BaseActivity {
    /**
     * The caller sets these three extras; onCreate reads each of them once.
     */
    public static final String EXTRA_CAMERA_OUTPUT_PATH = "camera_output_path";
    public static final String EXTRA_CAMERA_OUTPUT_WIDTH = "camera_output_width";
    public static final String EXTRA_CAMERA_OUTPUT_HEIGHT = "camera_output_height";

    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_ALBUM = 2;

    /**
     * The camera writes here; the scaled picture later replaces it.
     */
    File outputFile;
    int width;
    int height;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_album);
        // The path extra is required, because both the camera and the final JPEG write use this
        // file.
        outputFile = new File(getIntent().getStringExtra(EXTRA_CAMERA_OUTPUT_PATH));
        // A missing width or height reads as 0, but createScaledBitmap needs both to be above 0.
        width = getIntent().getIntExtra(EXTRA_CAMERA_OUTPUT_WIDTH, 0);
        height = getIntent().getIntExtra(EXTRA_CAMERA_OUTPUT_HEIGHT, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_camera:
                Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // With EXTRA_OUTPUT set, the camera writes the full picture to outputFile instead
                // of returning a thumbnail in data.
                camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(outputFile));
                startActivityForResult(camera, REQUEST_CAMERA);
                break;
            case R.id.btn_album:
                Intent album = new Intent(Intent.ACTION_PICK);
                album.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(album, REQUEST_ALBUM);
                break;
            case R.id.btn_cancel:
                setResult(RESULT_CANCELED);
                finish();
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled camera and a cancelled picker both end here, whatever the request code.
        if (resultCode != RESULT_OK) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // The camera leaves its picture in outputFile; the album returns a content Uri.
        Uri source = requestCode == REQUEST_CAMERA ? Uri.fromFile(outputFile) : data.getData();
        try {
            InputStream in = getContentResolver().openInputStream(source);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            if (bitmap == null) {
                setResult(RESULT_CANCELED);
                finish();
                return;
            }
            // The picture is stretched to exactly width by height without keeping its aspect
            // ratio, so a 4000x3000 photo becomes 300x300; true turns on filtering.
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
            // This overwrites the camera's original in outputFile, so a camera picture must
            // already be decoded before this line.
            OutputStream out = new FileOutputStream(outputFile);
            scaled.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
            setResult(RESULT_OK, new Intent().setData(Uri.fromFile(outputFile)));
        } catch (IOException e) {
            e.printStackTrace();
            setResult(RESULT_CANCELED);
        }
        // Runs after both success and IOException, so the caller always gets an answer.
        finish();
    }
}
