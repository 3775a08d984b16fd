/*
 * Shows the final image from the file path in the "FinalURI" extra and shares it through
 * ACTION_SEND with a FileProvider content URI. Four buttons target fixed app packages, one opens
 * the system chooser, and the album button opens My_Creation_Activity. A background thread fills a
 * progress bar over about three seconds, then hides the saveImageFrame overlay. An interstitial ad
 * is loaded in onCreate, reloaded whenever one is closed, and shown only from the album button if
 * it is loaded.
 */
package lanrotra.dslrcamera.editor.ACt;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;

import lanrotra.dslrcamera.R;
import lanrotra.dslrcamera.splashexitdemonew.AppConfig;

public class ShareActivity extends AppCompatActivity implements OnClickListener {

    private ImageView finalImageView, whatsappButton, facebookButton, instagramButton, hikeButton, shareMoreButton;
    Bundle extras;
    ImageView albumButton;
    private ProgressBar progressBar;
    private FrameLayout saveImageFrame;
    /**
     * Incremented by the background thread and read by runnables posted to the main thread.
     */
    private int progress = 0;
    /**
     * Created while the activity is being built on the main thread, so posted runnables run there
     * and may touch views.
     */
    private Handler handler = new Handler();
    private InterstitialAd interstitialAd;
    private String tag = "Shareactiity";
    private boolean interstitialShown = false;

    private void setupViews() {
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        saveImageFrame = (FrameLayout) findViewById(R.id.saveimageframe);
        // Started after progressBar and saveImageFrame are looked up, because the posted updates
        // use both.
        startProgressAnimation();
        finalImageView = (ImageView) findViewById(R.id.ivFinalImage);
        // The extra holds a file-system path, decoded here at full size. The extras and this key
        // must be present.
        finalImageView.setImageBitmap(BitmapFactory.decodeFile(extras.get("FinalURI").toString()));
        finalImageView.setOnClickListener(this);
        whatsappButton = (ImageView) findViewById(R.id.iv_whatsapp);
        whatsappButton.setOnClickListener(this);
        facebookButton = (ImageView) findViewById(R.id.iv_facebook);
        facebookButton.setOnClickListener(this);
        instagramButton = (ImageView) findViewById(R.id.iv_instagram);
        instagramButton.setOnClickListener(this);
        hikeButton = (ImageView) findViewById(R.id.iv_Hike);
        hikeButton.setOnClickListener(this);
        shareMoreButton = (ImageView) findViewById(R.id.iv_Share_More);
        shareMoreButton.setOnClickListener(this);
        albumButton = (ImageView) findViewById(R.id.album_btn);
        albumButton.setOnClickListener(this);
    }


    /**
     * Runs 100 steps of 30 ms each, about 3 seconds. Each posted runnable reads progress when it
     * runs, so it may show a later value. The last runnable always sees 100 and hides the frame.
     */
    private void startProgressAnimation() {
        // Animate the progress bar from a background thread
        new Thread(new Runnable() {
            public void run() {
                while (progress < 100) {
                    progress += 1;
                    // Advance the progress bar roughly every 30 ms
                    try {
                        // An interrupt is only printed, and the loop carries on.
                        Thread.sleep(30);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    handler.post(new Runnable() {
                        public void run() {
                            progressBar.setProgress( progress);
                            if ( progress == 100) {
                                saveImageFrame.setVisibility(View. GONE);
                            }
                        }
                    });
                }
            }
        }).start();
    }

    private InterstitialAd createInterstitialAd(){
        InterstitialAd ad=new InterstitialAd(this);
        ad.setAdUnitId(getString(R.string.AdMob_InterstitialAd));
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdOpened() {
            }

            // Loads the next ad once one is dismissed, so a later showAdIfReady can show again.
            @Override
            public void onAdClosed() {
                loadAd();
            }
        });

        return ad;
    }

    /**
     * Requires interstitialAd to be assigned already, as onCreate does just before calling this.
     */
    private void loadAd(){
        AdRequest.Builder builder=new AdRequest.Builder();
        AdRequest adRequest=builder.build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * An ad that is not loaded yet is skipped silently, with no retry.
     */
    private void showAdIfReady(){
        if(interstitialAd!=null){
            if(interstitialAd.isLoaded()){
                interstitialAd.show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public void onClick(View v) {
        // The targeted share intent is built on every click, including clicks on the album and
        // image buttons, which do not use it.
        String packageName = "";

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        share.putExtra(Intent.EXTRA_TEXT, AppConfig.appName + " Created By : " + AppConfig.developerName);
        // The path must lie under a directory configured for this provider authority, or
        // getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(this, "lanrotra.dslrcamera.provider",
                new File(extras.get("FinalURI").toString()));
        share.putExtra(Intent.EXTRA_STREAM, uri);

        switch (v.getId()) {
            case R.id.iv_whatsapp:
                packageName = "com.whatsapp";
                try {
                    // Restricting to one package makes startActivity throw when that app is
                    // missing, and the catch turns that into a toast.
                    share.setPackage(packageName);
                    startActivity(share);
                } catch (Exception e) {
                    Toast.makeText(this, "WhatsApp doesn't installed", Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.iv_facebook:
                packageName = "com.facebook.katana";
                try {
                    share.setPackage(packageName);
                    startActivity(share);
                } catch (Exception e) {
                    Toast.makeText(this, "Facebook doesn't installed", Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.iv_instagram:
                packageName = "com.instagram.android";
                try {
                    share.setPackage(packageName);
                    startActivity(share);
                } catch (Exception e) {
                    Toast.makeText(this, "Instagram doesn't installed", Toast.LENGTH_LONG).show();
                }
                break;


            case R.id.iv_Hike:
                packageName = "com.bsb.hike";
                try {
                    share.setPackage(packageName);
                    startActivity(share);
                } catch (Exception e) {
                    Toast.makeText(this, "Hike doesn't installed", Toast.LENGTH_LONG).show();

                }
                break;
            case R.id.iv_Share_More:
                // Built on its own with no package set, so the system chooser lists every app that
                // accepts an image share.
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_TEXT, AppConfig.appName + " Create By : " + AppConfig.developerName);
                Uri imageUri = FileProvider.getUriForFile(this, "lanrotra.dslrcamera.provider",
                        new File(extras.get("FinalURI").toString()));
                shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);


                startActivity(Intent.createChooser(shareIntent, "Share Image using"));
                break;
            case R.id.album_btn:
                // Opens the album first, then shows the interstitial if it is ready, then closes
                // this screen.
                startActivity(new Intent(this, My_Creation_Activity.class));
                showAdIfReady();

                finish();
                break;
            // Clicks on the image itself do nothing.
            case R.id.ivFinalImage:
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        extras = getIntent().getExtras();
        setupViews();

        // The ad must be created before loadAd, which uses the field.
        interstitialAd = createInterstitialAd();
        loadAd();

        // Starts the blink animation on the album button, which setupViews has already looked up.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.blink);
        albumButton.startAnimation(animation);

    }


}
