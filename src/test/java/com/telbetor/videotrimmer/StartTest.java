/*
 * Opens the app the way a launcher does, through the package's launch intent. SplashActivity is
 * expected to finish and start MainActivity. The test then gathers the visible texts on the home
 * screen and the titles in the drawer menu, prints them, and asserts the expected labels. Finally
 * it draws the decor view into a PNG, which produces real pixels because graphics run in native
 * mode.
 */
package com.telbetor.videotrimmer;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.telbetor.videotrimmer.mycrop.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The start: README's start command runs this test, which prints the home screen and writes target/home.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    @Test
    public void launcherOpensHomeScreen() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.telbetor.videotrimmer");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // Splash must already be finishing once setup returns, with no extra looper time, or
        // follow finds no intent.
        assertTrue(splash.isFinishing());
        MainActivity home = TestSupport.follow(splash, MainActivity.class);

        View root = home.getWindow().getDecorView();
        List<String> words = new ArrayList<>();
        // collectTexts skips the drawer's views, so its titles come from the menu instead, marked
        // "drawer: " to set them apart from home buttons with the same words.
        collectTexts(root, words);
        Menu menu = ((NavigationView) home.findViewById(R.id.nav_view)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            words.add("drawer: " + menu.getItem(i).getTitle());
        }
        System.out.println("Home screen shows: " + words);
        assertTrue(words.containsAll(List.of("Crop", "Trim", "My Creations", "More Apps", "drawer: Share")));

        // Uses the size the decor view got during setup's layout; a width or height of zero would
        // make createBitmap throw.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // The path is relative to the working directory, and a missing target folder makes
        // FileOutputStream throw.
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/home.png");
    }

    private static void collectTexts(View view, List<String> words) {
        // Buttons are TextViews, so their labels count. Hidden views are left out, and a TextView
        // is never searched further.
        if (view instanceof TextView && view.isShown()) {
            words.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup && !(view instanceof NavigationView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), words);
            }
        }
    }
}
