/*
 * Static fields shared by the screens for the life of the process; a value stays until some code
 * assigns it again.
 */
package com.talravel.videotomp3converter;

import java.util.ArrayList;

/**
 * State shared by the screens.
 */
public class Global {
	public static int totalClick;
	public static int difference;
	public static String video_name;
	public static String video_filepath;
	public static ArrayList<String> array = new ArrayList<String>();
	public static int videofileint;
	public static int stopsongstopfinal;
	/**
	 * The path VideoPlayer plays; AlbumTest shows that tapping an album row sets it.
	 */
	public static String output_filepreview_name;
}
