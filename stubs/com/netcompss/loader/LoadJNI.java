// Stand-in for ffmpeg4android's native loader: runs the command with the machine's ffmpeg instead.
package com.netcompss.loader;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class LoadJNI {

	/**
	 * Runs the command (its first word is "ffmpeg") and waits for it. Its output goes to
	 * workFolder + "vk.log", new for each run, which ends with the transcoding status.
	 */
	public void run(String[] command, String workFolder, Context ctx) throws IOException, InterruptedException {
		File log = new File(workFolder + "vk.log");
		Process process = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(log).start();
		process.getOutputStream().close();
		boolean ok = process.waitFor() == 0;
		try (FileWriter writer = new FileWriter(log, true)) {
			writer.write("\nTranscoding Status: " + (ok ? "Finished OK" : "Failed") + "\n");
		}
	}
}
