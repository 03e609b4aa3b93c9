/*
 * Lets the user pick a time range of the video whose path arrives in the launching Intent,
 * previews that range in a VideoView, and hands it to Create_video_audio_Service for rendering.
 * The range thumbs work in percent (0..100) and the top seek bar in per-mille (0..1000) of
 * mDuration, and both are converted to the millisecond fields mStartPosition and mEndPosition.
 * While the video plays, MessageHandler reads the player position every 10 ms and passes it to
 * mListeners, which move the indicators and pause playback at mEndPosition. Saving builds hh:mm:ss
 * start and length strings, starts the service, and then checks its static progress and result
 * flags every 50 ms. When rendering ends it opens PlayVideo if the app is in the foreground, and
 * otherwise posts a notification.
 */
package com.telbetor.videotrimmer.trim;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.util.LongSparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.telbetor.videotrimmer.Constants;
import com.telbetor.videotrimmer.Create_video_audio_Service;
import com.telbetor.videotrimmer.PlayVideo;
import com.telbetor.videotrimmer.R;
import com.telbetor.videotrimmer.SplashActivity;
import com.telbetor.videotrimmer.interfaces.OnHgLVideoListener;
import com.telbetor.videotrimmer.interfaces.OnProgressVideoListener;
import com.telbetor.videotrimmer.interfaces.OnRangeSeekBarListener;
import com.telbetor.videotrimmer.interfaces.OnTrimVideoListener;
import com.telbetor.videotrimmer.view.ProgressBarView;
import com.telbetor.videotrimmer.view.RangeSeekBarView;
import com.telbetor.videotrimmer.view.TimeLineView;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

/**
 * The whole screen lives in this one activity. Playback state, the selected range, the quality
 * choice and the render output path are all held in instance fields and shared between the
 * listeners that setUpListeners installs.
 */
@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
public class CutterActivity extends AppCompatActivity {

    /**
     * This message code is sent to mMessageHandler. handleMessage never reads msg.what, so the
     * handler treats any message it receives as a progress tick.
     */
    private static final int SHOW_PROGRESS = 2;
    /**
     * Created with the activity so that every play path can send it a tick. It holds the activity
     * only through a WeakReference.
     */
    private final MessageHandler mMessageHandler = new MessageHandler(this);
    private static final String TAG = "CutterActivity";
    private Dialog adDialog;
    private MaterialProgressBar progressbar;
    private TextView loading_text;
    private ImageView play_button;
    private TextView play_text;
    private Button ok, cancel;
    private LinearLayout set1, set2, set3;
    private LinearLayout cutterlay;
    private RelativeLayout loadingLayout;
    TextView textOne1, textThree1, textFour1, textFive1;
    CheckBox checkThree1, checkFour1, checkFive1;
    private Uri mSrc;
    private String mFinalPath;
    /**
     * The order of this list matters. Index 0 is the listener that calls updateVideoProgress and
     * index 1 is mVideoProgressIndicator, which notifyProgressUpdate(false) reaches directly with
     * get(1).
     */
    private List<OnProgressVideoListener> mListeners;
    private RangeSeekBarView mRangeSeekBarView;
    private ProgressBarView mVideoProgressIndicator;
    /**
     * onCreate sets this to 10000 or 10, but onVideoPrepared replaces it with the real duration
     * before setSeekBarPosition reads it.
     */
    private int mMaxDuration;
    private OnTrimVideoListener mOnTrimVideoListener;
    private OnHgLVideoListener mOnHgLVideoListener;
    private VideoView mVideoView;
    private LinearLayout mIvPlay;
    private LinearLayout mIvAspectRatio;
    private TextView mTextStartTime;
    private TextView mTextTimeFrame;
    private TextView mTextTime;
    private TimeLineView mTimeLineView;
    private int mDuration = 0;
    private SeekBar mHolderTopView;
    /**
     * The selection start and end are in milliseconds of the video. The code keeps mStartPosition
     * at or below mEndPosition only through the range seek bar's thumbs.
     */
    private int mStartPosition = 0;
    private int mEndPosition = 0;
    private File file;
    private String outputMyvideoAudio;
    private RelativeLayout videoview_addaudio_parentLayout;
    private String selectedVideoPath;
    /**
     * The quality choice sent to the service as "selectedtype". It is 1, 2 or 3 through set1, set2
     * and set3, and the default of 3 matches set3.
     */
    private int selectedtype = 3;
    LinearLayout settingsButton;
    RelativeLayout settingsDialog, settingsDialog2;
    private int videoWidth, videoHeight;
    private TextView onetv, fivetv, sixtv;
    /**
     * Maps frame index to thumbnail and is handed to the static TimeLineView.mBitmapList. Every
     * view that reads that field therefore sees this activity's frames.
     */
    private LongSparseArray<Bitmap> thumbnailList = new LongSparseArray<>();
    /**
     * Holds milliseconds in setTimeFrames and onSaveClicked, but onSaveClicked turns it into whole
     * seconds just before createVideo sends it as "videoduration".
     */
    private int selectedDuration;
    String type;

