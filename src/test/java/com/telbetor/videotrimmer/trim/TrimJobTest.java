/*
 * End-to-end Robolectric tests for trimming, running from the home screen's trimmer button through
 * the cutter screen to the background service and on to the player. Setup creates a 6-second video
 * file, picks it, follows the cutter activity and then hands its VideoView a 6000 ms length by
 * firing the prepared callback by hand. The helpers drag the end thumb and submit a 4-second
 * "less" quality job. That job is started by calling the service's onStartCommand directly,
 * because Robolectric only records started services. The tests then check the success path, the
 * refusal rules on Done, the failure path and the notification path.
 */
package com.telbetor.videotrimmer.trim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.VideoView;

import com.telbetor.videotrimmer.Create_video_audio_Service;
import com.telbetor.videotrimmer.PlayVideo;
import com.telbetor.videotrimmer.R;
import com.telbetor.videotrimmer.SplashActivity;
import com.telbetor.videotrimmer.TestSupport;
import com.telbetor.videotrimmer.mycrop.MainActivity;
import com.telbetor.videotrimmer.view.RangeSeekBarView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.List;

/** The trim job: home trimmer button, picker, CutterActivity, Create_video_audio_Service, PlayVideo. */
@RunWith(RobolectricTestRunner.class)
public class TrimJobTest {
    /**
     * The 6-second source video; one test deletes it to make the job fail.
     */
    private File source;
    private CutterActivity cutter;

    @Before
    public void openPreparedTrimScreen() throws Exception {
        MainActivity home = TestSupport.home();
        source = TestSupport.makeVideo(new File(Environment.getExternalStorageDirectory(), "source.mp4"), 6);
        TestSupport.pick(home, R.id.trimmer_button, Uri.fromFile(source));
        cutter = TestSupport.follow(home, CutterActivity.class);
        // The cutter is opened in trim mode, and the "type" extra selects that mode.
        assertEquals("trim", cutter.getIntent().getStringExtra("type"));
        // A device's VideoView prepares the file; Robolectric's is told its length.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(6000, 0));
        VideoView video = cutter.findViewById(R.id.video_loader);
        // Both the shadow VideoView and the registered media info report 6000 ms, so the timeline
        // and the players agree on the length.
        shadowOf(video).setDuration(6000);
        // The prepared callback is fired by hand; until it runs, the cutter has no duration to
        // build its timeline and labels from.
        shadowOf(video).getOnPreparedListener().onPrepared(new MediaPlayer());
    }

    private String text(int id) {
        return ((TextView) cutter.findViewById(id)).getText().toString();
    }

