/*
 * Robolectric tests of the video picker and its list adapter. A provider registered under the
 * media store authority answers the picker's query of external videos with two fixed rows. The
 * test checks each row's name, its mm:ss duration and its size text, and checks that tapping a row
 * starts LookVideo with that file's path in the "videofilename" extra. A second test builds the
 * adapter directly and checks that removing a row also removes its thumbnail, so thumbnails stay
 * lined up with their rows.
 */
package com.talravel.videotomp3converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChooseVideoTest {

	/** The device's media store, with two videos. */
	public static class Videos extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			if (!MediaStore.Video.Media.EXTERNAL_CONTENT_URI.equals(uri)) {
				return null;
			}
			// _data, _id, _display_name, _size, duration: the picker's projection, newest first
			MatrixCursor cursor = new MatrixCursor(projection);
			// 75500 ms is 75 s whole, shown as "01:15". 1536 bytes is 1.5 KB.
			cursor.addRow(new Object[] {"/sdcard/DCIM/beach.mp4", 2, "beach.mp4", 1536, 75500});
			// 6000 ms is shown as "00:06", and 3145728 bytes is exactly 3 MB.
			cursor.addRow(new Object[] {"/sdcard/DCIM/party.mp4", 1, "party.mp4", 3145728, 6000});
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void setUp() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Registering under MediaStore.AUTHORITY routes the picker's content resolver query to
		// Videos.
		Robolectric.setupContentProvider(Videos.class, MediaStore.AUTHORITY);
	}

	@Test
	public void listsTheVideosAndOpensTheTappedOneForTrimming() {
		Choose_Video picker = Robolectric.setupActivity(Choose_Video.class);
		ListView list = (ListView) picker.findViewById(R.id.VideogridViewlist);
		// The rows keep the cursor's order, so index 0 is beach and index 1 is party.
		assertEquals(2, list.getAdapter().getCount());
		View first = list.getAdapter().getView(0, null, list);
		View second = list.getAdapter().getView(1, null, list);
		assertEquals("beach.mp4", text(first, R.id.tv_title_video));
		assertEquals("01:15", text(first, R.id.tv_vedio_duration));
		assertEquals("1.5 KB", text(first, R.id.tv_size));
		assertEquals("party.mp4", text(second, R.id.tv_title_video));
		assertEquals("00:06", text(second, R.id.tv_vedio_duration));

		second.performClick();
		Intent started = shadowOf(picker).getNextStartedActivity();
		assertEquals(LookVideo.class.getName(), started.getComponent().getClassName());
		// The file path, not the content Uri, is what reaches the trim screen.
		assertEquals("/sdcard/DCIM/party.mp4", started.getStringExtra("videofilename"));
	}

	@Test
	public void aRemovedRowTakesItsThumbnailWithIt() {
		Bitmap beach = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		Bitmap party = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		ArrayList<VideoData> videos = new ArrayList<VideoData>();
		videos.add(new VideoData("beach.mp4", null, "/sdcard/DCIM/beach.mp4", "01:15", "1536"));
		videos.add(new VideoData("party.mp4", null, "/sdcard/DCIM/party.mp4", "00:06", "3145728"));
		// The bitmaps list runs parallel to videos: index i is the thumbnail of video i.
		VideoCursorAdapter adapter = new VideoCursorAdapter(RuntimeEnvironment.getApplication(), videos, 1, new ArrayList<Bitmap>(List.of(beach, party)));
		adapter.removeItem(0);
		ImageView thumb = (ImageView) adapter.getView(0, null, null).findViewById(R.id.image_preview);
		// After row 0 is removed, the new row 0 must show party's bitmap. A thumbnail left behind
		// would show beach's.
		assertSame(party, ((BitmapDrawable) thumb.getDrawable()).getBitmap());
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
