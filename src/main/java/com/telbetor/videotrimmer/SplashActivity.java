package com.telbetor.videotrimmer;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.telbetor.videotrimmer.mycrop.MainActivity;

public class SplashActivity extends AppCompatActivity {
    /**
     * Shared by every screen: an interstitial is shown while adCount is 0 or once timeCompleted is
     * set. Each closed one counts adCount up and restarts mCountDownTimer.
     */
    public static InterstitialAd interstitial;
    public static boolean timeCompleted = false;
    public static int adCount = 0;
    public static CountDownTimer mCountDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Its ticks clear timeCompleted, so the next interstitial waits until it has run out.
        mCountDownTimer = new CountDownTimer(30000, 1000) {
            public void onTick(long millisUntilFinished) {
                timeCompleted = false;
            }

            public void onFinish() {
                timeCompleted = true;
            }
        };
        interstitial = new InterstitialAd(this);
        interstitial.loadAd(new AdRequest.Builder().build());

        // The "Video Created" notification of both editors starts this screen with share_path.
        String sharePath = getIntent().getStringExtra("share_path");
        Intent intent;
        if (sharePath != null) {
            intent = new Intent(this, PlayVideo.class);
            intent.putExtra("path", sharePath);
        } else {
            intent = new Intent(this, MainActivity.class);
        }
        startActivity(intent);
        finish();
    }
}
