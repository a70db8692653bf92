/*
 * Plays the file named in Global.output_filepreview_name as soon as the screen is created, and
 * shows that file's name. The one button toggles pause and play and swaps its background to match.
 * Back, from the key or the button, stops and releases the player and then opens the album again.
 * The album finishes itself when it opens this screen, so it must be started anew.
 */
package com.talravel.videotomp3converter;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;

/**
 * Plays the album file in Global.output_filepreview_name.
 */
public class VideoPlayer extends Activity {
	/**
	 * Made along with the activity and released in onBackPressed, so it must not be used after
	 * leaving the screen.
	 */
	MediaPlayer player = new MediaPlayer();
	Button btnPlay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_player);
		((TextView) findViewById(R.id.file_name)).setText(new File(Global.output_filepreview_name).getName());
		btnPlay = (Button) findViewById(R.id.buttonply);
		// prepare() is synchronous, so start() can follow it at once. A missing or unreadable file
		// is only logged.
		try {
			player.setDataSource(Global.output_filepreview_name);
			player.prepare();
			player.start();
			btnPlay.setBackgroundResource(R.drawable.mirror_pause);
		} catch (IOException e) {
			Log.e("VideoPlayer", "cannot play " + Global.output_filepreview_name, e);
		}
		btnPlay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (player.isPlaying()) {
					player.pause();
					btnPlay.setBackgroundResource(R.drawable.mirror_play);
				} else {
					player.start();
					btnPlay.setBackgroundResource(R.drawable.mirror_pause);
				}
			}
		});
		findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	/**
	 * stop() comes before release() to end playback first. A released player cannot be restarted,
	 * so this screen must finish rather than stay on the stack.
	 */
	@Override
	public void onBackPressed() {
		player.stop();
		player.release();
		finish();
		startActivity(new Intent(this, MainVideo.class));
	}
}
