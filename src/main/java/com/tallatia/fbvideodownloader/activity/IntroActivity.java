/*
 * Runs an AppIntro slide show that explains two ways to download videos, then either shows a
 * preloaded interstitial ad or saves a preference and opens MainActivity. onCreate starts the ad
 * load asynchronously and builds the slides. The load callback stores the ad in the interstitialAd
 * field, and showAdOrOpenMain reads that field when Skip or Done is pressed. The outcome therefore
 * depends on timing: pressing Skip before the load completes, or after it fails, goes straight to
 * the main screen.
 */
package com.tallatia.fbvideodownloader.activity;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.github.appintro.AppIntro;
import com.github.appintro.AppIntroFragment;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.nexa.fbvideodownloader.R;

import app.ui.IntroAdCallback;

public class IntroActivity extends AppIntro {

    /**
     * Null until the load callback delivers an ad, and set back to null when loading fails;
     * showAdOrOpenMain picks its path from this field alone.
     */
    public InterstitialAd interstitialAd;

    /**
     * When an ad exists, this method neither writes the preference nor starts MainActivity; what
     * follows the ad depends on the IntroAdCallback attached when the ad loaded.
     */
    public final void showAdOrOpenMain() {
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            // apply() saves asynchronously, so the write does not hold up navigation. finish()
            // afterwards takes the intro off the back stack, so Back from the main screen does not
            // return here.
            SharedPreferences preferences = getSharedPreferences("PREFS", MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("AppIntro", false);
            editor.apply();
            startActivity(new Intent(IntroActivity.this, MainActivity.class));
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The request is asynchronous: onCreate keeps building slides without waiting, and the
        // callback may arrive after the user has already pressed Skip or Done.
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, getString(R.string.interstitial_full_screen), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The full-screen callback is attached here, before any show() call, so it
                        // is already in place whenever showAdOrOpenMain displays this ad.
                        IntroActivity.this.interstitialAd = interstitialAd;
                        if (interstitialAd != null)
                            interstitialAd.setFullScreenContentCallback(new IntroAdCallback(IntroActivity.this));

                        Log.i("SplashActivity", "onAdLoaded");
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.i("SplashActivity", loadAdError.getMessage());
                        // No parameter shadows the name here, so this clears the activity's field
                        // and keeps showAdOrOpenMain on its direct path to MainActivity.
                        interstitialAd = null;
                    }
                });


        // Lets the layout extend under the system bars while keeping insets stable, so the slide
        // backgrounds fill the screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }

        // The storage write permission is requested only below API level 29.
        if (Build.VERSION.SDK_INT < 29)
            askForPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3);

        // Below API level 28 the first method has six slides: three intro texts plus steps for
        // running the service, copying a link and starting a download. From 28 up only its first
        // three remain. The same three second-method slides follow in both cases, giving nine or
        // six slides in total.
        if (Build.VERSION.SDK_INT < 28) {
            addSlide(AppIntroFragment.newInstance(getString(R.string.first_method), getString(R.string.intro1_text), R.drawable.fintro1, Color.parseColor("#2196F3")));
            addSlide(AppIntroFragment.newInstance(getString(R.string.first_method), getString(R.string.intro2_text), R.drawable.intro1_1, Color.parseColor("#41a9cc")));
            addSlide(AppIntroFragment.newInstance(getString(R.string.first_method), getString(R.string.intro3_text), R.drawable.fintro3, Color.parseColor("#e1615d")));
            addSlide(AppIntroFragment.newInstance(getString(R.string.first_method), getString(R.string.run_service_and_copy_link), R.drawable.intro1_0, Color.parseColor("#2196F3")));
            addSlide(AppIntroFragment.newInstance(getString(R.string.first_method), getString(R.string.open_facebook_copy_link), R.drawable.intro1_1, Color.parseColor("#41a9cc")));
            addSlide(AppIntroFragment.newInstance(getString(R.string.first_method), getString(R.string.video_start_download), R.drawable.intro1_2, Color.parseColor("#e1615d")));
            addSlide(AppIntroFragment.newInstance(getString(R.string.second_method), getString(R.string.login_and_browse_your_wall), R.drawable.intro1, Color.parseColor("#fdbd57")));
            addSlide(AppIntroFragment.newInstance(getString(R.string.second_method), getString(R.string.play_the_video_you_want_to_download), R.drawable.intro2, Color.parseColor("#57be76")));
            addSlide(AppIntroFragment.newInstance(getString(R.string.second_method), getString(R.string.click_download_to_download_the_current_video), R.drawable.intro3, Color.parseColor("#3566de")));
        } else {
            addSlide(AppIntroFragment.newInstance(getString(R.string.first_method), getString(R.string.intro1_text), R.drawable.fintro1, Color.parseColor("#2196F3")));
            addSlide(AppIntroFragment.newInstance(getString(R.string.first_method), getString(R.string.intro2_text), R.drawable.intro1_1, Color.parseColor("#41a9cc")));
            addSlide(AppIntroFragment.newInstance(getString(R.string.first_method), getString(R.string.intro3_text), R.drawable.fintro3, Color.parseColor("#e1615d")));
            addSlide(AppIntroFragment.newInstance(getString(R.string.second_method), getString(R.string.login_and_browse_your_wall), R.drawable.intro1, Color.parseColor("#fdbd57")));
            addSlide(AppIntroFragment.newInstance(getString(R.string.second_method), getString(R.string.play_the_video_you_want_to_download), R.drawable.intro2, Color.parseColor("#57be76")));
            addSlide(AppIntroFragment.newInstance(getString(R.string.second_method), getString(R.string.click_download_to_download_the_current_video), R.drawable.intro3, Color.parseColor("#3566de")));
        }
    }

    /**
     * Skip and Done end the intro in exactly the same way.
     */
    @Override
    public void onSkipPressed(Fragment currentFragment) {
        showAdOrOpenMain();
    }

    @Override
    public void onDonePressed(Fragment currentFragment) {
        showAdOrOpenMain();
    }

    @Override
    public void onSlideChanged(@Nullable Fragment oldFragment, @Nullable Fragment newFragment) {
    }
}
