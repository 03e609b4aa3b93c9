/*
 * Robolectric tests for the My Creations screen. It is reached from the home button or from the
 * drawer item, lists the files in the cropping and trimming folders under Constants.rootFolder,
 * shows an empty view when there are none, and opens PlayVideo when a row is tapped. start builds
 * the home screen through TestSupport.home and works out the same root folder that the screen is
 * expected to read. Each step moves to the next activity with TestSupport.follow, which asserts
 * the class of the last started intent.
 */
package com.telbetor.videotrimmer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.telbetor.videotrimmer.mycrop.MainActivity;
import com.telbetor.videotrimmer.mycrop.Recyclerview1;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** My creations: the videos the editors wrote, from the home button or the drawer, and a tap plays one. */
@RunWith(RobolectricTestRunner.class)
public class MyCreationsTest {
    private MainActivity home;
    private File folders;

    @Before
    public void start() {
        home = TestSupport.home();
        // Uses external storage when it is mounted and the app's files directory otherwise, so the
        // files created below land where the screen looks.
        File root = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? Environment.getExternalStorageDirectory() : RuntimeEnvironment.getApplication().getFilesDir();
        folders = new File(root, Constants.rootFolder);
    }

    @Test
    public void homeButtonListsBothFoldersAndTapPlays() throws Exception {
        File cropped = new File(folders, "CroppingVideos/Cropped_video1.mp4");
        File trimmed = new File(folders, "Trim_Video/trim_video_2.mp4");
        // The files are empty because only their names are listed. createNewFile returning true
        // also shows that neither file existed before.
        for (File file : new File[]{cropped, trimmed}) {
            file.getParentFile().mkdirs();
            assertTrue(file.createNewFile());
        }
        home.findViewById(R.id.img_btn_creations).performClick();
        // The click may start MyCreations only after queued main-thread work runs, so the looper
        // is stepped until an intent appears.
        TestSupport.idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        MyCreations creations = TestSupport.follow(home, MyCreations.class);

        RecyclerView list = creations.findViewById(R.id.creationsList);
        assertEquals(View.GONE, creations.findViewById(R.id.emptyView).getVisibility());
        // Names are compared as a set, so the test does not depend on the order in which the
        // folders are listed.
        Set<String> names = new HashSet<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        assertEquals(Set.of(cropped.getName(), trimmed.getName()), names);

        // The row holding the trimmed file is found by its text, because either row may come
        // first.
        int trimmedRow = ((TextView) list.getChildAt(0)).getText().toString().equals(trimmed.getName()) ? 0 : 1;
        list.getChildAt(trimmedRow).performClick();
        PlayVideo player = TestSupport.follow(creations, PlayVideo.class);
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.videoView));
        assertEquals(trimmed.getAbsolutePath(), video.getVideoPath());
        // START means the player called start on the VideoView after setting the path.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }

    @Test
    public void drawerItemShowsEmptyViewWithoutVideos() {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.menu_Creations, 0);
        MyCreations creations = TestSupport.follow(home, MyCreations.class);
        assertEquals(View.VISIBLE, creations.findViewById(R.id.emptyView).getVisibility());
        assertEquals(View.GONE, creations.findViewById(R.id.creationsList).getVisibility());
    }

    @Test
    public void emptyViewFollowsItemChangesAndTheSameAdapterSetTwice() {
        // Opens MyCreations directly, without going through home.
        MyCreations creations = Robolectric.buildActivity(MyCreations.class).setup().get();
        Recyclerview1 list = creations.findViewById(R.id.creationsList);
        View empty = creations.findViewById(R.id.emptyView);
        // Setting the adapter the list already has comes before the swap below, so the visibility
        // checks also cover a list whose adapter was set twice.
        list.setAdapter(list.getAdapter());
        List<String> rows = new ArrayList<>();
        // Only the item count matters to the empty view, so binding does nothing and every row is
        // a bare TextView.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new TextView(creations)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return rows.size();
            }
        };
        list.setAdapter(adapter);
        rows.add("Cropped_video1.mp4");
        // Only item-range notifications are sent, with no full data change, so the empty view must
        // follow notifyItemInserted and notifyItemRemoved on their own.
        adapter.notifyItemInserted(0);
        assertEquals(View.GONE, empty.getVisibility());
        rows.clear();
        adapter.notifyItemRemoved(0);
        assertEquals(View.VISIBLE, empty.getVisibility());
    }
}
