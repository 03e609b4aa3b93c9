/*
 * Started service that turns the crop rectangle from its start intent into an ffmpeg crop filter
 * and hands the cut to FFmpegRunner.cut, writing to outputMyvideoAudio2. Progress, outcome and the
 * finished file path go to static volatile fields that the polling screen reads. Each start resets
 * all of them first.
 */
package com.telbetor.videotrimmer.mycrop;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.telbetor.videotrimmer.FFmpegRunner;

import java.util.Arrays;

/**
 * Writes the cut and cropped video for CropActivity, which polls these flags.
 */
public class Backend_Service extends Service {
    public static volatile double showProgress;
    public static volatile boolean video_created, video_fail, video_trimm;
    public static volatile String linkoutput2;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        showProgress = 0;
        video_created = false;
        video_fail = false;
        video_trimm = false;
        linkoutput2 = null;
        final String output = intent.getStringExtra("outputMyvideoAudio2");
        int left = intent.getIntExtra("cropRectleft", 0);
        int top = intent.getIntExtra("cropRecttop", 0);
        // The crop filter takes width:height:x:y, so the rectangle's edges become sizes; e.g. left
        // 100, top 50, right 740, bottom 530 gives crop=640:480:100:50.
        String crop = "crop=" + (intent.getIntExtra("cropRectright", 0) - left) + ":"
                + (intent.getIntExtra("cropRectbottom", 0) - top) + ":" + left + ":" + top;
        FFmpegRunner.cut(intent, Arrays.asList("-vf", crop), output, new FFmpegRunner.Listener() {
            @Override
            public void onProgress(double percent) {
                showProgress = percent;
            }

            @Override
            public void onFinished(boolean success) {
                if (success) {
                    // linkoutput2 stays null unless the run succeeded.
                    linkoutput2 = output;
                }
                video_created = success;
                video_fail = !success;
            }
        });
        return START_NOT_STICKY;
    }
}
