/*
 * Robolectric tests that drive the home screen through its real views and handlers and check what
 * each action leaves behind: the started intent, the dialog or toast shown, the saved preference,
 * and whether the activity finishes. Each test gets a freshly started home activity from the setup
 * method. The rating flow relies on the "rate" default preference persisting between two back
 * presses. The interstitial test reads static counters on the splash class, and other tests can
 * change those counters too.
 */
package com.telbetor.videotrimmer.mycrop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.telbetor.videotrimmer.Constants;
import com.telbetor.videotrimmer.ExitActivity;
import com.telbetor.videotrimmer.R;
import com.telbetor.videotrimmer.SplashActivity;
import com.telbetor.videotrimmer.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The home screen's drawer, rate dialog, promotion strip and interstitial gating. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity home;

    @Before
    public void start() {
        home = TestSupport.home();
    }

    /**
     * The share item is fired through the drawer's menu, so the test covers the same handler that
     * a tap on the item would reach.
     */
    @Test
    public void drawerShareStartsChooserWithShareStrings() {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.menu_share, 0);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent as its EXTRA_INTENT, so the subject and text
        // are read from the inner intent.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(home.getString(R.string.share_title), send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(home.getString(R.string.share_text_prefix) + home.getString(R.string.share_text_content),
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void backAsksForRatingOnceThenExits() {
        home.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Tapping the dialog's view with id delete opens the store page and records the "rate"
        // flag, but leaves home open.
        dialog.findViewById(R.id.delete).performClick();
        assertEquals("market://details?id=com.telbetor.videotrimmer", shadowOf(home).getNextStartedActivity().getDataString());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(home).getBoolean("rate", false));
        assertFalse(home.isFinishing());

        // With "rate" now true, no new dialog appears, so the latest dialog is still the first
        // one, and back goes straight to the exit screen.
        home.onBackPressed();
        assertEquals(dialog, ShadowDialog.getLatestDialog());
        TestSupport.follow(home, ExitActivity.class);
        assertTrue(home.isFinishing());
    }

    @Test
    public void declinedRatingExits() {
        home.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        ExitActivity exit = TestSupport.follow(home, ExitActivity.class);
        assertTrue(home.isFinishing());
        exit.findViewById(R.id.close).performClick();
        assertTrue(exit.isFinishing());
    }

    @Test
    public void deniedStorageAsksAgainAndGrantResumesTheTappedJob() throws Exception {
        // Both storage permissions start out denied, so tapping the trimmer must first ask for
        // them before any picker can open.
        shadowOf(home.getApplication()).denyPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
        home.findViewById(R.id.trimmer_button).performClick();
        // Waits until the tap has started something for a result, because the permission request
        // is only answered after it is pending.
        TestSupport.idleUntil(() -> shadowOf(home).peekNextStartedActivityForResult() != null);
        // One grant and one denial still count as refused, so the user gets a toast and is asked
        // again.
        TestSupport.answerStorageRequest(home, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED);
        assertEquals("Please Allow the permissions", ShadowToast.getTextOfLatestToast());
        // Once both permissions are granted, the job that was tapped resumes and opens the
        // document picker.
        Intent next = TestSupport.answerStorageRequest(home, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, next.getAction());
    }

    @Test
    public void promotionItemOpensItsLink() {
        RecyclerView strip = home.findViewById(R.id.recyclerView);
        // The strip's item at adapter position 1 has to open the link at index 1 of the URL array.
        strip.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(Constants.promate_urls[1], open.getDataString());
    }

    @Test
    public void closedInterstitialCountsAndRestartsTheGap() {
        // The count is static and shared, so the test checks an increase of one rather than an
        // absolute value.
        int shown = SplashActivity.adCount;
        // The listener's close callback is called directly on an inner instance of the activity.
        home.new AdLis().onAdClosed();
        assertEquals(shown + 1, SplashActivity.adCount);
        // After 2 s the gap has not elapsed. After a further 30 s (32 s in all) it has, so the gap
        // falls somewhere between those two times.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(SplashActivity.timeCompleted);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(SplashActivity.timeCompleted);
    }
}
