// Stand-in for ffmpeg4android's file helpers, for the ffmpeg that LoadJNI runs.
package com.netcompss.ffmpeg4android;

import android.app.Activity;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;

public class GeneralUtils {

	/** The log's "Transcoding Status: ..." line, or "" when the log or the line is missing. */
	public static String getReturnCodeFromLog(String logPath) {
		try {
			List<String> lines = Files.readAllLines(Paths.get(logPath), StandardCharsets.ISO_8859_1);
			for (int i = lines.size() - 1; i >= 0; i--) {
				if (lines.get(i).startsWith("Transcoding Status:")) {
					return lines.get(i);
				}
			}
		} catch (IOException e) {
			// no log: no status
		}
		return "";
	}

	public static boolean checkIfFileExistAndNotEmpty(String path) {
		File file = new File(path);
		return file.isFile() && file.length() > 0;
	}

	public static void copyFileToFolder(String filePath, String folderPath) throws IOException {
		Path source = Paths.get(filePath);
		Files.copy(source, Paths.get(folderPath).resolve(source.getFileName()), StandardCopyOption.REPLACE_EXISTING);
	}

	// The machine's ffmpeg needs no licence file, and none is shipped or made: nothing to copy.
	public static void copyLicenseFromAssetsToSDIfNeeded(Activity act, String workFolder) {
	}
}
