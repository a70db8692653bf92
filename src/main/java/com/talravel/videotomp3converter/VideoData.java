package com.talravel.videotomp3converter;

import android.net.Uri;

/**
 * One video of the picker: videoUri is its media store content Uri, videoPath its file path.
 */
public class VideoData {
	String videoName;
	Uri videoUri;
	String videoPath;
	/**
	 * Display strings; the picker test passes "01:15" and a plain byte count "1536".
	 */
	String Duration;
	String videoSize;

	public VideoData(String videoName, Uri videoUri, String videoPath, String Duration, String videoSize) {
		this.videoName = videoName;
		this.videoUri = videoUri;
		this.videoPath = videoPath;
		this.Duration = Duration;
		this.videoSize = videoSize;
	}
}
