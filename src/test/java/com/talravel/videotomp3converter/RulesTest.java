/*
 * Robolectric tests of small rules used across screens. They cover track time formatting, file
 * size text, the shared click counter in Global.totalClick, and whether the banner row shows
 * depending on the network state. The counter test visits two screens in turn, since the count is
 * a static that lives across activities. The banner test sets the connectivity shadow before each
 * new album screen.
 */
package com.talravel.videotomp3converter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Before
	public void setUp() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/**
	 * 75999 ms is truncated to 75 s, giving "01:15". 3700000 ms is 61 min 40 s, so the minutes go
	 * past 59. With false, 65000 ms gives "1:05" with no padding on the minutes.
	 */
	@Test
	public void trackTimeTruncatesSecondsAndDoesNotWrapMinutes() {
		assertEquals("01:15", LookVideo.getTimeForTrackFormat(75999, true));
		assertEquals("61:40", LookVideo.getTimeForTrackFormat(3700000, true));
		assertEquals("1:05", LookVideo.getTimeForTrackFormat(65000, false));
	}

	/**
	 * 0 gives a bare "0". 1023 stays in bytes with a grouping comma. 1048576 is 1024 squared,
	 * which gives "1 MB".
	 */
	@Test
	public void fileSizeTakesTheLargestWholeUnit() {
		assertEquals("0", VideoCursorAdapter.getFileSize(0));
		assertEquals("1,023 B", VideoCursorAdapter.getFileSize(1023));
		assertEquals("1 MB", VideoCursorAdapter.getFileSize(1048576));
	}

	/**
	 * Back clicks on different screens add to one static count, and the third click brings it back
	 * to 0.
	 */
	@Test
	public void everyThirdClickAcrossScreensRequestsAnInterstitial() {
		Global.totalClick = 0;
		Robolectric.setupActivity(Choose_Video.class).findViewById(R.id.btnBack).performClick();
		assertEquals(1, Global.totalClick);
		Robolectric.setupActivity(MainVideo.class).findViewById(R.id.btnBack).performClick();
		assertEquals(2, Global.totalClick);
		Robolectric.setupActivity(Choose_Video.class).onBackPressed();
		assertEquals(0, Global.totalClick);
	}

	@Test
	public void bannerRowShowsOnlyWithAConnectedNetwork() {
		// Robolectric's default network counts as connected, so the row shows.
		assertEquals(View.VISIBLE, bannerRow());
		ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		// A disconnected network and no active network both hide the row.
		assertEquals(View.GONE, bannerRow());
		shadowOf(network).setActiveNetworkInfo(null);
		assertEquals(View.GONE, bannerRow());
	}

	private static int bannerRow() {
		return Robolectric.setupActivity(MainVideo.class).findViewById(R.id.lv_ad_view).getVisibility();
	}
}
