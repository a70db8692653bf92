package com.talravel.videotomp3converter;

import android.database.Cursor;
import android.provider.MediaStore;

/**
 * Reads the columns of a media store cursor row.
 */
public class ContentUtill {

	/** The row's _ID as a String, to append to a content Uri. */
	public static String getLong(Cursor cursor) {
		// Throws IllegalArgumentException when the projection lacks _ID, so every picker query
		// must include it.
		return String.valueOf(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID)));
	}

	public static int getInt(Cursor cursor, String column) {
		return cursor.getInt(cursor.getColumnIndexOrThrow(column));
	}

	/** A duration column in ms, as LookVideo shows it. */
	public static String getTime(Cursor cursor, String column) {
		// With true the minutes get two digits: 75999 ms gives "01:15".
		return LookVideo.getTimeForTrackFormat(getInt(cursor, column), true);
	}
}
