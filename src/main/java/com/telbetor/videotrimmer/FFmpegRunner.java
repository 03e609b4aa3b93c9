package com.telbetor.videotrimmer;

import android.content.Intent;

import org.bytedeco.javacpp.Loader;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs org.bytedeco's ffmpeg program on a worker thread for both editing services, and turns the
 * time= of its status lines into a percent of the expected length.
 */
public class FFmpegRunner {
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d{2}):(\\d{2}(?:\\.\\d+)?)");

    public interface Listener {
        void onProgress(double percent);

        /**
         * True when ffmpeg exited with 0.
         */
        void onFinished(boolean success);
    }

    /**
     * Cuts the intent's selectedVideoPath from sTime for tTime into output, through the filter
     * arguments given, at the quality of selectedtype. videoduration (seconds) is what 100 % stands for.
     */
    public static void cut(Intent intent, List<String> filters, String output, Listener listener) {
        List<String> args = new ArrayList<>(Arrays.asList("-ss", intent.getStringExtra("sTime"),
                "-i", intent.getStringExtra("selectedVideoPath"), "-t", intent.getStringExtra("tTime")));
        args.addAll(filters);
        args.addAll(quality(intent.getIntExtra("selectedtype", 3)));
        args.add(output);
        start(args, intent.getIntExtra("videoduration", 0), listener);
    }

    /**
     * Video and audio encoders for selectedtype 1 (less), 2 (medium) and 3 (high).
     */
    private static List<String> quality(int selectedtype) {
        String bitrate = selectedtype == 1 ? "300k" : selectedtype == 2 ? "1000k" : "2500k";
        return Arrays.asList("-c:v", "libopenh264", "-b:v", bitrate, "-c:a", "aac");
    }

    /**
     * durationSeconds is what 100 % stands for.
     */
    private static void start(final List<String> args, final int durationSeconds, final Listener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean success = false;
                try {
                    List<String> command = new ArrayList<>(Arrays.asList(
                            Loader.load(org.bytedeco.ffmpeg.ffmpeg.class), "-nostdin", "-y"));
                    command.addAll(args);
                    Process process = new ProcessBuilder(command).redirectErrorStream(true)
                            .redirectInput(new File("/dev/null")).start();
                    // Status lines end in \r, so the output is split on either line end.
                    Reader reader = new InputStreamReader(process.getInputStream());
                    StringBuilder line = new StringBuilder();
                    for (int c = reader.read(); c != -1; c = reader.read()) {
                        if (c != '\r' && c != '\n') {
                            line.append((char) c);
                            continue;
                        }
                        Matcher m = TIME.matcher(line);
                        if (m.find() && durationSeconds > 0) {
                            double seconds = Integer.parseInt(m.group(1)) * 3600
                                    + Integer.parseInt(m.group(2)) * 60 + Double.parseDouble(m.group(3));
                            listener.onProgress(Math.min(100, seconds * 100 / durationSeconds));
                        }
                        line.setLength(0);
                    }
                    success = process.waitFor() == 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                listener.onFinished(success);
            }
        }).start();
    }
}