    /**
     * Starts polling the service's static fields every 50 ms on a main-thread Handler. The
     * runnable reposts itself only while neither video_fail nor video_created is set, so each
     * render gets exactly one polling chain. createVideo calls this after startService.
     */
    private void addListner() {
        final Handler handler = new Handler();
        progressHandler = handler;
        progressRunnable = new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The (int) cast drops any fraction of the service's progress, so for
                        // example 42.7 shows as "42 %".
                        loading_text.setText((int) Create_video_audio_Service.showProgress + " %");
                    }
                });

                // Failure is checked before success. On failure the polling stops, the loading
                // layout is hidden and a toast tells the user.
                if (Create_video_audio_Service.video_fail) {
                    handler.removeCallbacks(this);
                    loadingLayout.setVisibility(View.GONE);
                    Toast.makeText(CutterActivity.this, "Failed to create video", Toast.LENGTH_SHORT).show();
                } else if (Create_video_audio_Service.video_created) {
                    // Removing the callback here is safe even though nothing is queued, because
                    // the runnable is running now and has not reposted itself.
                    handler.removeCallbacks(this);
                    // The service is stopped before the result is used, so it is not kept alive
                    // after the video_created flag is seen.
                    stopService(new Intent(CutterActivity.this, Create_video_audio_Service.class));
                    // Asks the media scanner to index the new file so that gallery-style apps can
                    // see it. The completion callback does nothing, so nothing waits on the scan.
                    MediaScannerConnection.scanFile(CutterActivity.this, new String[]{outputMyvideoAudio}, null,
                            new MediaScannerConnection.OnScanCompletedListener() {
                                public void onScanCompleted(String path, Uri uri) {

                                }
                            });
                    // The result is delivered one of two ways. In the background the user is told
                    // by notification. In the foreground the output path goes straight to
                    // PlayVideo and this screen closes so that Back does not return to it.
                    if (!isAppInForeground(CutterActivity.this)) {
                        addNotification(handler);
                    } else {
                        handler.removeCallbacks(this);
                        Intent intent = new Intent(getApplicationContext(), PlayVideo.class);
                        intent.putExtra("path", outputMyvideoAudio);
                        startActivity(intent);
                        finish();
                    }
                } else {
                    // Nothing has been decided yet, so the same runnable is queued again. A render
                    // therefore costs one UI update every 50 ms until it ends.
                    handler.postDelayed(progressRunnable, 50);
                }
            }
        };
        // The first check happens 50 ms after the service start, not immediately.
        handler.postDelayed(progressRunnable, 50);
    }

    /**
     * These are kept in fields so that onDestroy can cancel the polling chain that addListner
     * started.
     */
    private Runnable progressRunnable;
    private Handler progressHandler;
    /**
     * The same id is used for the Android O channel and for the builder, so both must change
     * together.
     */
    private String CHANNEL_ID = "exampleServiceChannel";

    /**
     * Builds and posts the "Video Created" notification. Tapping it opens SplashActivity with the
     * output path as "share_path", "delete" set to false and "server" set to 1.
     */
    private void addNotification(Handler handler) {
        NotificationCompat.Builder builder;
        // From Android O a notification needs a channel id. Earlier versions use the builder that
        // takes no channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new NotificationCompat.Builder(this, CHANNEL_ID);
        } else {
            builder = new NotificationCompat.Builder(this);
        }
        builder.setSmallIcon(getNotificationIcon()).setAutoCancel(true)
                .setContentTitle(getResources().getString(R.string.app_name)).setContentText("Video Created");

        Intent intent = new Intent(this, SplashActivity.class);
        intent.putExtra("share_path", outputMyvideoAudio);
        intent.putExtra("delete", false);
        intent.putExtra("server", 1);
        // Request code 0 and FLAG_UPDATE_CURRENT mean that a later render's pending intent
        // replaces the extras of this one rather than adding a second one.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setContentIntent(pendingIntent);

        // Polling is stopped and the activity finished before the notification is posted. The
        // notification opens SplashActivity with share_path, which plays the result.
        handler.removeCallbacks(progressRunnable);
        finish();
        // The channel is created on every call. On Android O and later, creating a channel that
        // already exists with the same id only updates its name and description.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel serviceChannel = new NotificationChannel(
                    CHANNEL_ID,
                    "Example Service Channel",
                    NotificationManager.IMPORTANCE_DEFAULT
            );
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(serviceChannel);
        }
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification id 0 is fixed, so each new result replaces the previous notification
        // instead of stacking.
        notificationManager.notify(0, builder.build());
    }

    /**
     * From Lollipop the ic_videos drawable is used as the status-bar icon. Older versions use the
     * launcher mipmap.
     */
    private int getNotificationIcon() {
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.ic_videos : R.mipmap.ic_launcher;
    }

    //For screen checking App is Running or not................................................
    private boolean isAppInForeground(Context context) {
        // Below Lollipop the app counts as foreground when the top task's package matches ours,
        // compared without case. From Lollipop it counts when this process's importance is
        // FOREGROUND or VISIBLE, or when the screen is locked. Every other case returns false.
        boolean isActivityFound = false;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
            if (tasks.get(0).topActivity.getPackageName().toLowerCase().equals(context.getPackageName()
                    .toLowerCase())) {
                isActivityFound = true;
            }

        } else {
            ActivityManager.RunningAppProcessInfo appProcessInfo = new ActivityManager
                    .RunningAppProcessInfo();
            // getMyMemoryState fills in only this process's info, so no list of other apps is
            // read.
            ActivityManager.getMyMemoryState(appProcessInfo);
            if (appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    || appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
                return true;
            }

            KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(KEYGUARD_SERVICE);
            // a locked screen also counts as foreground
            if (keyguardManager.inKeyguardRestrictedInputMode()) {
                return true;
            }
        }
        return isActivityFound;
    }


    /**
     * Callers that set this before preparation lose the value, because onVideoPrepared overwrites
     * it with mDuration.
     */
    public void setMaxDuration(int maxDuration) {
        mMaxDuration = maxDuration;
    }

    public void setOnTrimVideoListener(OnTrimVideoListener onTrimVideoListener) {
        mOnTrimVideoListener = onTrimVideoListener;
    }

    public void setOnHgLVideoListener(OnHgLVideoListener onHgLVideoListener) {
        mOnHgLVideoListener = onHgLVideoListener;
    }

    /**
     * Only stores and logs the path. createVideo builds its own output path under
     * Constants.rootFolder.
     */
    public void setDestinationPath(final String finalPath) {
        mFinalPath = finalPath;
        Log.d(TAG, "Setting custom path " + mFinalPath);
    }

    /**
     * Listener for the shared interstitial held in SplashActivity.
     */
    class AdLis extends AdListener {
        @Override
        public void onAdClosed() {
            // Code to be executed when the interstitial ad is closed.
            super.onAdClosed();
            // Each closed ad increments the shared counter and restarts SplashActivity's
            // countdown. loadAds reads both through adCount and timeCompleted.
            SplashActivity.adCount++;
            SplashActivity.mCountDownTimer.start();
            System.out.println("qqqqqqqqqqqqq    timer start..."  );
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
        }
    }

    /**
     * Shows the shared interstitial only if one exists and either the countdown has finished or no
     * ad has been shown yet (adCount is 0). In any other case nothing is shown.
     */
    private void loadAds() {
        if (SplashActivity.interstitial != null) {
            if (SplashActivity.timeCompleted || SplashActivity.adCount == 0) {
                System.out.println("qqqqqqqqqqqqq    333333333     " );
                SplashActivity.interstitial.show();
                SplashActivity.interstitial.setAdListener(new AdLis());
            }
        }
    }

    /**
     * Returns true only when there is an active network and it reports itself connected. When
     * there is no network at all, getActiveNetworkInfo returns null and the method returns false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Hides the status bar before the layout is set, so the layout is measured against the
        // full screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.view_time_line2);

        mHolderTopView = findViewById(R.id.handlerTop);
        mVideoProgressIndicator = findViewById(R.id.timeVideoView);
        mRangeSeekBarView = findViewById(R.id.timeLineBar);
        mTimeLineView = findViewById(R.id.timeLineView);
        videoview_addaudio_parentLayout = findViewById(R.id.videoview_addaudio_parentLayout);
        mVideoView = findViewById(R.id.video_loader);
        mTextStartTime = findViewById(R.id.textSize);
        mTextTimeFrame = findViewById(R.id.textTimeSelection);
        mTextTime = findViewById(R.id.textTime);
        settingsButton = findViewById(R.id.settings);

        cutterlay = findViewById(R.id.cutterlay);

        // Both banners are requested whatever the network state. Offline they are only hidden, and
        // the interstitial is tried only when a network is up.
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);
        AdView mAdView2 = findViewById(R.id.adView2);
        AdRequest adRequest2 = new AdRequest.Builder()
                .build();
        mAdView2.loadAd(adRequest2);

        if (!isNetworkAvailable()){
            mAdView.setVisibility(View.GONE);
            mAdView2.setVisibility(View.GONE);
        }
        else {
            mAdView.setVisibility(View.VISIBLE);
            mAdView2.setVisibility(View.VISIBLE);
            loadAds();
        }

        mIvAspectRatio = findViewById(R.id.ivAspectRatio);
        mIvPlay = findViewById(R.id.ivPlay);
        play_button = findViewById(R.id.play_button);
        play_text = findViewById(R.id.play_text);
        loadingLayout = findViewById(R.id.loadingLayout);
        progressbar = findViewById(R.id.progressbar);
        loading_text = findViewById(R.id.textview_loading);

        // The play button only toggles. Unlike a tap on the video, it neither seeks back to
        // mStartPosition nor sends a progress tick.
        mIvPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mVideoView.isPlaying()) {
                    play_button.setImageResource(R.drawable.ic_pllay);
                    play_text.setText("Play");
                    mVideoView.pause();
                } else {
                    mVideoView.start();
                    play_button.setImageResource(R.drawable.ic_pause);
                    play_text.setText("Pause");
                }
            }
        });

        // This button opens the same settings panels as settingsButton: it pauses and shows both
        // overlays, but without the slide-in animation.
        mIvAspectRatio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mVideoView.pause();
                play_button.setImageResource(R.drawable.ic_pllay);
                play_text.setText("Play");
                settingsButton.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.btn_bounce));
                settingsDialog.setVisibility(View.VISIBLE);
                settingsDialog2.setVisibility(View.VISIBLE);
            }
        });

        // The activity expects "path" (a file path, also parsed as a Uri) and "type" in the
        // Intent. A "type" of "boom" switches the label, the max duration and the output branch in
        // createVideo.
        Intent intent = getIntent();
        selectedVideoPath = intent.getStringExtra("path");
        type = intent.getStringExtra("type");
        onetv = findViewById(R.id.onetv);
        fivetv = findViewById(R.id.fivetv);
        sixtv = findViewById(R.id.sixtv);
        textOne1 = findViewById(R.id.one1tv);
        textThree1 = findViewById(R.id.three1tv);
        textFour1 = findViewById(R.id.four1tv);
        checkThree1 = findViewById(R.id.three1tvc);
        checkFour1 = findViewById(R.id.four1tvc);
        checkFive1 = findViewById(R.id.five1tvc);
        textFive1 = findViewById(R.id.five1tv);
        {
            // One small thumbnail of the video is scaled to a square of frames_video_height pixels
            // and stored under keys 0 to 9. Each pass rescales the result of the last, so the
            // timeline gets ten copies of the same frame.
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(selectedVideoPath, MediaStore.Video.Thumbnails.MICRO_KIND);
            int val = getApplicationContext().getResources().getDimensionPixelOffset(R.dimen.frames_video_height);

            for (int i = 0; i < 10; i++) {
                try {
                    bitmap = Bitmap.createScaledBitmap(bitmap, val, val, false);
                } catch (final Exception e) {
                    e.printStackTrace();
                }
                thumbnailList.put(i, bitmap);
            }

            // The list is published through a static field on TimeLineView before setVideoURI
            // calls mTimeLineView.setVideo.
            TimeLineView.mBitmapList = thumbnailList;
            // The first frame's size is read here. Only the "boom" branch of createVideo passes it
            // on, as videoWidth and videoHeight. If reading fails, both stay 0.
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(new File(selectedVideoPath).getAbsolutePath());
            Bitmap b = null;
            try {
                b = retriever.getFrameAtTime();
                videoHeight = b.getHeight();
                videoWidth = b.getWidth();
            } catch (final Exception e) {
                e.printStackTrace();
            }
            try {
                retriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Both values are placeholders until onVideoPrepared sets mMaxDuration to the real
        // duration.
        if (type.equals("boom")) {
            onetv.setText("Boomerang Video");
            setMaxDuration(10000);
        } else {
            setMaxDuration(10);
        }
        // The listeners are installed after the URI is set but before preparation finishes, so
        // onVideoPrepared is in place when the player reports ready.
        setVideoURI(Uri.parse(selectedVideoPath));
        // setUpMargins runs last because it reads the range seek bar's thumbs and the seek bar's
        // thumb drawable.
        setUpListeners();
        setUpMargins();
    }

    /**
     * Drives the progress loop on the main thread. Holding the activity weakly lets a queued
     * message outlive the activity without keeping it in memory.
     */
    private static class MessageHandler extends Handler {

        @NonNull
        private final WeakReference<CutterActivity> mActivity;

        MessageHandler(CutterActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // A message that arrives after the activity is gone, or before the VideoView exists,
            // is dropped.
            CutterActivity activity = mActivity.get();
            if (activity == null || activity.mVideoView == null) {
                return;
            }

            // Passing true updates both listeners: the one that pauses at mEndPosition and moves
            // the top seek bar, and the progress indicator.
            activity.notifyProgressUpdate(true);
            // The loop reposts itself only while playing, so it dies on pause. Every code path
            // that starts playback must send a new message to restart it.
            if (activity.mVideoView.isPlaying()) {
                sendEmptyMessageDelayed(0, 10);
            }
        }
    }

    /**
     * Wires playback, seeking, saving and the settings panel. It must run before the video is
     * prepared, and it creates mListeners, which notifyProgressUpdate uses.
     */
    private void setUpListeners() {
        mListeners = new ArrayList<>();
        mListeners.add(new OnProgressVideoListener() {
            public void updateProgress(int time, int max, float scale) {
                updateVideoProgress(time);
            }
        });

        // The progress indicator view has to be the second entry, because
        // notifyProgressUpdate(false) fetches index 1.
        mListeners.add(mVideoProgressIndicator);

        findViewById(R.id.ivDone).setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
            public void onClick(View view) {

                findViewById(R.id.ivDone).startAnimation(AnimationUtils.
                        loadAnimation(CutterActivity.this.getApplicationContext(), R.anim.btn_bounce));
                onSaveClicked();
            }
        });
        // A single confirmed tap on the video toggles playback. Double taps are not treated as two
        // toggles.
        final GestureDetector gestureDetector = new GestureDetector(getApplicationContext(),
                new GestureDetector.SimpleOnGestureListener() {
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        onClickVideoPlayPause();
                        return true;
                    }
                });
        // Errors are reported to mOnTrimVideoListener, if one is set, with the MediaPlayer "what"
        // code in the message. Returning false leaves the error unhandled for the VideoView.
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (mOnTrimVideoListener != null) {
                    mOnTrimVideoListener.onError("Something went wrong reason : " + what);
                }
                return false;
            }
        });

        // Every touch goes to the gesture detector, and returning true consumes it so the
        // VideoView does not react on its own.
        mVideoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return true;
            }
        });

        // The progress indicator listens to thumb moves directly. The second listener turns thumb
        // moves into millisecond positions and restarts playback when a drag ends.
        mRangeSeekBarView.addOnRangeSeekBarListener(mVideoProgressIndicator);
        mRangeSeekBarView.addOnRangeSeekBarListener(new OnRangeSeekBarListener() {
            public void onCreate(RangeSeekBarView rangeSeekBarView, int index, float value) {
                // Do nothing
            }

            public void onSeek(RangeSeekBarView rangeSeekBarView, int index, float value) {
                onSeekThumbs(index, value);
            }

            public void onSeekStart(RangeSeekBarView rangeSeekBarView, int index, float value) {
                // Do nothing
            }

            public void onSeekStop(RangeSeekBarView rangeSeekBarView, int index, float value) {
                onStopSeekThumbs();
            }
        });

        // The top seek bar runs on a 0..1000 scale. Dragging it pauses playback, and releasing it
        // seeks and resumes.
        mHolderTopView.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                onPlayerIndicatorSeekChanged(progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                onPlayerIndicatorSeekStart();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                onPlayerIndicatorSeekStop(seekBar);
            }
        });

        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                onVideoPrepared(mp);
            }
        });

        // At the end of the file the player is rewound to the start of the selection and shows
        // Play. Playback does not restart.
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                onVideoCompleted();
            }
        });


        //Settings
        ok = findViewById(R.id.ok);
        // OK and Cancel do the same thing: they hide both panels and resume. Cancel does not bring
        // back the previous selectedtype, because set1 to set3 change it as soon as they are
        // tapped.
        cancel = findViewById(R.id.cancel);
        set1 = findViewById(R.id.set1);
        set2 = findViewById(R.id.set2);
        set3 = findViewById(R.id.set3);

        settingsDialog = findViewById(R.id.setting_dialouge);
        settingsDialog2 = findViewById(R.id.setting_dialouge2);

        // Opening settings always pauses the preview first, so the video is not playing behind the
        // panel.
        settingsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mVideoView.pause();
                play_button.setImageResource(R.drawable.ic_pllay);
                play_text.setText("Play");
                settingsButton.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.btn_bounce));
                settingsDialog.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_left));
                settingsDialog.setVisibility(View.VISIBLE);
                settingsDialog2.setVisibility(View.VISIBLE);
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                settingsDialog.setVisibility(View.GONE);
                settingsDialog2.setVisibility(View.GONE);
                mVideoView.start();
                play_button.setImageResource(R.drawable.ic_pause);
                play_text.setText("Pause");
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                settingsDialog.setVisibility(View.GONE);
                settingsDialog2.setVisibility(View.GONE);
                mVideoView.start();
                play_button.setImageResource(R.drawable.ic_pause);
                play_text.setText("Pause");
            }
        });

        // set1, set2 and set3 act as a three-way radio group. Each sets selectedtype to 1, 2 or 3,
        // highlights its own label, and checks only its own CheckBox.
        set1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                findViewById(R.id.less).startAnimation(AnimationUtils.loadAnimation(CutterActivity.this.getApplicationContext(), R.anim.btn_bounce));
                selectedtype = 1;
                textThree1.setTextColor(getResources().getColor(R.color.seleeee));
                textFour1.setTextColor(getResources().getColor(R.color.black));
                textFive1.setTextColor(getResources().getColor(R.color.black));

                checkThree1.setChecked(true);
                checkFour1.setChecked(false);
                checkFive1.setChecked(false);
            }
        });

        set2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                findViewById(R.id.medium).startAnimation(AnimationUtils.loadAnimation(CutterActivity.this.getApplicationContext(), R.anim.btn_bounce));
                selectedtype = 2;
                textThree1.setTextColor(getResources().getColor(R.color.black));
                textFive1.setTextColor(getResources().getColor(R.color.black));
                textFour1.setTextColor(getResources().getColor(R.color.seleeee));
                checkThree1.setChecked(false);
                checkFour1.setChecked(true);
                checkFive1.setChecked(false);
            }
        });

        set3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                findViewById(R.id.high).startAnimation(AnimationUtils.loadAnimation(CutterActivity.this.getApplicationContext(), R.anim.btn_bounce));
                selectedtype = 3;
                textThree1.setTextColor(getResources().getColor(R.color.black));
                textFour1.setTextColor(getResources().getColor(R.color.black));
                textFive1.setTextColor(getResources().getColor(R.color.seleeee));
                checkThree1.setChecked(false);
                checkFour1.setChecked(false);
                checkFive1.setChecked(true);
            }
        });

    }

    /**
     * Pausing keeps the current position. Playing always restarts from mStartPosition, so the
     * preview begins at the selected start.
     */
    private void onClickVideoPlayPause() {
        if (mVideoView.isPlaying()) {
            mVideoView.pause();
            play_button.setImageResource(R.drawable.ic_pllay);
            play_text.setText("Play");

        } else {
            // The tick is queued before start(). It is handled only after this click returns, and
            // by then isPlaying() is true, so the loop keeps going.
            mMessageHandler.sendEmptyMessage(SHOW_PROGRESS);
            mVideoView.seekTo(mStartPosition);
            mVideoView.start();
            play_button.setImageResource(R.drawable.ic_pause);
            play_text.setText("Pause");
        }
    }

    /**
     * Converts per-mille to milliseconds: with mDuration 20000 and progress 250, the position is
     * 5000. A drag by the user outside the range snaps the bar back to mStartPosition or
     * mEndPosition. The player is seeked only when the drag stops.
     */
    private void onPlayerIndicatorSeekChanged(int progress, boolean fromUser) {
        int duration = (int) ((mDuration * progress) / 1000L);
        if (fromUser) {
            if (duration < mStartPosition) {
                setProgressBarPosition(mStartPosition);
                duration = mStartPosition;
            } else if (duration > mEndPosition) {
                setProgressBarPosition(mEndPosition);
                duration = mEndPosition;
            }
        }

    }

    /**
     * The start of a drag pauses playback and refreshes only the indicator at index 1. The list-0
     * listener is skipped, so the top bar is not moved while the user holds it.
     */
    private void onPlayerIndicatorSeekStart() {
        play_button.setImageResource(R.drawable.ic_pllay);
        play_text.setText("Play");
        mVideoView.pause();
        notifyProgressUpdate(false);
    }

    /**
     * Seeks to wherever the bar was released (progress × mDuration / 1000) and resumes. It sends a
     * new tick because the pause at drag start ended the loop.
     */
    private void onPlayerIndicatorSeekStop(@NonNull SeekBar seekBar) {
        mVideoView.pause();
        play_button.setImageResource(R.drawable.ic_pllay);
        play_text.setText("Play");
        int duration = (int) ((mDuration * seekBar.getProgress()) / 1000L);
        mVideoView.seekTo(duration);
        mMessageHandler.sendEmptyMessage(SHOW_PROGRESS);
        mVideoView.start();
        play_button.setImageResource(R.drawable.ic_pause);
        play_text.setText("Pause");
        notifyProgressUpdate(false);
    }

    /**
     * value is a thumb percentage of 0..100. With mDuration 20000 and value 25, the position is
     * 5000 ms. Index 0 moves the start and index 1 the end, and the player seeks to the moved
     * thumb so that the frame is shown.
     */
    private void onSeekThumbs(int index, float value) {
        switch (index) {
            case 0: {
                mStartPosition = (int) ((mDuration * value) / 100L);
                mVideoView.seekTo(mStartPosition);
                break;
            }
            case 1: {
                mEndPosition = (int) ((mDuration * value) / 100L);
                mVideoView.seekTo(mEndPosition);
                break;
            }
        }
        // Whichever thumb moved, the top bar returns to the selection start, and the duration and
        // time labels are recomputed.
        setProgressBarPosition(mStartPosition);
        setTimeFrames();
    }

    /**
     * When a thumb is released, playback starts from the start of the selection, so each edit is
     * previewed from its beginning.
     */
    private void onStopSeekThumbs() {
        mVideoView.seekTo(mStartPosition);
        mMessageHandler.sendEmptyMessage(SHOW_PROGRESS);
        mVideoView.start();
        play_button.setImageResource(R.drawable.ic_pause);
        play_text.setText("Pause");
    }

    private void onVideoCompleted() {
        mVideoView.seekTo(mStartPosition);
        play_button.setImageResource(R.drawable.ic_pllay);
        play_text.setText("Play");
    }

    /**
     * Fits the video into its container by aspect ratio. For a 1920×1080 video in a 1080×1920
     * container, 1.78 is greater than 0.56, so the result is width 1080 and height 607. The parent
     * is then resized to the same size with FrameLayout params.
     */
    private void onVideoPrepared(@NonNull MediaPlayer mp) {
        // Adjust the size of the video
        // so it fits on the screen
        float videoProportion = (float) mp.getVideoWidth() / mp.getVideoHeight();
        int screenWidth = videoview_addaudio_parentLayout.getWidth();
        int screenHeight = videoview_addaudio_parentLayout.getHeight();
        float screenProportion = (float) screenWidth / screenHeight;
        ViewGroup.LayoutParams lp = mVideoView.getLayoutParams();
        if (videoProportion > screenProportion) {
            lp.width = screenWidth;
            lp.height = (int) (screenWidth / videoProportion);
        } else {
            lp.width = (int) (videoProportion * screenHeight);
            lp.height = screenHeight;
        }
        mVideoView.setLayoutParams(lp);
        FrameLayout.LayoutParams sett = new
                FrameLayout.LayoutParams(lp.width, lp.height);
        videoview_addaudio_parentLayout.setLayoutParams(sett);
        // After start() and pause() the player is left prepared and paused, showing Play.
        mVideoView.start();
        play_button.setImageResource(R.drawable.ic_pause);
        play_text.setText("Pause");
        mVideoView.pause();
        play_button.setImageResource(R.drawable.ic_pllay);
        play_text.setText("Play");
        // Sent while paused, this tick updates both listeners once and then stops, because
        // handleMessage reposts only while playing.
        mMessageHandler.sendEmptyMessage(SHOW_PROGRESS);
        mDuration = mVideoView.getDuration();
        // mMaxDuration becomes the full length, so in setSeekBarPosition the "at least max" branch
        // always runs and the selection starts as the whole video.
        setMaxDuration(mDuration);
        setSeekBarPosition();
        setTimeFrames();

        if (mOnHgLVideoListener != null) {
            mOnHgLVideoListener.onVideoPrepared();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void setSeekBarPosition() {
        // The selection is centred on the middle of the video. With mMaxDuration equal to
        // mDuration and mDuration 10001, the start is 5000 − 5000 = 0, the end is 5000 + 5000 =
        // 10000, and the thumbs go to 0 and 10000×100/10001 = 99 percent.
        if (mDuration >= mMaxDuration) {
            mStartPosition = (mDuration / 2) - (mMaxDuration / 2);
            mEndPosition = (mDuration / 2) + (mMaxDuration / 2);
            mRangeSeekBarView.setThumbValue(0, (mStartPosition * 100) / mDuration);
            mRangeSeekBarView.setThumbValue(1, (mEndPosition * 100) / mDuration);
        } else {
            mStartPosition = 0;
            mEndPosition = mDuration;
        }
        // The top bar and the player are both put at the start, and initMaxWidth is called on the
        // range bar after its thumb values are set.
        setProgressBarPosition(mStartPosition);
        mVideoView.seekTo(mStartPosition);
        mRangeSeekBarView.initMaxWidth();
    }

    /**
     * mTextStartTime shows the selection start and mTextTime its end, both as stringForTime text.
     */
    private void setTimeFrames() {
        // Durations are shown through stringForTime, so they are rounded down to whole seconds.
        // For example, 4999 ms shows as 00:04.
        selectedDuration = mEndPosition - mStartPosition;

        mTextTimeFrame.setText("Duration : " + stringForTime(selectedDuration));
        mTextTime.setText(stringForTime(mEndPosition));
        mTextStartTime.setText(stringForTime(mStartPosition));
    }

    /**
     * Turns milliseconds into per-mille of the duration, for example 5000 of 20000 gives 250. It
     * does nothing while mDuration is 0, which avoids dividing by zero before preparation.
     */
    private void setProgressBarPosition(int position) {
        if (mDuration > 0) {
            long pos = 1000L * position / mDuration;
            mHolderTopView.setProgress((int) pos);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void setUpMargins() {
        // Using the range thumb's bitmap width as a side margin lines the timeline strip and the
        // progress indicator up with the thumbs' travel. The top seek bar is moved out by half of
        // its own thumb's width so that the thumb's centre lines up as well.
        int marge = mRangeSeekBarView.getThumbs().get(0).getWidthBitmap();
        int widthSeek = mHolderTopView.getThumb().getMinimumWidth() / 2;

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mHolderTopView.getLayoutParams();
        lp.setMargins(marge - widthSeek, 0, marge - widthSeek, 0);

        RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) mTimeLineView.getLayoutParams();
        lp2.setMargins(marge, 0, marge, 0);
        mTimeLineView.setLayoutParams(lp2);

        RelativeLayout.LayoutParams lp3 = (RelativeLayout.LayoutParams) mVideoProgressIndicator.getLayoutParams();
        lp3.setMargins(marge, 0, marge, 0);
        mVideoProgressIndicator.setLayoutParams(lp3);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
    private void onSaveClicked() {
        // Both checks compare whole seconds. A selection under 1000 ms is rejected, and so is one
        // whose whole seconds equal the video's. For example, a 20000 ms selection of a 20500 ms
        // video gives 20 against 20 and asks the user to select a part.
        selectedDuration = mEndPosition - mStartPosition;
        if (selectedDuration / 1000 < 1) {
            Toast.makeText(getApplicationContext(), "Please select more than 0 sec duration", Toast.LENGTH_SHORT).show();
        } else if (selectedDuration / 1000 < mDuration / 1000) {
            mVideoView.pause();
            play_button.setImageResource(R.drawable.ic_pllay);
            play_text.setText("Play");
            // The service gets start and length as hh:mm:ss. Below an hour stringForTime gives
            // mm:ss, so "00:" goes in front, e.g. a start of 75000 ms gives "00:01:15".
            String stime = (mStartPosition < 3600000 ? "00:" : "") + stringForTime(mStartPosition);
            String ttime = (selectedDuration < 3600000 ? "00:" : "") + stringForTime(selectedDuration);
            // From here on selectedDuration is in whole seconds, and that is the value createVideo
            // sends as "videoduration".
            selectedDuration = selectedDuration / 1000;
            createVideo(stime, ttime);
        } else
            Toast.makeText(getApplicationContext(), "Please select part which you want to cut..", Toast.LENGTH_SHORT).show();
    }

    /**
     * Sends the current position to every listener (all) or only to the indicator at index 1. The
     * scale uses integer percent, for example position 5000 of 20000 gives 25.0.
     */
    private void notifyProgressUpdate(boolean all) {
        // Before onVideoPrepared sets mDuration, the percent cannot be computed, so the method
        // does nothing.
        if (mDuration == 0) return;

        int position = mVideoView.getCurrentPosition();
        if (all) {
            for (OnProgressVideoListener item : mListeners) {
                item.updateProgress(position, mDuration, ((position * 100) / mDuration));
            }
        } else {
            mListeners.get(1).updateProgress(position, mDuration, ((position * 100) / mDuration));
        }

    }

    /**
     * Stops playback when the position reaches the end of the selection. Without this, the preview
     * would run past mEndPosition.
     */
    private void updateVideoProgress(int time) {
        if (mVideoView == null) {
            return;
        }

        if (time >= mEndPosition) {
            mVideoView.pause();
            play_button.setImageResource(R.drawable.ic_pllay);
            play_text.setText("Play");
            return;
        }

        // Otherwise the top bar follows the playing position.
        if (mHolderTopView != null) {
            setProgressBarPosition(time);
        }
    }

    /**
     * Points both the player and the timeline at the same Uri. Preparation then runs
     * asynchronously and ends in onVideoPrepared.
     */
    public void setVideoURI(final Uri videoURI) {
        mSrc = videoURI;
        mVideoView.setVideoURI(mSrc);
        mVideoView.requestFocus();
        mTimeLineView.setVideo(mSrc);
    }

    /**
     * onDestroy does not stop the service; it only cancels this activity's callbacks.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // A render still running, and queued progress updates, no longer reach this dead activity.
        if (progressHandler != null) {
            progressHandler.removeCallbacks(progressRunnable);
        }
        mMessageHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Formats milliseconds as mm:ss below one hour and h:mm:ss above it, rounded down to whole
     * seconds. For example, 75000 gives "01:15" and 3723000 gives "1:02:03".
     */
    public static String stringForTime(int timeMs) {
        int totalSeconds = timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        Formatter mFormatter = new Formatter();
        return hours > 0 ? mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString() : mFormatter.format("%02d:%02d", minutes, seconds).toString();
    }

    /**
     * Chooses the output folder Constants.rootFolder/Trim_Video, either on external storage when
     * it is mounted or in the app's files dir otherwise. It then fills the service intent, starts
     * the service, shows the loading overlay and starts polling. The start and length strings come
     * from onSaveClicked.
     */
    public void createVideo(String strStartTime, String strTotalTime) {
        File outDirectory;
        boolean isSDPresent = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (isSDPresent) {
            outDirectory = Environment.getExternalStorageDirectory();
        } else {
            outDirectory = getFilesDir();
        }
        // The "boom" branch always writes .mp4 and also sends two fixed-name paths (boom1 and
        // boom2) plus the first frame's size. The other branch keeps the source file's extension.
        if (type.equals("boom")) {

            File myDestinationPath = new File(outDirectory.getAbsolutePath() + "/" + Constants.rootFolder + "/Trim_Video" + "/");
            myDestinationPath.mkdirs();

            File myDestinationPath1 = new File(outDirectory.getAbsolutePath() + "/" + Constants.rootFolder + "/Trim_Video" + "/");
            myDestinationPath1.mkdirs();

            // The millisecond timestamp in the name keeps each render's output distinct.
            // outputMyvideoAudio keeps this path for the media scan and for the result screens.
            String videotitleFileName = "/Trim_Video" + System.currentTimeMillis() + ".mp4";

            file = new File(myDestinationPath, videotitleFileName);
            outputMyvideoAudio = file.getAbsolutePath();

            // These two names carry no timestamp, so every "boom" render gets the same two paths
            // in the same folder.
            File boom1 = new File(myDestinationPath1, "/Trim_Video" + ".mp4");
            File boom2 = new File(myDestinationPath1, "/Trim_Video2_" + ".mp4");

            Intent createvideoIntent = new Intent(this, Create_video_audio_Service.class);

            createvideoIntent.putExtra("type", type);
            createvideoIntent.putExtra("sTime", strStartTime);
            createvideoIntent.putExtra("tTime", strTotalTime);
            createvideoIntent.putExtra("selectedVideoPath", selectedVideoPath);
            createvideoIntent.putExtra("boom1", boom1.getAbsolutePath());
            createvideoIntent.putExtra("boom2", boom2.getAbsolutePath());
            createvideoIntent.putExtra("outputMyvideoAudio", outputMyvideoAudio);
            createvideoIntent.putExtra("selectedtype", selectedtype);
            createvideoIntent.putExtra("videoduration", selectedDuration);
            createvideoIntent.putExtra("videoWidth", videoWidth);
            createvideoIntent.putExtra("videoHeight", videoHeight);

            // The overlay appears after the service has started. onBackPressed reads it to block
            // Back while rendering runs.
            startService(createvideoIntent);

            if (loadingLayout.getVisibility() != View.VISIBLE) {
                loadingLayout.setVisibility(View.VISIBLE);
            }
        } else {

            File myDestinationPath = new File(outDirectory.getAbsolutePath() + "/" + Constants.rootFolder + "/Trim_Video" + "/");
            myDestinationPath.mkdirs();

            // Takes the text after the last dot, so "/x/clip.mkv" gives "mkv". A path with no dot
            // gives lastIndexOf −1, and the whole path is used.
            String fileFormat = selectedVideoPath.substring(selectedVideoPath.lastIndexOf(".") + 1, selectedVideoPath.length());

            String   videotitleFileName = "/trim_video_" + System.currentTimeMillis() + "."+ fileFormat;

            file = new File(myDestinationPath, videotitleFileName);

            if (file.exists()) {
                file.delete();
            }
            outputMyvideoAudio = file.getAbsolutePath();

            Intent createvideoIntent = new Intent(this, Create_video_audio_Service.class);

            createvideoIntent.putExtra("type", type);
            createvideoIntent.putExtra("sTime", strStartTime);
            createvideoIntent.putExtra("tTime", strTotalTime);
            createvideoIntent.putExtra("selectedVideoPath", selectedVideoPath);
            createvideoIntent.putExtra("outputMyvideoAudio", outputMyvideoAudio); // output file path of selected video
            createvideoIntent.putExtra("selectedtype", selectedtype);
            createvideoIntent.putExtra("videoduration", selectedDuration);
            startService(createvideoIntent);
            if (loadingLayout.getVisibility() != View.VISIBLE) {
                loadingLayout.setVisibility(View.VISIBLE);
            }

        }
        // Polling starts only after startService. It is what hides the overlay when rendering
        // fails and what moves on when rendering succeeds.
        addListner();

    }

    /**
     * Back first closes the settings panels and resumes playback. While the render overlay is
     * showing, Back only shows a toast. Otherwise it leaves the screen as usual.
     */
    @Override
    public void onBackPressed() {
        if(settingsDialog.getVisibility()==View.VISIBLE){
            settingsDialog.setVisibility(View.GONE);
            settingsDialog2.setVisibility(View.GONE);
            mVideoView.start();
            play_button.setImageResource(R.drawable.ic_pause);
            play_text.setText("Pause");
        } else if (loadingLayout.getVisibility()==View.VISIBLE) {
            Toast.makeText(this, "Please Wait Your Video is Creating", Toast.LENGTH_SHORT).show();
        }else
            super.onBackPressed();
    }
}
