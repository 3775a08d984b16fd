package lanrotra.dslrcamera.editor.ACt;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import lanrotra.dslrcamera.R;
import lanrotra.dslrcamera.editor.fragment.MainFragment;

/**
 * DSLR Main Activity
 */
public class DSLRFilterMainActivity extends AppCompatActivity {

    /**
     * Shared statically so other screens can reuse the fully transparent image; it is null until
     * onCreate has run once.
     */
    public static Bitmap transparentBitmap = null;
    /**
     * Holds the most recently created instance of this activity, replaced on every onCreate and
     * cleared when that instance is destroyed.
     */
    public static AppCompatActivity currentActivity;
    public static InterstitialAd interstitialAd;

    /**
     * Does nothing when no ad has been created yet, so callers may invoke it at any time.
     */
    public static void showInterstitial() {
        // Show the ad only if it has finished loading.
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        }

    }

    /**
     * Opens this screen with the cropped image's Uri as the intent data.
     */
    public static void launchWithUri(Activity activity, Uri uri) {
        activity.startActivity(new Intent(activity, DSLRFilterMainActivity.class).setData(uri));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dslrfilter_main);
        currentActivity = this;
        transparentBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_full_transperent);
        // After a recreation the fragment manager has already restored the fragment.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.MainContainer, new MainFragment()).commit();
        }

    }

    /**
     * Each call replaces the previous ad object, so only the latest ad can be shown.
     */
    public void loadInterstitial() {
        // Instantiate an InterstitialAd object.
        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.fb_interstitial));
        interstitialAd.setAdListener(new InterstitialAdListener(){
            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {

            }

            @Override
            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {

            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {

            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad ad) {

            }

            @Override
            public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(com.facebook.ads.Ad ad) {

            }
        });
        // Load ads into Interstitial Ads
        interstitialAd.loadAd();
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onBackPressed() {
        // Back always opens MainActivity anew instead of returning to the previous screen.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (currentActivity == this) {
            currentActivity = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so a fresh ad is requested each time the screen returns to the
        // foreground.
        loadInterstitial();
    }
}
