/*
 * Robolectric tests of the trim screen and its two-thumb bar. open() starts the screen on a path
 * and then feeds its video view a prepared 6 s player, which sets the range labels, the bar and
 * Global.difference. Drags are sent as touch events at fractions of the bar's width. One test
 * converts a real clip made by the machine's ffmpeg and measures the result with ffprobe. Others
 * cover a bar blocked while playing, the clamps on a bare bar, and error toasts for a missing file
 * and for one that is not a video.
 */
package com.talravel.videotomp3converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LookVideoTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	File album;

	@Before
	public void setUp() {
		// Runs background tasks inline, so a conversion has finished before the test checks the
		// album.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		album = new File(Environment.getExternalStorageDirectory(), "Video Converter To MP3");
	}

	/** Opens the trim screen on the file and prepares its video view with a 6 s player. */
	private LookVideo open(String path) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LookVideo.class).putExtra("videofilename", path);
		LookVideo screen = Robolectric.buildActivity(LookVideo.class, intent).setup().get();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(6000, 0));
		MediaPlayer player = new MediaPlayer();
		player.setDataSource(path);
		player.prepare();
		shadowOf(screen.vvScreen).getOnPreparedListener().onPrepared(player);
		return screen;
	}

	/** Drags a thumb from x to x: a bar's x given as a part of its width. */
	static void drag(VideoSliceSeekBar bar, float from, float to) {
		long now = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, from * bar.getWidth(), 10, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, to * bar.getWidth(), 10, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, to * bar.getWidth(), 10, 0));
	}

	private static String text(LookVideo screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * Writes a real 6 s mp4 with a test pattern and a sine tone, using ffmpeg from the PATH. A
	 * non-zero exit fails the test.
	 */
	private File clip() throws Exception {
		File clip = tmp.newFile("clip.mp4");
		Process ffmpeg = new ProcessBuilder("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "testsrc=duration=6:size=160x120:rate=10",
				"-f", "lavfi", "-i", "sine=duration=6", "-shortest", clip.getPath()).inheritIO().start();
		assertEquals(0, ffmpeg.waitFor());
		return clip;
	}

	@Test
	public void trimsAndPreviewsTheRange() throws Exception {
		LookVideo screen = open("/sdcard/DCIM/clip.mp4");
		assertEquals("00:00", text(screen, R.id.left_pointer));
		assertEquals("00:06", text(screen, R.id.right_pointer));
		assertEquals(6000, Global.difference);

		drag(screen.seekVideo, 0, 0.5f);
		// Half of 6000 ms is 3000. The 10 ms margin allows for truncation when pixels are turned
		// into ms.
		assertEquals(3000, screen.seekVideo.getLeftProgress(), 10);
		assertEquals("00:03", text(screen, R.id.left_pointer));
		// Global.difference follows the range length: 6000 minus the left thumb.
		assertEquals(6000 - screen.seekVideo.getLeftProgress(), Global.difference);

		screen.btnPlay.performClick();
		assertTrue(screen.vvScreen.isPlaying());
		// Playback starts at the left thumb, not at 0.
		assertEquals(screen.seekVideo.getLeftProgress(), screen.vvScreen.getCurrentPosition());
		assertEquals(R.drawable.mirror_pause, shadowOf(screen.btnPlay.getBackground()).getCreatedFromResId());
		screen.btnPlay.performClick();
		assertFalse(screen.vvScreen.isPlaying());
		assertEquals(R.drawable.mirror_play, shadowOf(screen.btnPlay.getBackground()).getCreatedFromResId());

		screen.btnPlay.performClick();
		drag(screen.seekVideo, 0.5f, 0);
		// While playing the bar is blocked, so a drag back to 0 leaves the left thumb at about
		// 3000.
		assertEquals("a playing range is blocked", 3000, screen.seekVideo.getLeftProgress(), 10);
		screen.vvScreen.seekTo(6000);
		// Seeking to the end and idling the main looper for 50 ms lets the screen see the end,
		// stop, and unblock the bar. The next drag then reaches 0.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		assertFalse(screen.vvScreen.isPlaying());
		drag(screen.seekVideo, 0.5f, 0);
		assertEquals(0, screen.seekVideo.getLeftProgress());
	}

	@Test
	public void thumbsKeepTheirGapAndRangeAgainstADrag() {
		VideoSliceSeekBar bar = new VideoSliceSeekBar(RuntimeEnvironment.getApplication(), null);
		bar.layout(0, 0, 320, 40);
		bar.setMaxValue(10000);
		bar.setRightProgress(10000);
		bar.setProgressMinDiff(1000);
		// A touch at the left edge picks the left thumb. Dragging it far right clamps it to 10000
		// - 1000.
		drag(bar, 0, 2);
		assertEquals(9000, bar.getLeftProgress());
		// At 0.9 of the width the touch is nearer the left thumb at 9000, and a drag to -1 clamps
		// it to 0.
		drag(bar, 0.9f, -1);
		assertEquals(0, bar.getLeftProgress());
		// A touch at the right edge is past the midpoint of 0 and 10000, so the right thumb moves
		// and stops at the gap, 0 + 1000.
		drag(bar, 1, -1);
		assertEquals(1000, bar.getRightProgress());
		// At 0.1 of the width the test expects the touch to fall past the 500 midpoint, so the
		// right thumb moves and clamps at max 10000.
		drag(bar, 0.1f, 2);
		assertEquals(10000, bar.getRightProgress());
	}

	@Test
	public void convertsTheRangeToMp3() throws Exception {
		LookVideo screen = open(clip().getPath());
		drag(screen.seekVideo, 0, 0.5f);
		screen.btnPlay.performClick();
		// Seeking to 4000 and idling for a second moves the left label to the playing position.
		screen.vvScreen.seekTo(4000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("the left label follows the playing position", "00:04", text(screen, R.id.left_pointer));
		screen.compress.performClick();
		// Idling the main looper lets the conversion's results reach the UI: the toast, the file
		// and the next screen.
		shadowOf(Looper.getMainLooper()).idle();

		File[] made = album.listFiles((dir, name) -> name.startsWith("myaudio_") && name.endsWith(".mp3"));
		assertEquals(1, made.length);
		assertTrue(made[0].length() > 0);
		Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", made[0].getPath()).start();
		double seconds = Double.parseDouble(new String(probe.getInputStream().readAllBytes()).trim());
		// The range runs from about 3000 to 6000 ms, so the mp3 should last about 3 s, give or
		// take 0.5.
		assertEquals(3, seconds, 0.5);
		// The expected text has two spaces after "Successfully".
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Successfully  Created"));
		assertEquals(MainVideo.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void reportsAMissingFileOrOneThatIsNoVideo() throws Exception {
		// A path that does not exist is reported by a toast naming it, checked right after the
		// click with no idling.
		LookVideo screen = open("/sdcard/DCIM/missing.mp4");
		screen.compress.performClick();
		assertEquals("/sdcard/DCIM/missing.mp4 not found", ShadowToast.getTextOfLatestToast());

		File text = tmp.newFile("notes.mp4");
		// A file that exists but is not a video gets past the existence check and fails in
		// conversion. The toast then points at the screen's vkLogPath, and no mp3 may appear in
		// the album.
		Files.writeString(text.toPath(), "not a video");
		screen = open(text.getPath());
		screen.compress.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Check: " + screen.vkLogPath + " for more information.", ShadowToast.getTextOfLatestToast());
		assertEquals(0, album.listFiles((dir, name) -> name.endsWith(".mp3")).length);
	}
}
