/*
 * Mutable holder for a single file name, which is null until setFilename is called.
 */
package com.talravel.videotomp3converter;

public class VideoPlayerState {
	private String filename;

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}
}
