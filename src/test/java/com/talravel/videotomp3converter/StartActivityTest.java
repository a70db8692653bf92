/*
 * Checks that each start screen button starts its screen: the first opens the video picker and the
 * second opens the album, each read back as the next started activity.
 */
package com.talravel.videotomp3converter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

	@Test
	public void eachButtonStartsItsScreen() {
		Start_Activity start = Robolectric.setupActivity(Start_Activity.class);
		start.findViewById(R.id.btnChooseVideo).performClick();
		assertEquals(Choose_Video.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
		start.findViewById(R.id.btnMyAlbum).performClick();
		// getNextStartedActivity takes intents in order, so this reads the album intent after the
		// picker's.
		assertEquals(MainVideo.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
	}
}
