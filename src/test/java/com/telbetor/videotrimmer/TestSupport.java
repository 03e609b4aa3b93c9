package com.telbetor.videotrimmer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;

import com.telbetor.videotrimmer.mycrop.MainActivity;

import org.bytedeco.javacpp.Loader;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Shared steps of the job tests. */
public class TestSupport {
    /** The home screen as the launcher opens it, with storage permission granted. */
    public static MainActivity home() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
        MainActivity home = follow(Robolectric.buildActivity(SplashActivity.class).setup().get(), MainActivity.class);
        // onCreate asks for storage on every start; it is granted already.
        answerStorageRequest(home, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED);
        return home;
    }

    /** Answers home's storage request as the system's dialog does, and returns what home started next. */
    public static Intent answerStorageRequest(MainActivity home, int write, int read) {
        ShadowActivity.IntentForResult ask = shadowOf(home).getNextStartedActivityForResult();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", ask.intent.getAction());
        shadowOf(home).clearNextStartedActivities();
        shadowOf(home).receiveResult(ask.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, ask.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES))
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{write, read}));
        return shadowOf(home).peekNextStartedActivity();
    }

    /** Taps a home button that picks a video, and answers the picker with uri. */
    public static void pick(MainActivity home, int button, Uri uri) throws InterruptedException {
        shadowOf(home).clearNextStartedActivities();
        home.findViewById(button).performClick();
        idleUntil(() -> shadowOf(home).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult picker = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());
        assertEquals("video/*", picker.intent.getType());
        shadowOf(home).clearNextStartedActivities();
        shadowOf(home).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /** The activity that from started last, which must be of type next, created and shown. */
    public static <T extends Activity> T follow(Activity from, Class<T> next) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(next.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(next, intent).setup().get();
    }

    /** Runs the main looper in small steps until done, or fails after ten seconds. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(2);
        }
    }

    /** A test pattern with a tone, made by the same ffmpeg the services run. */
    public static File makeVideo(File file, int seconds) throws Exception {
        file.getParentFile().mkdirs();
        String source = "testsrc=size=320x240:rate=30:duration=" + seconds;
        assertEquals(0, run(Loader.load(org.bytedeco.ffmpeg.ffmpeg.class), "-nostdin", "-y", "-f", "lavfi", "-i", source,
                "-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds, "-c:v", "libopenh264", "-c:a", "aac",
                "-shortest", file.getAbsolutePath()));
        return file;
    }

    /** "width,height,seconds" of a video's first stream, from ffprobe. */
    public static String probe(File file) throws Exception {
        Process p = new ProcessBuilder(Loader.load(org.bytedeco.ffmpeg.ffprobe.class), "-v", "error",
                "-select_streams", "v:0", "-show_entries", "stream=width,height:format=duration", "-of", "csv=p=0",
                file.getAbsolutePath()).start();
        String out = new String(p.getInputStream().readAllBytes()).trim().replace('\n', ',');
        p.waitFor();
        return out;
    }

    private static int run(String... command) throws Exception {
        return new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(new File("/dev/null"))
                .start().waitFor();
    }
}
