/*
 * Started service that hands its start intent to FFmpegRunner.cut with no extra filter arguments,
 * writing to the outputMyvideoAudio path. It mirrors the run into static volatile fields that the
 * editing screen polls. Each start resets the progress and both result flags before the worker
 * thread begins.
 */
package com.telbetor.videotrimmer;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.Collections;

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
        FFmpegRunner.cut(intent, Collections.<String>emptyList(), intent.getStringExtra("outputMyvideoAudio"), new FFmpegRunner.Listener() {
            @Override
            public void onProgress(double percent) {
                showProgress = percent;
            }

            @Override
            public void onFinished(boolean success) {
                // After a run, exactly one of video_created and video_fail is true; both stay
                // false while the run is still going.
                video_created = success;
                video_fail = !success;
            }
        });
        return START_NOT_STICKY;
    }
}
