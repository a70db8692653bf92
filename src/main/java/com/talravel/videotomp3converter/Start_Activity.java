/*
 * Shows the start layout and wires its two buttons: one starts the Choose_Video picker and the
 * other the MainVideo album. Neither click calls finish(), so this screen stays under the one it
 * starts.
 */
package com.talravel.videotomp3converter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * The start screen: opens the video picker or the album.
 */
public class Start_Activity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start);
		findViewById(R.id.btnChooseVideo).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(Start_Activity.this, Choose_Video.class));
			}
		});
		findViewById(R.id.btnMyAlbum).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(Start_Activity.this, MainVideo.class));
			}
		});
	}
}
