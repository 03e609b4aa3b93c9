/*
 * Lets the user cut a time slice and a crop rectangle out of one video, then hands the render to
 * Backend_Service and waits for it to finish. onCreate wires the views and the player, and
 * fetchVideoInfo sizes the crop overlay from a decoded frame. The player's first update sets the
 * range of the two-thumb slice bar, and later updates stop playback at the right thumb. Pressing
 * Done runs saveVideo, which sets trimvideoDuration before createVideo reads it and sends every
 * setting as intent extras. addListner then polls the service's static flags until it opens
 * PlayVideo or posts a notification; banner and interstitial ads are shown along the way.
 */
package com.telbetor.videotrimmer.mycrop;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;

import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.telbetor.videotrimmer.Constants;
import com.telbetor.videotrimmer.Cropp.CropVideoView;
import com.telbetor.videotrimmer.Cropp.VideoPlayer;
import com.telbetor.videotrimmer.PlayVideo;
import com.telbetor.videotrimmer.R;
import com.telbetor.videotrimmer.SplashActivity;

import java.io.File;
import java.io.IOException;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

/**
 * Receives the player's progress callbacks and the slice bar's thumb changes.
 */
public class CropActivity extends AppCompatActivity implements VideoPlayer.OnProgressUpdateListener, VideoSliceSeekBarH.SeekBarChangeListener {

    private VideoPlayer mVideoPlayer;
    private CropVideoView mCropVideoView;
    private VideoSliceSeekBarH mTmbProgress;
    private LinearLayout ivDone;
    private LinearLayout mIvPlay;
    private TextView mTvDuration;
    private TextView mTvProgress;
    private ImageView play_button;
    private String videoType;
    private TextView toolbarText1;
    private String inputPath;
    private  TextView play_text;
    TextView start, end;
    private Runnable progressRunnable;
    private Handler progressHandler;
    Typeface typeface;
    Animation  slideright;
    RelativeLayout loading_layout;
    /**
     * Aspectratio Menu Items.
     */
    private TextView mTvAspectCustom;
    private TextView mTvAspectSquare;
    private TextView mTvAspectPortrait;
    private TextView mTvAspectLandscape;
    private TextView mTvAspect4by3;
    private TextView mTvAspect16by9;

    /**
     * Slice bar range in milliseconds, set once the player knows the duration.
     */
    private long max;
    private int min;
    /**
     * The playback state that playPause last requested; onStart uses it to decide whether to
     * resume.
     */
    private boolean isVideoPlaying = false;

    /**
     * Not changed in this class; it is sent to the service unchanged as "selectedtype".
     */
    private int selectedtype = 3;
    /**
     * Stays 0 here; it is passed both to the crop view's bounds and to the service.
     */
    int rotation=0;
    /**
     * Pixel size of a decoded frame, filled by fetchVideoInfo; both stay 0 if decoding fails.
     */
    int videoWidth, videoHeight;
    MaterialProgressBar progressbar;
    private View aspectMenu;
    private LinearLayout mIvAspectRatio;
    /**
     * One buffer and one formatter are reused by every Util.getStringForTime call, which clears
     * the buffer before writing.
     */
    private StringBuilder formatBuilder;
    private Formatter formatter;
    /**
     * Two output paths are created per save and both are sent to the service; the second one is
     * the share path in the notification.
     */
    String outputMyvideoAudio="", outputMyvideoAudio2;
    private TextView loading_text;

