/*
 * Home screen that sends the user to the crop, trim or saved-creations screens and also hosts
 * banner and interstitial ads, a navigation drawer, a promotion strip and a rating prompt on exit.
 * Each button plays a bounce animation, and its end stores the requested action in pendingAction.
 * It then either opens the system document picker or asks for storage permissions.
 * onRequestPermissionsResult resumes the stored action once both permissions are granted.
 * onActivityResult turns the picked document into a file path and starts CropActivity or
 * CutterActivity with it. Interstitial display shares SplashActivity's static interstitial,
 * adCount and countdown timer.
 */
package com.telbetor.videotrimmer.mycrop;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;
import com.telbetor.videotrimmer.AdsAdapter;
import com.telbetor.videotrimmer.Constants;
import com.telbetor.videotrimmer.ExitActivity;
import com.telbetor.videotrimmer.MyCreations;
import com.telbetor.videotrimmer.PathUtil;
import com.telbetor.videotrimmer.R;
import com.telbetor.videotrimmer.SplashActivity;
import com.telbetor.videotrimmer.trim.CutterActivity;

import java.net.URISyntaxException;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    public final int CROP=1;
    public final int TRIM=2;
    public final int COMPRESS=3;
    /**
     * Request codes that route results back into onActivityResult (SELECT_VIDEO) and
     * onRequestPermissionsResult (RequestPermissionCode).
     */
    private static final int SELECT_VIDEO=111;
    private static final int RequestPermissionCode =333;
    private DrawerLayout drawer;
    private ImageButton img_btn_crop,img_btn_creations,trimmer_button;
    /**
     * Action waiting on a permission or picker result: CROP (1), TRIM (2), the literal 9 for the
     * creations screen, or 0 when nothing was requested, which is its value at launch.
     */
    private int pendingAction;
    private ImageView navigation_icon;
    private RecyclerView recyclerView;

    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    private boolean rated;
    private Dialog dialog;


    /**
     * True only when an active network exists and reports itself connected; callers use it to
     * decide whether to show ads at all.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
    /**
     * Shows the shared interstitial only if SplashActivity has one and either its timeCompleted
     * flag is set or adCount is still zero.
     */
    private void loadAds() {
        if ( SplashActivity.interstitial != null && (SplashActivity.timeCompleted || SplashActivity.adCount==0) ) {
            System.out.println("qqqqqqqqqqqqq    333333333     ");
            SplashActivity.interstitial.show();
            // The listener is attached after show(), so AdLis sees this display close, bumps
            // adCount and restarts the countdown.
            SplashActivity.interstitial.setAdListener(new AdLis());
        }

    }
    /**
     * Both storage permissions go in one request, write first and read second;
     * onRequestPermissionsResult relies on that index order.
     */
    private void requestPermission()
    {
        ActivityCompat.requestPermissions(MainActivity.this, new String[]{
                WRITE_EXTERNAL_STORAGE,READ_EXTERNAL_STORAGE}, RequestPermissionCode);
    }
    /**
     * Returns true only when both write and read storage permissions are granted.
     */
    public  boolean checkPermission() {
        int FirstPermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(), WRITE_EXTERNAL_STORAGE);
        int SecondPermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(), READ_EXTERNAL_STORAGE);
        return FirstPermissionResult == PackageManager.PERMISSION_GRANTED &&
                SecondPermissionResult == PackageManager.PERMISSION_GRANTED;
    }
    /**
     * Entry point for the crop and trim buttons; all work happens when the bounce animation ends,
     * not at the tap.
     */
    public void goTo(View view, final int action) {

        Animation anim = AnimationUtils.loadAnimation(MainActivity.this, R.anim.btn_bounce);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Stored before the permission check so that, if a request is needed,
                // onRequestPermissionsResult knows which flow to resume.
                pendingAction = action;
                if (checkPermission()) {
                    // Picker for any openable video; its result comes back to onActivityResult
                    // under SELECT_VIDEO, where pendingAction picks the target screen.
                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("video/*");
                    startActivityForResult(intent, SELECT_VIDEO);
                } else {
                    requestPermission();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // With a null view no animation starts, so onAnimationEnd never fires and nothing happens.
        if (view != null)
            view.startAnimation(anim);

    }
    /**
     * Same pattern as goTo but opens MyCreations; a null view, as passed from the drawer menu,
     * skips the animation and runs the check at once.
     */
    public void goToCreatios(View view) {
        Animation anim = AnimationUtils.loadAnimation(MainActivity.this, R.anim.btn_bounce);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // 9 tells onRequestPermissionsResult to open MyCreations instead of the video
                // picker.
                pendingAction =9;
                if (checkPermission()) {
                    Intent i = new Intent(MainActivity.this, MyCreations.class);
                    startActivity(i);
                }else{
                    requestPermission();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        if (view != null)
            view.startAnimation(anim);

                else {
            // Drawer path: the same permission check and launch as the animated branch, without
            // waiting for an animation.
            pendingAction =9;
            if (checkPermission()) {
                Intent i = new Intent(MainActivity.this, MyCreations.class);
                startActivity(i);
            }else{
                requestPermission();
            }
        }

    }
    /**
     * Opens the developer's store listing through ACTION_VIEW.
     */
    public void more() {
        Intent mintent = new Intent(Intent.ACTION_VIEW);
        mintent.setData(Uri.parse("https://play.google.com/store/apps/developer?id=Example+Studio"));
        startActivity(mintent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a picker result carrying data is handled; resultCode is not checked, and a picker
        // closed without data falls to the ads branch below.
        if (requestCode==SELECT_VIDEO && data != null) {
            Uri selectedVideoUri = data.getData();
            String selectedPath = null;
            selectedVideoUri.toString();
            try {
                // PathUtil converts the content Uri to a file path; a URISyntaxException is
                // printed and leaves selectedPath null, which leads to the failure toast.
                selectedPath = PathUtil.getPath(this, selectedVideoUri);
        } catch (URISyntaxException e) {
                System.out.println("zcc.................");
                e.printStackTrace();
            }
            if (selectedPath != null) {

                Intent i=null;
                // Any other value returns here without launching, so the picked video is dropped.
                switch (pendingAction) {
                    case CROP:

                        // The target screen receives the action name under "type" and the file
                        // path under "path".
                        i = new Intent(this, CropActivity.class);
                        i.putExtra("type","Crop");
                        i.putExtra("path",selectedPath);
                        break;
                    case TRIM:

                        i = new Intent(this, CutterActivity.class);
                        i.putExtra("type","trim");
                        i.putExtra("path",selectedPath);
                        System.out.println("dhsjcvjds    "+selectedPath);
                        break;
                    default: return;
                }

                startActivity(i);

            } else
                Toast.makeText(getApplicationContext(), "Failed to select video", Toast.LENGTH_LONG).show();

        }
        else {
            // Any other result, such as a cancelled picker, is another chance to show the
            // interstitial when online.
            if (isNetworkAvailable())
                loadAds();
        }
    }
    /**
     * Until the user has rated, back shows a prompt instead of exiting; after that it goes
     * straight to ExitActivity.
     */
    @Override
    public void onBackPressed() {
        if (!rated) {
            dialog = new Dialog(MainActivity.this, R.style.CustomDialog);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.c_deletornot);
            ColorDrawable back = new ColorDrawable(ContextCompat.getColor(this,R.color.transparentDeep));
            dialog.getWindow().setBackgroundDrawable(back);
            LinearLayout cardviewlayout;
            TextView textview_dialog;
            Button yes, no;
            cardviewlayout = dialog.findViewById(R.id.cardviewlayout);
            textview_dialog = dialog.findViewById(R.id.textview_dialog);
            no = dialog.findViewById(R.id.cancel);
            yes = dialog.findViewById(R.id.delete);

            no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }

                    // The "cancel" button exits without rating: ExitActivity starts and this
                    // screen finishes.
                    startActivityForResult(new Intent(MainActivity.this, ExitActivity.class), 202);
                    finish();
                }
            });

            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }

                    // The "delete" button opens the store page through the market scheme, then
                    // records the rating.
                    Uri uri = Uri.parse("market://details?id=com.telbetor.videotrimmer");
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(goToMarket);
                    Runtime.getRuntime().gc();
                    System.gc();
                    // commit() writes synchronously, so "rate" persists across launches; setting
                    // the rated field too lets the next back press skip the prompt without
                    // rereading preferences.
                    editor.putBoolean("rate", true);
                    editor.commit();
                    rated = true;
                }
            });
            dialog.show();
        }
        else {
            startActivityForResult(new Intent(MainActivity.this, ExitActivity.class), 202);
            finish();
        }

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fullscreen flags are set before setContentView.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.c_activity_tabs);
        // Asked at launch while pendingAction is still 0, so granting here opens nothing.
        requestPermission();
        System.out.println("dvchjsc    22222   "+ isNetworkAvailable());
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The editor is kept in a field because the rating button in onBackPressed writes through
        // it.
        editor = sharedPreferences.edit();
        rated = sharedPreferences.getBoolean("rate", false);
        AdView adView = findViewById(R.id.adView);
        // The banner is hidden when offline, but loadAd below is still issued in both cases.
        if (!isNetworkAvailable()) {
            adView.setVisibility(View.GONE);
        }
        else {
            adView.setVisibility(View.VISIBLE);

            // An interstitial can appear right at launch if SplashActivity's conditions already
            // hold.
            loadAds();
        }

        AdRequest adRequest = new AdRequest.Builder()
               .build();
        adView.loadAd(adRequest);
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        drawer = findViewById(R.id.drawer_layout);

        navigation_icon = findViewById(R.id.navigation_icon);
        navigation_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawer.openDrawer(Gravity.LEFT);
            }
        });
        img_btn_crop = findViewById(R.id.img_btn_crop);
        img_btn_crop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goTo(view,CROP);
            }
        });
        img_btn_creations = findViewById(R.id.img_btn_creations);
        img_btn_creations.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToCreatios(view);
            }
        });

        trimmer_button = findViewById(R.id.trimmer_button);
        trimmer_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goTo(view,TRIM);
            }
        });
        recyclerView = findViewById(R.id.recyclerView);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // promotion strip takes a fifth of the screen height
        int height = (int) (dm.heightPixels / 5.0F);
        // For example, on a display 1920 px tall the strip is 384 px high and spans the full
        // width.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, height);
        recyclerView.setLayoutParams(layoutParams);
        LinearLayoutManager horizontalLayoutManager
                = new LinearLayoutManager(MainActivity.this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(horizontalLayoutManager);
        // Fills the strip from three parallel arrays in Constants: icons, names and URLs.
        AdsAdapter adsAdapter= new AdsAdapter(MainActivity.this, Constants.pramote_icons, Constants.promate_names,Constants.promate_urls);
        recyclerView.setAdapter(adsAdapter);

    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
        // The drawer closes without animation before the item is handled.
        drawer.closeDrawer(Gravity.LEFT,false);
        switch (menuItem.getItemId()) {
            case R.id.menu_Creations:
                // A null view makes goToCreatios skip the animation and act at once.
                goToCreatios(null);
                break;
            case R.id.menu_more:
                more();
                break;
            case R.id.menu_rate:
                rate();
                break;
            case R.id.menu_share:
                share();
                break;

        }
        // True for every item, matched or not, so the selection always counts as handled.
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case RequestPermissionCode:
                // An empty result array, as from an interrupted request, is treated like a denial:
                // ask again and show a toast.
                if (grantResults.length > 0) {
                    // Index 0 is write and index 1 is read, matching the order in
                    // requestPermission.
                    boolean WritePermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean ReadPermission = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    if (WritePermission && ReadPermission) {

                        // Resumes whatever pendingAction recorded: 9 opens MyCreations, 0 does
                        // nothing, and CROP or TRIM open the video picker.
                        if (pendingAction==9) {
                            Intent i = new Intent(MainActivity.this, MyCreations.class);
                            startActivity(i);
                        }else if (pendingAction==0) {
                        }
                        else{
                            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                            intent.addCategory(Intent.CATEGORY_OPENABLE);
                            intent.setType("video/*");
                            startActivityForResult(intent, SELECT_VIDEO);
                        }



                    } else {
                        // Each denial asks again straight away and shows a toast.
                        requestPermission();
                        Toast.makeText(this, "Please Allow the permissions", Toast.LENGTH_SHORT).show();

                    }

                }
                else
                {
                    requestPermission();
                    Toast.makeText(this,"Please Allow the permissions",Toast.LENGTH_SHORT).show();

                }
                break;
        }

    }
    /**
     * Tries the market scheme first; if starting it throws, for example when no app handles that
     * scheme, it falls back to the web store page.
     */
    public void rate() {
        try {
            Uri uri = Uri.parse("market://details?id=com.telbetor.videotrimmer");
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(goToMarket);
        } catch (Exception ex) {
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.telbetor.videotrimmer");
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

            startActivity(goToMarket);
        }
    }
    /**
     * Shares plain text made of the prefix string followed by the content string, with a chooser
     * titled by the activity title.
     */
    public void share() {
        String shareTitle = getString(R.string.share_title);
        String textPrefix = getString(R.string.share_text_prefix);
        String textSuffix = getString(R.string.share_text_content);

        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
        sendIntent.putExtra(Intent.EXTRA_TEXT,
                textPrefix + textSuffix);
        startActivity(Intent.createChooser(sendIntent, getTitle()));
    }

    /**
     * Closing an interstitial increments SplashActivity.adCount and restarts its countdown timer,
     * so after the first ad loadAds shows again only when timeCompleted is set.
     */
    class AdLis extends AdListener {
        @Override
        public void onAdClosed() {
            super.onAdClosed();
            SplashActivity.adCount++;
            SplashActivity.mCountDownTimer.start();
            System.out.println("qqqqqqqqqqqqq    timer start...");
        }
        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
        }

    }

}
