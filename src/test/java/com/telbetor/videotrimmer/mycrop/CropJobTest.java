/*
 * End-to-end tests of the crop job. start builds the home screen, writes a 6-second 320x240 video
 * with a tone using ffmpeg, and gives Robolectric's metadata retriever a frame of that size.
 * openReadyCropScreen picks the video through a document URI, follows to CropActivity, and waits
 * until the screen is ready to edit. Each test then starts the job by tapping done, runs the
 * recorded Backend_Service intent by hand, and checks either the file opened in PlayVideo, using
 * ffprobe, or the failure toast and the screen's state.
 */
package com.telbetor.videotrimmer.mycrop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.view.View;
import android.widget.TextView;

import com.telbetor.videotrimmer.Cropp.CropVideoView;
import com.telbetor.videotrimmer.PlayVideo;
import com.telbetor.videotrimmer.R;
import com.telbetor.videotrimmer.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

/** The crop job: home crop button, picker, CropActivity, Backend_Service, PlayVideo. */
@RunWith(RobolectricTestRunner.class)
public class CropJobTest {
    private MainActivity home;
    private File source;

    @Before
    public void start() throws Exception {
        home = TestSupport.home();
        source = TestSupport.makeVideo(new File(Environment.getExternalStorageDirectory(), "Movies/source.mp4"), 6);
        // A device decodes the first frame; Robolectric is fed one of the video's size.
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(source.getAbsolutePath()), 1,
                Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));
    }

    private CropActivity openReadyCropScreen() throws InterruptedException {
        // A document id on the primary volume is expected to resolve to the file under external
        // storage, as the path extra checked next shows.
        TestSupport.pick(home, R.id.img_btn_crop, DocumentsContract.buildDocumentUri("com.android.externalstorage.documents", "primary:Movies/source.mp4"));
        CropActivity crop = TestSupport.follow(home, CropActivity.class);
        assertEquals(source.getAbsolutePath(), crop.getIntent().getStringExtra("path"));
        VideoSliceSeekBarH slice = crop.findViewById(R.id.tmbProgress);
        // Right progress turns positive once the screen has read the video's length, and setting
        // the slice before that would not stick.
        TestSupport.idleUntil(() -> slice.getRightProgress() > 0);
        // The first 1.5 s hold the box at 1:1, then leave it free.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return crop;
    }

    @Test
    public void cropsTheSliceAndTheBoxThenPlaysTheResult() throws Exception {
        CropActivity crop = openReadyCropScreen();
        CropVideoView cropView = crop.findViewById(R.id.cropVideoView);
        crop.findViewById(R.id.tvAspect16by9).performClick();
        Rect box = cropView.getCropRect();
        // The crop rect is in whole pixels, so 16:9 is only checked to within 0.02.
        assertEquals(16.0 / 9, (double) box.width() / box.height(), 0.02);
        crop.findViewById(R.id.tvAspectSquare).performClick();
        box = cropView.getCropRect();
        assertEquals(box.width(), box.height());

        VideoSliceSeekBarH slice = crop.findViewById(R.id.tmbProgress);
        // Progress is in milliseconds: 1000 and 4000 are shown as 00:01 and 00:04.
        slice.setLeftProgress(1000);
        slice.setRightProgress(4000);
        assertEquals("00:01", ((TextView) crop.findViewById(R.id.tvProgress)).getText().toString());
        assertEquals("00:04", ((TextView) crop.findViewById(R.id.tvDuration)).getText().toString());

        crop.findViewById(R.id.ivDone).performClick();
        Intent job = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(Backend_Service.class.getName(), job.getComponent().getClassName());
        // The job carries the start and the length, not the end: 4000 - 1000 = 3000 ms gives
        // "00:03" for tTime.
        assertEquals("00:01", job.getStringExtra("sTime"));
        assertEquals("00:03", job.getStringExtra("tTime"));
        assertEquals(box.right, job.getIntExtra("cropRectright", -1));
        // Robolectric only records started services, so the service is created and run here by
        // hand.
        new Backend_Service().onStartCommand(job, 0, 1);

        TextView loading = crop.findViewById(R.id.textview_loading);
        Set<String> shown = new HashSet<>();
        // The loading text is read on every looper step so that at least one "N %" value is caught
        // before PlayVideo starts.
        TestSupport.idleUntil(() -> {
            shown.add(loading.getText().toString());
            return shadowOf(crop).peekNextStartedActivity() != null;
        });
        assertTrue(shown.toString(), shown.stream().anyMatch(text -> text.matches("\\d+ %")));
        PlayVideo player = TestSupport.follow(crop, PlayVideo.class);
        File result = new File(player.getIntent().getStringExtra("path"));
        String[] probe = TestSupport.probe(result).split(",");
        // The output should have the crop box's size and last 3 s, within 0.2 s of encoder
        // rounding.
        assertEquals(box.width() + "," + box.height(), probe[0] + "," + probe[1]);
        assertEquals(3.0, Double.parseDouble(probe[2]), 0.2);
        assertTrue(crop.isFinishing());
    }

    @Test
    public void fileUriOpensCropScreenAndUnknownUriOnlyToasts() throws Exception {
        TestSupport.pick(home, R.id.img_btn_crop, Uri.fromFile(source));
        assertEquals(source.getAbsolutePath(), shadowOf(home).getNextStartedActivity().getStringExtra("path"));

        // A content URI with an unknown authority gives no path, so nothing is started and a toast
        // is shown.
        TestSupport.pick(home, R.id.img_btn_crop, Uri.parse("content://nowhere/video/1"));
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals("Failed to select video", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedRunOpensNothingAndLeavesTheLoadingLayout() throws Exception {
        CropActivity crop = openReadyCropScreen();
        // Deleting the source after the screen is ready makes the job's run fail, which is how the
        // failure path is reached.
        assertTrue(source.delete());
        crop.findViewById(R.id.ivDone).performClick();
        Intent job = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        new Backend_Service().onStartCommand(job, 0, 1);
        // video_fail is static, so the test polls it, then runs the looper one more second for the
        // screen to react.
        TestSupport.idleUntil(() -> Backend_Service.video_fail);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(Backend_Service.video_created);
        assertNull(shadowOf(crop).getNextStartedActivity());
        assertFalse(crop.isFinishing());
        // After a failure the loading layout is hidden again and the screen stays open.
        assertEquals(View.GONE, crop.findViewById(R.id.loadingLayout).getVisibility());
        assertEquals("Failed to create video", ShadowToast.getTextOfLatestToast());
    }
}
