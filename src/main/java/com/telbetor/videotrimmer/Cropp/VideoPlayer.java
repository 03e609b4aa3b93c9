/*
 * Wraps one ExoPlayer, built on construction and registered with itself as listener, and turns its
 * state into two callbacks for a single listener. While playWhenReady is set, a main-looper
 * runnable reports position, duration and buffered position every 100 ms. A separate one-shot
 * report fires the first time the prepared media is ready with a known duration. initMediaSource
 * re-arms that one-shot, and release stops the timer and frees the player, so it must be the last
 * call.
 */
package com.telbetor.videotrimmer.Cropp;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;

import java.io.File;

public class VideoPlayer implements Player.Listener {

    public interface OnProgressUpdateListener {
        void onProgressUpdate(long currentPosition, long duration, long bufferedPosition);

        void onFirstTimeUpdate(long duration, long position);
    }

    private static final long UPDATE_INTERVAL_MS = 100;

    private final ExoPlayer player;
    /**
     * Runs on the main looper, so the progress callbacks arrive on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnProgressUpdateListener listener;
    private boolean firstUpdateSent;

    // Reports the position every 100 ms while the player is set to play, then stops itself.
    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            // When playback is switched off the runnable does not repost, which ends the loop.
            if (!player.getPlayWhenReady()) {
                return;
            }
            if (listener != null) {
                listener.onProgressUpdate(player.getCurrentPosition(), player.getDuration(), player.getBufferedPosition());
            }
            handler.postDelayed(this, UPDATE_INTERVAL_MS);
        }
    };

    public VideoPlayer(Context context) {
        player = new ExoPlayer.Builder(context).build();
        player.addListener(this);
    }

    public ExoPlayer getPlayer() {
        return player;
    }

    public void initMediaSource(Context context, String path) {
        // Cleared so each newly loaded file also gets its one onFirstTimeUpdate.
        firstUpdateSent = false;
        player.setMediaItem(MediaItem.fromUri(Uri.fromFile(new File(path))));
        player.prepare();
    }

    public void setUpdateListener(OnProgressUpdateListener listener) {
        this.listener = listener;
        // Checked at once, so a listener set after the player is already ready still gets the
        // first update.
        checkFirstUpdate();
    }

    /** Whether the player is set to play, even while it is still buffering. */
    public boolean isPlaying() {
        return player.getPlayWhenReady();
    }

    public void play(boolean play) {
        player.setPlayWhenReady(play);
    }

    public void seekTo(long positionMs) {
        player.seekTo(positionMs);
    }

    public void release() {
        handler.removeCallbacks(progressUpdater);
        player.removeListener(this);
        player.release();
    }

    @Override
    public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
        // Restarts the timer so there is never more than one running.
        handler.removeCallbacks(progressUpdater);
        if (playWhenReady) {
            handler.post(progressUpdater);
        }
    }

    @Override
    public void onEvents(Player p, Player.Events events) {
        // onEvents fires after each batch of player changes, so readiness and duration are
        // re-checked every time.
        checkFirstUpdate();
    }

    // Sends onFirstTimeUpdate once, the first time the player is ready with a known duration.
    private void checkFirstUpdate() {
        if (!firstUpdateSent && listener != null && player.getPlaybackState() == Player.STATE_READY
                && player.getDuration() != C.TIME_UNSET) {
            firstUpdateSent = true;
            listener.onFirstTimeUpdate(player.getDuration(), player.getCurrentPosition());
        }
    }
}
