/*
 * Covers the picture picker that PublishTopic opens, for the album, the camera and a cancel.
 * openPicker takes the intent PublishTopic starts, so the picker gets that screen's output file
 * and 110 x 110 size, and picture builds a 300 x 200 PNG with ImageIO. In the album path, the
 * picked content Uri is backed by that PNG through the shadow content resolver. In the camera
 * path, the PNG is written to the output Uri the camera intent carries. Either way
 * assertScaledResult expects the picker to finish with RESULT_OK, the output file's Uri as data
 * and a 110 x 110 bitmap in that file.
 */
package com.brivolin.activity.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.brivolin.R;
import com.brivolin.ServerTestCase;
import com.brivolin.activity.my.PublishTopic;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import javax.imageio.ImageIO;

public class PhotoAlbumTest extends ServerTestCase {

	/** A real 300 x 200 PNG, as a camera or the album would give. */
	private static byte[] picture() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A new BufferedImage is all black; only its 300 x 200 size matters, since it differs from
		// the 110 x 110 target.
		ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}

	/** Opens the picker the way the topic screen does (its output path, 110 x 110). */
	private static PhotoAlbumActivity openPicker() {
		PublishTopic topic = Robolectric.setupActivity(PublishTopic.class);
		topic.findViewById(R.id.pick_image).performClick();
		Intent intent = shadowOf(topic).getNextStartedActivity();
		return Robolectric.buildActivity(PhotoAlbumActivity.class, intent).setup().get();
	}

	private static void assertScaledResult(PhotoAlbumActivity picker) {
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		// The result data must point at the output file the picker wrote.
		assertEquals(Uri.fromFile(picker.outputFile), shadowOf(picker).getResultIntent().getData());
		Bitmap saved = BitmapFactory.decodeFile(picker.outputFile.getPath());
		// Both sides are 110 although the source is 300 x 200, so the saved file does not keep the
		// input's aspect ratio.
		assertEquals(110, saved.getWidth());
		assertEquals(110, saved.getHeight());
	}

	@Test
	public void albumPictureIsScaledToRequestedPath() throws Exception {
		PhotoAlbumActivity picker = openPicker();
		picker.findViewById(R.id.btn_album).performClick();
		Intent album = shadowOf(picker).getNextStartedActivity();
		// The album button starts a pick action limited to images of any type.
		assertEquals(Intent.ACTION_PICK, album.getAction());
		assertEquals("image/*", album.getType());

		Uri picked = Uri.parse("content://media/external/images/media/7");
		// No real media lies behind this Uri; registering the stream makes the resolver return the
		// PNG when the picker opens it.
		shadowOf(picker.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(picture()));
		// The album's answer is delivered by hand, with the picked Uri as its data.
		shadowOf(picker).receiveResult(album, Activity.RESULT_OK, new Intent().setData(picked));
		assertScaledResult(picker);
	}

	/**
	 * Stands in for the platform's media provider: for an app targeting API 22, starting the
	 * camera with a file:// output first has that file scanned, which here keeps the file's Uri.
	 */
	public static class MediaScan extends ContentProvider {
		@Override
		public Bundle call(String authority, String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		/**
		 * The other provider operations return empty values.
		 */
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		@Override public String getType(Uri u) { return null; }
		@Override public Uri insert(Uri u, ContentValues v) { return null; }
		@Override public int delete(Uri u, String s, String[] a) { return 0; }
		@Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void cameraPictureIsScaledInPlace() throws Exception {
		ProviderInfo media = new ProviderInfo();
		// Registering the provider under the MediaStore authority sends calls made to the media
		// provider to MediaScan.
		media.authority = MediaStore.AUTHORITY;
		Robolectric.buildContentProvider(MediaScan.class).create(media);
		PhotoAlbumActivity picker = openPicker();
		picker.findViewById(R.id.btn_camera).performClick();
		Intent camera = shadowOf(picker).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera intent names the file the photo is to be written to, and the test writes the
		// PNG there itself.
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (FileOutputStream out = new FileOutputStream(new File(output.getPath()))) {
			out.write(picture());
		}
		// The camera result comes back with no data intent, so the picker reads the output file it
		// asked for.
		shadowOf(picker).receiveResult(camera, Activity.RESULT_OK, null);
		assertScaledResult(picker);
	}

	@Test
	public void cancelledPickCancels() throws Exception {
		PhotoAlbumActivity picker = openPicker();
		picker.findViewById(R.id.btn_album).performClick();
		// The album returns RESULT_CANCELED with no data.
		shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		assertTrue(picker.isFinishing());
		// The cancel code is passed on to the picker's caller.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
	}
}
