package com.telbetor.videotrimmer;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Writes the trimmed video for CutterActivity, which polls these flags.
 */
public class Create_video_audio_Service extends Service {
    public static volatile double showProgress;
    public static volatile boolean video_created, video_fail;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        showProgress = 0;
        video_created = false;
        video_fail = false;
        // sTime and tTime are "00:mm:ss"; the length counts from the start.
        List<String> args = new ArrayList<>(Arrays.asList("-ss", intent.getStringExtra("sTime"),
                "-i", intent.getStringExtra("selectedVideoPath"), "-t", intent.getStringExtra("tTime")));
        args.addAll(FFmpegRunner.quality(intent.getIntExtra("selectedtype", 3)));
        args.add(intent.getStringExtra("outputMyvideoAudio"));
        FFmpegRunner.start(args, intent.getIntExtra("videoduration", 0), new FFmpegRunner.Listener() {
            @Override
            public void onProgress(double percent) {
                showProgress = percent;
            }

            @Override
            public void onFinished(boolean success) {
                video_created = success;
                video_fail = !success;
            }
        });
        return START_NOT_STICKY;
    }
}
