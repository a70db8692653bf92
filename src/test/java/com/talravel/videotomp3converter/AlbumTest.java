/*
 * Robolectric tests of the album screen. A folder on external storage is filled with a converted
 * mp3 and a log file, and the tests check that only the mp3 is listed. Tapping it must store its
 * path in Global.output_filepreview_name, start VideoPlayer and finish the album. The player test
 * carries on from that tap: it plays, pauses, and goes back to a fresh album. Without the folder
 * the screen shows a toast and sets no adapter.
 */
package com.talravel.videotomp3converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AlbumTest {
	File album;

	@Before
	public void setUp() {
		// Runs AsyncTask work inline, so whatever the screens load in the background is done by
		// the time setup returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Reports storage as mounted so the screens treat the external directory as usable.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The folder the album lists and conversions write into.
		album = new File(Environment.getExternalStorageDirectory(), "Video Converter To MP3");
	}

	/** Opens the album on a folder of one converted file and one other, and taps the only row. */
	private Intent tapConvertedFile(MainVideo screen) {
		GridView grid = (GridView) screen.findViewById(R.id.VideogridView);
		assertEquals(1, grid.getAdapter().getCount());
		// Builds row 0 straight from the adapter, because a GridView in a test need not lay out
		// its children.
		View row = grid.getAdapter().getView(0, null, grid);
		assertEquals("myaudio_1.mp3", ((TextView) row.findViewById(R.id.file_name)).getText().toString());
		row.performClick();
		return shadowOf(screen).getNextStartedActivity();
	}

	private MainVideo openAlbum() throws Exception {
		album.mkdirs();
		new File(album, "myaudio_1.mp3").createNewFile();
		new File(album, "vk.log").createNewFile();
		return Robolectric.setupActivity(MainVideo.class);
	}

	@Test
	public void listsOnlyTheConvertedFilesAndOpensTheTappedOne() throws Exception {
		MainVideo screen = openAlbum();
		Intent started = tapConvertedFile(screen);
		assertEquals(VideoPlayer.class.getName(), started.getComponent().getClassName());
		assertEquals(new File(album, "myaudio_1.mp3").getPath(), Global.output_filepreview_name);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void playsTheTappedFile() throws Exception {
		Intent started = tapConvertedFile(openAlbum());
		// Gives the shadow player a 5000 ms clip at this path. Without it prepare() cannot
		// succeed. It must come before the build, because VideoPlayer prepares the file in
		// onCreate.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Global.output_filepreview_name), new ShadowMediaPlayer.MediaInfo(5000, 0));
		VideoPlayer player = Robolectric.buildActivity(VideoPlayer.class, started).setup().get();
		assertEquals("myaudio_1.mp3", ((TextView) player.findViewById(R.id.file_name)).getText().toString());
		assertEquals(DataSource.toDataSource(Global.output_filepreview_name), shadowOf(player.player).getDataSource());
		assertTrue(player.player.isPlaying());

		player.findViewById(R.id.buttonply).performClick();
		assertFalse(player.player.isPlaying());
		// One click while playing pauses and swaps the background to the play drawable.
		assertEquals(R.drawable.mirror_play, shadowOf(player.findViewById(R.id.buttonply).getBackground()).getCreatedFromResId());

		player.findViewById(R.id.btnBack).performClick();
		// END is the shadow state after release(), which shows the back button went through
		// onBackPressed.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player.player).getState());
		assertEquals(MainVideo.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void withoutTheFolderSaysNoVideoFound() {
		MainVideo screen = Robolectric.setupActivity(MainVideo.class);
		assertEquals("No Video Found", ShadowToast.getTextOfLatestToast());
		assertNull(((GridView) screen.findViewById(R.id.VideogridView)).getAdapter());
	}
}