    /**
     * Slice length in milliseconds, written by saveVideo just before createVideo reads it.
     */
    private int trimvideoDuration;
    /**
     * Each call makes a new Handler and runnable and stores them in fields, so addNotification and
     * onDestroy can cancel the same callback; the first poll runs 50 ms later.
     */
    private void addListner() {
        final Handler handler1 = new Handler();
        progressHandler = handler1;
        progressRunnable = new Runnable() {
            @Override
            public void run() {
                // Polls the static flags of Backend_Service every 50 ms. Failure is checked first,
                // so a run that sets both flags is treated as failed: polling stops, the loading
                // layout is hidden and a toast tells the user.
                System.out.println("sbxshsa     " + "videoCreated--" + Backend_Service.video_created + "-----video_fail----" + Backend_Service.video_fail);
                if (Backend_Service.video_fail) {
                    System.out.println("sbxshsa    " + "fail");
                    handler1.removeCallbacks(this);
                    loading_layout.setVisibility(View.GONE);
                    Toast.makeText(CropActivity.this, "Failed to create video", Toast.LENGTH_SHORT).show();
                } else if (Backend_Service.video_created) {
                    System.out.println("sbxshsa    " + "Created");
                    System.out.println("DDDDDDDDDD......................");
                    // The render is done, so the service is stopped before the result is used.
                    stopService(new Intent(CropActivity.this, Backend_Service.class));
                    // Asks the media scanner to index the output file so other apps can find it;
                    // the completion callback does nothing.
                    MediaScannerConnection.scanFile(CropActivity.this, new String[]{Backend_Service.linkoutput2}, null, new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });
                    // In the foreground the result opens at once in PlayVideo; otherwise a
                    // notification is posted and addNotification stops the polling.
                    if (!isAppInForeground(CropActivity.this)) {
                        addNotification(handler1);
                    } else {
                        handler1.removeCallbacks(this);
                        Intent in = new Intent(getApplicationContext(), PlayVideo.class);
                        in.putExtra("path", Backend_Service.linkoutput2);
                        startActivity(in);
                        finish();
                    }
                } else if(Backend_Service.video_trimm) {
                    CropActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loading_text.setText("Loading..");
                        }
                    });
                    handler1.postDelayed(progressRunnable, 50);
                }
                else
                {
                    System.out.println("sbxshsa     " + Backend_Service.showProgress);
                    CropActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The cast drops any fractional part of the progress value before it
                            // is shown with " %".
                            loading_text.setText((int) Backend_Service.showProgress + " %");
                        }
                    });



                    // Only the two waiting branches repost the runnable; the failed and created
                    // branches end the loop.
                    handler1.postDelayed(progressRunnable, 50);

                    System.out.println("sbxshsa    " + "delay");

                }
            }
        };
        handler1.postDelayed(progressRunnable, 50);

    }

    /**
     * Builds a notification that opens SplashActivity with the second output path, delete=false
     * and server=1. It stops the polling and finishes this activity before posting.
     */
    private void addNotification(Handler handler) {
        NotificationCompat.Builder builder;
        // From Android O on, a notification must name a channel; the same id is created further
        // down.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new NotificationCompat.Builder(CropActivity.this, "exampleServiceChannel");
        } else {
            builder = new NotificationCompat.Builder(CropActivity.this);
        }
        builder.setSmallIcon(getNotificationIcon()).setAutoCancel(true).setContentTitle(getResources().getString(R.string.app_name)).setContentText("Video Created");

        Intent in = new Intent(CropActivity.this, SplashActivity.class);
        in.putExtra("share_path", outputMyvideoAudio2);
        in.putExtra("delete", false);
        in.putExtra("server", 1);

        // Request code 0 with FLAG_UPDATE_CURRENT replaces the extras of an existing matching
        // PendingIntent, so the notification always carries the newest path.
        PendingIntent notifyPIntent = PendingIntent.getActivity(CropActivity.this, 0, in, PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setContentIntent(notifyPIntent);
        handler.removeCallbacks(progressRunnable);
        finish();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel again with an existing id is allowed, so repeated saves can run
            // this.
            NotificationChannel serviceChannel = new NotificationChannel("exampleServiceChannel", "Example Service Channel", NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(serviceChannel);
        }
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Fixed id 0, so a new result notification replaces the previous one.
        notificationManager.notify(0, builder.build());
    }

    /**
     * Picks the external storage root when it is mounted and the app's files dir otherwise. It
     * then makes Constants.rootFolder/CroppingVideos under that root and returns "Cropped_video"
     * plus the current millisecond count plus ".mp4".
     */
    private String createNewVideoOutputFile() {
        boolean mExternalStorageAvailable = false;
        boolean mExternalStorageWriteable = false;
        String state = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // We can read and write the media
            mExternalStorageAvailable = mExternalStorageWriteable = true;
        } else {
            // Any other state: fall back to internal storage
            mExternalStorageAvailable = mExternalStorageWriteable = false;
        }

        File mydir = null;
        if (mExternalStorageAvailable == true && mExternalStorageWriteable == true) {
            mydir = Environment.getExternalStorageDirectory();
        } else {
            mydir = getFilesDir();
        }
        File f1 = new File(mydir.getAbsolutePath() + "/" + Constants.rootFolder + "/CroppingVideos/");
        f1.mkdirs();

        long t = System.currentTimeMillis();
        String s = "Cropped_video" + t + ".mp4";
        final File fileOutput = new File(f1, s);

        // Removes a file left at the same name, so the returned path points at no file when the
        // service starts.
        if (fileOutput.exists()) {
            boolean delete = fileOutput.delete();
            System.out.println(" " + delete);
        }
        return fileOutput.toString();
    }

    /**
     * Reads a frame with MediaMetadataRetriever to learn the video's pixel size, then sets the
     * crop view's bounds from it.
     */
    private void fetchVideoInfo(String s) {
        MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
        File file = new File(s);
        metaRetriever.setDataSource(file.getAbsolutePath());
        System.out.println("edddddww........000" + videoWidth + " " + videoHeight);
        try {
            // getFrameAtTime() with no time lets the retriever choose a frame; if it returns null
            // or throws, the catch leaves the old width and height.
            Bitmap bmp = metaRetriever.getFrameAtTime();
            videoHeight = bmp.getHeight();
            videoWidth = bmp.getWidth();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // release() is declared to throw IOException in recent SDKs, hence the separate catch.
        try {
            metaRetriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        mCropVideoView.initBounds(videoWidth, videoHeight, rotation);
        // With a 1500 ms timer and a 1000 ms interval, onTick runs at about 0 ms and 1000 ms, each
        // time applying 1:1. onFinish at 1500 ms then turns the fixed ratio off so the box can be
        // dragged freely.
        new CountDownTimer(1500, 1000) {
            public void onTick(long millisUntilFinished) {
                mCropVideoView.setAspectRatio(1, 1);
                System.out.println("jjjjjjjjjjjjjjjjjjjjj");
            }
            public void onFinish() {
                System.out.println("llllllllllll;llllllll");
                mCropVideoView.setFixedAspectRatio(false);
            }
        }.start();
    }

    /**
     * Uses ic_videos on Lollipop and later and the launcher icon on older releases.
     */
    private int getNotificationIcon() {

        boolean whiteIcon = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        return whiteIcon ? R.drawable.ic_videos : R.mipmap.ic_launcher;
    }

    private void handleMenuVisibility() {

        final AccelerateInterpolator INTERPOLATOR = new AccelerateInterpolator();
        // Slides the menu down by 400 dp worth of pixels while it fades out; at density 3.0 that
        // is 1200 px.
        aspectMenu.animate().translationY(400 * Resources.getSystem().getDisplayMetrics().density).alpha(0).setInterpolator(INTERPOLATOR).start();
        aspectMenu.setVisibility(View.GONE);

    }

    /**
     * From Lollipop on it checks the importance of this process. A foreground or visible process
     * counts, and a hidden one counts only while the keyguard is up. Older releases instead
     * compare the package of the top activity in the most recent task with this app's package.
     */
    private boolean isAppInForeground(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            ActivityManager.RunningAppProcessInfo appProcessInfo = new ActivityManager.RunningAppProcessInfo();
            ActivityManager.getMyMemoryState(appProcessInfo);
            if (appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND || appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
                return true;
            }
            KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            // Not visible: counts as foreground only while the screen is locked
            return km.inKeyguardRestrictedInputMode();
        } else
        {

            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1);
            return tasksInfo.get(0).topActivity.getPackageName().toLowerCase().equals(context.getPackageName().toLowerCase());
        }

    }

    /**
     * A null active network means no connection, which counts as unavailable.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Shows the interstitial prepared by SplashActivity only when it exists and either its timer
     * has finished or no ad has been shown yet.
     */
    private void loadAds() {

        if (SplashActivity.interstitial != null && (SplashActivity.timeCompleted || SplashActivity.adCount == 0)) {
            System.out.println("qqqqqqqqqqqqq    333333333     ");
            SplashActivity.interstitial.show();
            // The listener counts the shown ad and restarts SplashActivity's timer when the ad is
            // closed.
            SplashActivity.interstitial.setAdListener(new AdLis());
        }

    }

    /**
     * isVideoPlaying is set to the state after the toggle. A pause keeps the current position. A
     * play always seeks to the left thumb first, so playback restarts at the slice start.
     */
    private void playPause() {

        isVideoPlaying = !mVideoPlayer.isPlaying();

        if(mVideoPlayer.isPlaying()) {
            // Inside this branch the player is playing, so this call pauses it.
            mVideoPlayer.play(!mVideoPlayer.isPlaying());
            System.out.println("...........1111111........");
            mTmbProgress.setSliceBlocked(false);
            mTmbProgress.removeVideoStatusThumb();
            play_button.setImageResource(R.drawable.ic_pllay);
            play_text.setText("Play");
        }
        else {
            mVideoPlayer.seekTo(mTmbProgress.getLeftProgress());
            mVideoPlayer.play(!mVideoPlayer.isPlaying());
            mTmbProgress.videoPlayingProgress(mTmbProgress.getLeftProgress());
            play_button.setImageResource(R.drawable.ic_pause);
            play_text.setText("Pause");
        }

    }
    private void saveVideo() {
        // The selected slice's length in ms, right thumb minus left thumb.
        trimvideoDuration= (int) (mTmbProgress.getRightProgress()-mTmbProgress.getLeftProgress());
        mVideoPlayer.play(false);
        createVideo();
    }

    /**
     * Pads one-digit values with a zero: 0 gives "00", 7 gives "07" and 42 stays "42".
     */
    private String twoDigitString(int number) {

        if (number == 0) {
            return "00";
        }

        if (number / 10 == 0) {
            return "0" + number;
        }

        return String.valueOf(number);
    }
    /**
     * Ad listener shared with SplashActivity's counters and timer.
     */
    class AdLis extends AdListener {
        @Override
        public void onAdClosed() {
            super.onAdClosed();
            // Counting the ad makes adCount non-zero, so loadAds then waits for SplashActivity's
            // timer before showing another ad.
            SplashActivity.adCount++;
            SplashActivity.mCountDownTimer.start();
            System.out.println("qqqqqqqqqqqqq    "+ "timer start..." );
        }
        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
        }
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar for this activity.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_videocroping);
        toolbarText1 = findViewById(R.id.toolbarText1);
        typeface = Typeface.createFromAsset(getAssets(), "font.ttf");
        toolbarText1.setTypeface(typeface);
        formatBuilder = new StringBuilder();
        // Time strings are formatted with the device's default locale.
        formatter = new Formatter(formatBuilder, Locale.getDefault());
        mCropVideoView = findViewById(R.id.cropVideoView);
        ivDone=findViewById(R.id.ivDone);
        start= findViewById(R.id.start);
        end= findViewById(R.id.end);

        // Without a network both banners are hidden and no interstitial is tried.
        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        AdView adView2 = findViewById(R.id.adView2);
        AdRequest adRequest2 = new AdRequest.Builder().build();
        adView2.loadAd(adRequest2);

        if (!isNetworkAvailable()) {
            adView.setVisibility(View.GONE);
            adView2.setVisibility(View.GONE);
        } else {
            adView.setVisibility(View.VISIBLE);
            adView2.setVisibility(View.VISIBLE);
            loadAds();
        }



        loading_layout=findViewById(R.id.loadingLayout);
        progressbar=findViewById(R.id.progressbar);
        loading_text=findViewById(R.id.textview_loading);
        aspectMenu = findViewById(R.id.aspectMenu);
        mTvAspectCustom = findViewById(R.id.tvAspectCustom);
        mTvAspectSquare = findViewById(R.id.tvAspectSquare);
        mTvAspectPortrait = findViewById(R.id.tvAspectPortrait);
        mTvAspectLandscape = findViewById(R.id.tvAspectLandscape);
        mTvAspect4by3 = findViewById(R.id.tvAspect4by3);
        mTvAspect16by9 = findViewById(R.id.tvAspect16by9);

        mTvAspectCustom.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                mCropVideoView.setFixedAspectRatio(false);
                handleMenuVisibility();

            }
        });

        mTvAspectSquare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCropVideoView.setFixedAspectRatio(true);
                // 10:10 reduces to a square.
                mCropVideoView.setAspectRatio(10, 10);
                handleMenuVisibility();
            }
        });

        mTvAspectPortrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCropVideoView.setFixedAspectRatio(true);
                // 8:16 is a 1:2 portrait box.
                mCropVideoView.setAspectRatio(8, 16);
                handleMenuVisibility();
            }
        });

        mTvAspectLandscape.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCropVideoView.setFixedAspectRatio(true);
                // 16:8 is a 2:1 landscape box.
                mCropVideoView.setAspectRatio(16, 8);
                handleMenuVisibility();
            }
        });

        mTvAspect4by3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCropVideoView.setFixedAspectRatio(true);
                mCropVideoView.setAspectRatio(4, 3);
                handleMenuVisibility();
            }
        });

        mTvAspect16by9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCropVideoView.setFixedAspectRatio(true);
                mCropVideoView.setAspectRatio(16, 9);
                handleMenuVisibility();
            }
        });
        mIvAspectRatio = findViewById(R.id.ivAspectRatio);
        mIvPlay = findViewById(R.id.ivPlay);
        play_button=findViewById(R.id.play_button);
        play_text=findViewById(R.id.play_text);
        mTvProgress = findViewById(R.id.tvProgress);
        mTvDuration = findViewById(R.id.tvDuration);
        mTmbProgress = findViewById(R.id.tmbProgress);

        // The video path and type come from the launching intent; the type is only passed on to
        // the service.
        inputPath = getIntent().getStringExtra("path");
        videoType= getIntent().getStringExtra("type");

        // The player and its media source must exist before fetchVideoInfo, which sizes the crop
        // view that shows this player.
        mVideoPlayer = new VideoPlayer(this);
        mCropVideoView.setPlayer(mVideoPlayer.getPlayer(), false);
        mVideoPlayer.initMediaSource(this, inputPath);
        // Registers for onFirstTimeUpdate and onProgressUpdate, which set up and drive the slice
        // bar.
        mVideoPlayer.setUpdateListener(this);

        fetchVideoInfo(inputPath);


        ivDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bounce animation runs while the save starts; saving does not wait for it.
                ivDone.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.btn_bounce));
                saveVideo();
            }
        });

        /**Play Pause Button*/
        mIvPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playPause();
            }
        });

        slideright= AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_to_right);

        // Playback starts only when the slide animation has ended.
        slideright.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }
            @Override
            public void onAnimationEnd(Animation animation) {
                mVideoPlayer.play(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

        });


        mIvAspectRatio.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {

                // Hidden menu: it is slid back to offset 0 and faded in. Visible menu: it is slid
                // down and hidden, as in handleMenuVisibility.
                if (aspectMenu.getVisibility() != View.VISIBLE)
                {
                    DecelerateInterpolator DECELERATE_INTERPOLATOR = new DecelerateInterpolator();
                    aspectMenu.animate().translationY(0).alpha(1).setInterpolator(DECELERATE_INTERPOLATOR).start();
                    aspectMenu.setVisibility(View.VISIBLE);

                }
                else
                {
                    final AccelerateInterpolator INTERPOLATOR = new AccelerateInterpolator();
                    aspectMenu.animate().translationY(400 * Resources.getSystem().getDisplayMetrics().density).alpha(0).setInterpolator(INTERPOLATOR).start();
                    aspectMenu.setVisibility(View.GONE);

                }
            }
        });
    }
    /**
     * Back first closes an open aspect menu. While the loading layout is visible it only shows a
     * toast, so the screen cannot be left during a render. Otherwise it does the normal back
     * action.
     */
    @Override
    public void onBackPressed() {


        if(aspectMenu.getVisibility()==View.VISIBLE) {
            final AccelerateInterpolator INTERPOLATOR = new AccelerateInterpolator();
            aspectMenu.animate().translationY(400 * Resources.getSystem().getDisplayMetrics().density).alpha(0).setInterpolator(INTERPOLATOR).start();

            aspectMenu.setVisibility(View.GONE);
        }
        else if(loading_layout.getVisibility()==View.VISIBLE) {
            Toast.makeText(this, "Please Wait Your Video is Creating", Toast.LENGTH_SHORT).show();
        }
        else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        System.out.println("------------------------------");
        super.onDestroy();
        // Frees the player once the activity is destroyed.
        mVideoPlayer.release();
        // A render still running no longer polls into this dead activity.
        if (progressHandler != null) {
            progressHandler.removeCallbacks(progressRunnable);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStop pauses without clearing isVideoPlaying, so playback resumes only if it was
        // playing before.
        if (isVideoPlaying) {
            mVideoPlayer.play(true);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        mVideoPlayer.play(false);
    }

    /**
     * Moves the progress marker to the current position. When playback passes the right thumb, for
     * example position 7520 with the thumb at 7500, playPause pauses it. Every update then
     * unblocks the slice and removes the status thumb.
     */
    @Override
    public void onProgressUpdate(long currentPosition, long duration, long bufferedPosition) {
        System.out.println("ddiuav..........." + currentPosition);
        mTmbProgress.videoPlayingProgress(currentPosition);
        if ((!mVideoPlayer.isPlaying() || currentPosition >= mTmbProgress.getRightProgress())) {
            if (mVideoPlayer.isPlaying()) {
                playPause();
            }
        }
        mTmbProgress.setSliceBlocked(false);
        mTmbProgress.removeVideoStatusThumb();
    }

    /**
     * Runs once the duration is known. The bar spans 0 to the duration with both thumbs at the
     * ends. The listener is attached only here, so thumb callbacks never arrive before the range
     * exists.
     */
    @Override
    public void onFirstTimeUpdate(long duration, long position) {
        min = 0;
        max = duration;
        mTmbProgress.setSeekBarChangeListener(this);
        mTmbProgress.setMaxValue(duration);
        mTmbProgress.setLeftProgress(0);
        mTmbProgress.setRightProgress(duration);
        // A minimum gap of 0 lets the thumbs meet, which gives a zero-length slice.
        mTmbProgress.setProgressMinDiff(0);
    }

    /**Crop Video Part*/

    public void dummy(View view) {

    }
    /**
     * Formats the slice start and length with Util.getStringForTime, which rounds to the nearest
     * second. For example, a left thumb of 65000 and a right thumb of 95000 give "01:05" and
     * "00:30". It makes the output paths and sends them with the crop rectangle, rotation and type
     * to Backend_Service, then shows the loading layout and starts polling.
     */
    public void createVideo() {

        String sTime = Util.getStringForTime(formatBuilder, formatter, mTmbProgress.getLeftProgress());
        String  tTime=Util.getStringForTime(formatBuilder, formatter, mTmbProgress.getRightProgress()-mTmbProgress.getLeftProgress());
        outputMyvideoAudio=createNewVideoOutputFile();
        outputMyvideoAudio2=createNewVideoOutputFile();
        System.out.println("swcswviun............"+mVideoPlayer+" "+videoWidth+" "+videoHeight);
        System.out.println("voice_duration.........444  "+trimvideoDuration);
        // Each side of the crop rectangle is sent as its own extra.
        Rect crop = mCropVideoView.getCropRect();
        System.out.println("swcswviun............"+crop.right+" "+crop.bottom+" "+crop.left+" "+crop.top);
        Intent i = new Intent(CropActivity.this, Backend_Service.class);
        i.putExtra("sTime", sTime);
        i.putExtra("tTime", tTime);
        i.putExtra("type", videoType);
        i.putExtra("selectedVideoPath", inputPath);
        i.putExtra("outputMyvideoAudio", outputMyvideoAudio);
        i.putExtra("outputMyvideoAudio2",outputMyvideoAudio2);
        i.putExtra("selectedtype",selectedtype);
        i.putExtra("cropRectright",crop.right);
        i.putExtra("cropRectleft",crop.left);
        i.putExtra("cropRecttop",crop.top);
        i.putExtra("cropRectbottom",crop.bottom);
        i.putExtra("rotation",rotation);
        // Integer division sends whole seconds, so 5500 ms becomes 5.
        i.putExtra("videoduration",trimvideoDuration/1000);
        startService(i);

        // Shows the loading layout, which also makes onBackPressed refuse to leave.
        if (loading_layout.getVisibility() != View.VISIBLE) {
            loading_layout.setVisibility(View.VISIBLE);
        }

        addListner();
    }

    @Override
    public void seekBarValueChanged(long leftThumb, long rightThumb) {
        // The player seeks only when getSelectedThumb() returns 1; with any other value just the
        // two labels change.
        if(mTmbProgress.getSelectedThumb()==1) {
            mVideoPlayer.seekTo(leftThumb);
        }

        // The duration label shows the right thumb's time and the progress label the left thumb's.
        mTvDuration.setText(Util.getStringForTime(formatBuilder, formatter, rightThumb));
        mTvProgress.setText(Util.getStringForTime(formatBuilder, formatter, leftThumb));
    }
}