    /** Drags the end thumb to fraction of the bar. */
    private void dragEndThumb(float fraction) {
        RangeSeekBarView bar = cutter.findViewById(R.id.timeLineBar);
        // Index 1 is the end thumb, and every thumb is assumed to be as wide as its bitmap.
        int thumb = bar.getThumbs().get(1).getWidthBitmap();
        // The track the thumbs can travel excludes one thumb width at each side of the bar.
        float range = bar.getWidth() - 2 * thumb;
        // This x lies 1.5 thumbs past the track, which puts the touch in the middle of the end
        // thumb while it rests at the far right.
        float from = range + 1.5f * thumb;
        long now = SystemClock.uptimeMillis();
        // Down, move and up events are sent at the same x. The move shifts left by
        // range*(1-fraction), so fraction 0.75 moves a quarter of the track and fraction 0 moves
        // the whole track to the start.
        for (MotionEvent event : new MotionEvent[]{MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, from, 10, 0),
                MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, from - range * (1 - fraction), 10, 0),
                MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, from - range * (1 - fraction), 10, 0)}) {
            bar.dispatchTouchEvent(event);
        }
    }

    /** Drags the end thumb to 4.5 s, chooses "less", and taps Done. */
    private Intent trimFourSecondsAtLessQuality() {
        // 0.75 of 6000 ms is 4500 ms; the labels truncate that to whole seconds and show 00:04.
        dragEndThumb(0.75f);
        assertEquals("00:04", text(R.id.textTime));
        assertEquals("Duration : 00:04", text(R.id.textTimeSelection));
        cutter.findViewById(R.id.settings).performClick();
        cutter.findViewById(R.id.set1).performClick();
        assertTrue(((CheckBox) cutter.findViewById(R.id.three1tvc)).isChecked());
        cutter.findViewById(R.id.ok).performClick();
        cutter.findViewById(R.id.ivDone).performClick();
        Intent job = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(Create_video_audio_Service.class.getName(), job.getComponent().getClassName());
        assertEquals("00:00:00", job.getStringExtra("sTime"));
        assertEquals("00:00:04", job.getStringExtra("tTime"));
        // The default of 3 makes a missing extra fail, so the test proves that the "less" setting
        // sent type 1.
        assertEquals(1, job.getIntExtra("selectedtype", 3));
        // Runs the service in the test, because getNextStartedService only returns the recorded
        // intent.
        new Create_video_audio_Service().onStartCommand(job, 0, 1);
        return job;
    }

    @Test
    public void trimsTheSelectionThenPlaysIt() throws Exception {
        assertEquals("00:00", text(R.id.textSize));
        assertEquals("00:06", text(R.id.textTime));
        Intent job = trimFourSecondsAtLessQuality();
        TestSupport.idleUntil(() -> shadowOf(cutter).peekNextStartedActivity() != null);
        PlayVideo player = TestSupport.follow(cutter, PlayVideo.class);
        String output = job.getStringExtra("outputMyvideoAudio");
        assertEquals(output, player.getIntent().getStringExtra("path"));
        // The third comma-separated field of the probe result is the output's duration in seconds;
        // the test expects 4 within a tolerance of 0.2.
        assertEquals(4.0, Double.parseDouble(TestSupport.probe(new File(output)).split(",")[2]), 0.2);
    }

    @Test
    public void doneRefusesTheWholeVideoAndUnderOneSecond() {
        // With the full 0 to 6 s range still selected, Done refuses to start a job.
        cutter.findViewById(R.id.ivDone).performClick();
        assertEquals("Please select part which you want to cut..", ShadowToast.getTextOfLatestToast());
        // Dragging the end thumb to the start leaves a selection under one second, which Done
        // refuses as well, and no service is ever started.
        dragEndThumb(0);
        cutter.findViewById(R.id.ivDone).performClick();
        assertEquals("Please select more than 0 sec duration", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void failedRunLeavesTheLoadingLayoutAndToasts() throws Exception {
        // With the source gone, the service's run fails, and this exercises the failure path.
        assertTrue(source.delete());
        trimFourSecondsAtLessQuality();
        // The service sets a static failure flag, and the test waits on it before checking the UI.
        TestSupport.idleUntil(() -> Create_video_audio_Service.video_fail);
        // One more second of main-looper time lets the queued failure handling run: it hides the
        // loading layout and shows the toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(cutter).getNextStartedActivity());
        assertEquals(View.GONE, cutter.findViewById(R.id.loadingLayout).getVisibility());
        assertEquals("Failed to create video", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void inTheBackgroundTheResultComesAsNotification() throws Exception {
        // Listing this process as cached makes the app look like it is in the background, so the
        // service reports by notification instead of opening the player.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                cutter.getPackageName(), Process.myPid(), null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) cutter.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of(process));
        Intent job = trimFourSecondsAtLessQuality();
        NotificationManager notifications = (NotificationManager) cutter.getSystemService(Context.NOTIFICATION_SERVICE);
        TestSupport.idleUntil(() -> !shadowOf(notifications).getAllNotifications().isEmpty());
        // The cutter finishes once the job is handed off, rather than waiting for the result.
        assertTrue(cutter.isFinishing());

        Notification done = shadowOf(notifications).getAllNotifications().get(0);
        // The notification's tap intent launches the splash activity, which is expected to forward
        // to the player with the same output path.
        Intent tap = shadowOf(done.contentIntent).getSavedIntent();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, tap).setup().get();
        PlayVideo player = TestSupport.follow(splash, PlayVideo.class);
        assertEquals(job.getStringExtra("outputMyvideoAudio"), player.getIntent().getStringExtra("path"));
    }
}
