/*
 * Home screen of the editor: its buttons open the camera, the saved-creations grid, or a system
 * image chooser with request code 1, 2 or 3, and onActivityResult sends each picked image on. Code
 * 1 goes through uCrop with options chosen by editMode; the cropped file is decoded into
 * BitmapHolder, shrunk to fit the display, and passed to DSLRFilterMainActivity when dslrFlag is
 * 1. Code 2 leaves the URI in the static selectedUri and opens DashboardActivity. Code 3 decodes
 * the image into the static selectedBitmap and opens EffectsActivity. The static pick methods
 * start the chooser from the static activity field, so onCreate must have run first.
 */
package lanrotra.dslrcamera.editor.ACt;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.model.AspectRatio;

import java.io.File;
import java.io.IOException;

import lanrotra.dslrcamera.R;
import lanrotra.dslrcamera.camera1.MainActivity_camera;
import lanrotra.dslrcamera.editor.util.BitmapHolder;
import lanrotra.dslrcamera.editor.util.EditorHelper;
import lanrotra.dslrcamera.splashexitdemonew.AppConfig;
import lanrotra.dslrcamera.splashexitdemonew.Activitiess.Splash_Activity_2;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {


    /**
     * Chooses the option set in startCrop: 1 is square, 2 offers portrait ratios, 3 offers
     * landscape ratios and 4 is freestyle. Any other value starts uCrop with the library defaults.
     * In this class only the DSLR button writes it, always to 4.
     */
    public static int editMode;
    /**
     * Set in onCreate and read by the static pick methods, which start their chooser from it and
     * return the result to whichever instance was stored last.
     */
    public static AppCompatActivity activity;
    /**
     * 1 means a finished crop opens DSLRFilterMainActivity; any other value only closes this screen.
     */
    public static int dslrFlag;
    /**
     * Set by a request-code-2 result just before DashboardActivity is started; it stays set after
     * that.
     */
    public static Uri selectedUri;
    /**
     * Full-size decode of a request-code-3 pick, with no scaling; it is set before EffectsActivity
     * is started.
     */
    public static Bitmap selectedBitmap;
    private String logTag = "MainActivity";
    EditorHelper editorHelper;
    ImageView dslrButton, galleryButton, cameraButton, instaSquareButton, blurEditorButton;
    boolean busy = false;

    /* Starting uCrop activity with custom aspect ratio according to selected mode */
    private void startCrop(Uri uri) {
        // Every crop writes to the same file in the cache directory, so each crop replaces the
        // previous output.
        UCrop uCrop = UCrop.of(uri, Uri.fromFile(new File(getCacheDir(), "SampleCropImage.jpg")));
        UCrop.Options options = new UCrop.Options();

        // uCrop starts with no options attached, so a mode with no case here keeps its result the
        // uCrop default.
        switch (editMode) {

            case 1:
                uCrop = uCrop.withAspectRatio(1, 1);
                options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
                options.setCompressionQuality(100);
                options.setHideBottomControls(false);
                options.setFreeStyleCropEnabled(false);

                uCrop = uCrop.withOptions(options);
                break;

            case 2:

                options = new UCrop.Options();
                options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
                options.setCompressionQuality(100);
                options.setHideBottomControls(false);
                options.setFreeStyleCropEnabled(false);
                // The first argument is the index of the ratio selected at start. Index 2 is "1:2"
                // here and "2:1" in mode 3.
                options.setAspectRatioOptions(2,new AspectRatio[]{
                        new AspectRatio("3:4", 3, 4),
                        new AspectRatio("9:16", 9, 16),
                        new AspectRatio("1:2", 1, 2),
                        new AspectRatio("3:7", 3, 7),
                        new AspectRatio("9:24", 9, 24)
                });
                uCrop = uCrop.withOptions(options);
                break;

            case 3:
                options = new UCrop.Options();
                options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
                options.setCompressionQuality(100);
                options.setHideBottomControls(false);
                options.setFreeStyleCropEnabled(false);
                options.setAspectRatioOptions(2,new AspectRatio[]{
                        new AspectRatio("4:3", 4, 3),
                        new AspectRatio("16:9", 16, 9),
                        new AspectRatio("2:1", 2, 1),
                        new AspectRatio("7:3", 7, 3),
                        new AspectRatio("24:9", 24, 9)
                });
                uCrop = uCrop.withOptions(options);
                break;
            // Mode 4 differs from the others only in the value passed to setFreeStyleCropEnabled(), and it sets no
            // aspect ratio.
            case 4:
                options = new UCrop.Options();
                options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
                options.setCompressionQuality(100);
                options.setHideBottomControls(false);
                options.setFreeStyleCropEnabled(true);

                uCrop = uCrop.withOptions(options);
                break;

            default:
                break;
        }
        // The crop screen reports back through onActivityResult with UCrop.REQUEST_CROP, or with
        // UCrop.RESULT_ERROR on failure.
        uCrop.start(this);
    }


    /* Receive uri of cropped image and perform required operations to start preview */
    @SuppressLint("WrongConstant")
    private void handleCropResult(Intent result) {
        Uri resultUri = UCrop.getOutput(result);

        if (resultUri != null) {
            try {
                // Decodes the cropped file at full size. The thumbnail below is made from this
                // decode, before any fitting to the screen.
                BitmapHolder.originalBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);
                // The thumbnail is 10% of each side with integer division, for example 4000x3000
                // gives 400x300.
                BitmapHolder.thumbnail = Bitmap.createScaledBitmap(BitmapHolder.originalBitmap, ((BitmapHolder.originalBitmap.getWidth() * 10) / 100), ((BitmapHolder.originalBitmap.getHeight() * 10) / 100), false);
                Display display = getWindowManager().getDefaultDisplay();
                // Display size in pixels, used as the bound when the bitmap is fitted below.
                int width = display.getWidth();  // deprecated
                int height = display.getHeight();  // deprecated

                // Shrinks the bitmap to fit the display while keeping its aspect ratio, clamping
                // the longer side first and then re-checking the other. For example, on a
                // 1080x1920 display a 3000x4000 portrait becomes 1440x1920 and then 1080x1440. A
                // 4000x3000 landscape becomes 1080x810 and then passes the height check. Square
                // images take the landscape branch because height is not greater than width.
                if(BitmapHolder.originalBitmap.getHeight() > BitmapHolder.originalBitmap.getWidth()){
                    //Portrait
                    if(BitmapHolder.originalBitmap.getHeight() > height){
                        BitmapHolder.originalBitmap = Bitmap.createScaledBitmap(BitmapHolder.originalBitmap, (BitmapHolder.originalBitmap.getWidth() * height / BitmapHolder.originalBitmap.getHeight()), height, false);
                    }
                    if(BitmapHolder.originalBitmap.getWidth() > width){
                        BitmapHolder.originalBitmap = Bitmap.createScaledBitmap(BitmapHolder.originalBitmap, width, BitmapHolder.originalBitmap.getHeight() * width / BitmapHolder.originalBitmap.getWidth(),false);
                    }

                }else{
                    //Landscape
                    if(BitmapHolder.originalBitmap.getWidth() > width){
                        BitmapHolder.originalBitmap = Bitmap.createScaledBitmap(BitmapHolder.originalBitmap, width, BitmapHolder.originalBitmap.getHeight() * width / BitmapHolder.originalBitmap.getWidth(), false);
                    }
                    if(BitmapHolder.originalBitmap.getHeight() > height){
                        BitmapHolder.originalBitmap = Bitmap.createScaledBitmap(BitmapHolder.originalBitmap, (BitmapHolder.originalBitmap.getWidth() * height / BitmapHolder.originalBitmap.getHeight()), height, false);
                    }
                }

            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(this, "Cannot retrieve cropped image", Toast.LENGTH_SHORT).show();
                // Returning here keeps this screen open and skips both the filter screen and the
                // delayed finish.
                return;
            }
            if (dslrFlag == 1) {
                // The filter screen receives the crop file URI. The fitted bitmaps stay only in
                // BitmapHolder's static fields.
                DSLRFilterMainActivity.launchWithUri(this, resultUri);
            }

            // Closes this screen one second after any successful crop, whether or not
            // DSLRFilterMainActivity was started.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 1000);

        } else {
            Toast.makeText(this, "Cannot retrieve cropped image", Toast.LENGTH_SHORT).show();
        }
    }

    /* Handle error occurred during cropping */
    private void handleCropError(Intent result) {
        // With no Throwable from uCrop, shows "Unexpected error" briefly. With one, logs it and
        // shows its message as a long toast.
        final Throwable cropError = UCrop.getError(result);
        String message = "Unexpected error";
        int duration = Toast.LENGTH_SHORT;
        if (cropError != null) {
            Log.e(logTag, "handleCropError: ", cropError);
            message = cropError.getMessage();
            duration = Toast.LENGTH_LONG;
        }
        Toast.makeText(this, message, duration).show();
    }

    /* Picking image from gallery; the result arrives in onActivityResult */
    public static void pickImageForDslr() {
        // Request code 1 sends the pick through startCrop in onActivityResult.
        Intent pickIntent = new Intent();
        pickIntent.setType("image/*");
        pickIntent.setAction(Intent.ACTION_GET_CONTENT);
        pickIntent.addCategory(Intent.CATEGORY_OPENABLE);
        activity.startActivityForResult(Intent.createChooser(pickIntent, "Select Picture"), 1);
    }

    public static void pickImageForInstaSquare() {
        // Request code 2 stores the URI and opens DashboardActivity in onActivityResult, with no
        // cropping.
        Intent pickIntent = new Intent();
        pickIntent.setType("image/*");
        pickIntent.setAction(Intent.ACTION_GET_CONTENT);
        pickIntent.addCategory(Intent.CATEGORY_OPENABLE);
        activity.startActivityForResult(Intent.createChooser(pickIntent, "Select Picture"), 2);
    }

    public static void pickImageForBlur() {
        // Request code 3 decodes the image and opens EffectsActivity in onActivityResult, with no
        // cropping.
        Intent pickIntent = new Intent();
        pickIntent.setType("image/*");
        pickIntent.setAction(Intent.ACTION_GET_CONTENT);
        pickIntent.addCategory(Intent.CATEGORY_OPENABLE);
        activity.startActivityForResult(Intent.createChooser(pickIntent, "Select Picture"), 3);
    }

    /* Handler for gallery intent's result */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only successful results are dispatched by request code. Each branch reads
        // data.getData(), so it relies on a non-null result Intent.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                // A null URI ends the flow with a toast, and no crop is started.
                if (data.getData() != null)
                    startCrop(data.getData());
                else
                    Toast.makeText(this, "Cannot Retrieve Selected Image", Toast.LENGTH_SHORT).show();
            }
            // The if checks are independent, not an else-if chain. The uCrop code REQUEST_CROP is
            // handled in the else of the code 3 check.
            if (requestCode == 2) {
                if (data.getData() != null) {
                    selectedUri = data.getData();
                    Intent intent = new Intent(this, DashboardActivity.class);
                    startActivity(intent);

                }

                else
                    Toast.makeText(this, "Cannot Retrieve Selected Image", Toast.LENGTH_SHORT).show();
            }
            if (requestCode == 3) {
                if(data.getData() != null){
                    Uri imageUri = data.getData();
                    try {
                        selectedBitmap =  MediaStore.Images.Media.getBitmap(getContentResolver(),imageUri);
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(this, "Cannot Retrieve Selected Image", Toast.LENGTH_SHORT).show();
                        // Returning here also skips super.onActivityResult for this result.
                        return;
                    }
                    Intent intent = new Intent(this, EffectsActivity.class);
                    startActivity(intent);
                }else {
                    Toast.makeText(this, "Cannot Retrieve Selected Image",
                            Toast.LENGTH_SHORT).show();
                }
            }
            // uCrop request code
            else if (requestCode == UCrop.REQUEST_CROP)
                handleCropResult(data);
        }

        // uCrop error result code
        if (resultCode == UCrop.RESULT_ERROR)
            handleCropError(data);

        // The error code RESULT_ERROR is checked apart from RESULT_OK because a failed crop does not
        // return RESULT_OK.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Starts Splash_Activity_2 without calling super or finish, so this screen stays in the
        // back stack below it.
        startActivity(new Intent(this, Splash_Activity_2.class));
    }

    @Override
    public void onClick(View v) {

        // Each button id is checked on its own. Blur and square picks leave dslrFlag and editMode
        // as the last DSLR click set them.
        if (v.getId() == R.id.ll_DSLR) {
            dslrFlag = 1;
            editMode = 4;
            pickImageForDslr();
        }
        if (v.getId() == R.id.ll_MyGallery) {
            startActivity(new Intent(this, My_Creation_Activity.class));
        }
        if (v.getId() == R.id.camera) {
            startActivity(new Intent(this, MainActivity_camera.class));
        }
        if (v.getId() == R.id.blureditor) {
            pickImageForBlur();
        }
        if (v.getId() == R.id.instasquare) {
            pickImageForInstaSquare();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Hides the status bar for this window.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Must be set before any pick method can run, because those methods start their chooser
        // from this field.
        activity = this;
        galleryButton = (ImageView) findViewById(R.id.ll_MyGallery);
        dslrButton = (ImageView) findViewById(R.id.ll_DSLR);
        instaSquareButton = (ImageView) findViewById(R.id.instasquare);
        cameraButton = (ImageView) findViewById(R.id.camera);
        blurEditorButton = (ImageView) findViewById(R.id.blureditor);


        dslrButton.setOnClickListener(this);
        galleryButton.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
        instaSquareButton.setOnClickListener(this);
        blurEditorButton.setOnClickListener(this);

        editorHelper = new EditorHelper(this);

        // Returning false leaves the event unconsumed, so onClick still fires. The effect is
        // played for every touch event delivered, not only once per tap.
        dslrButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                AppConfig.playTouchEffect(MainActivity.this, v);
                return false;
            }
        });

        galleryButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                AppConfig.playTouchEffect(MainActivity.this, v);

                return false;
            }
        });

        cameraButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                AppConfig.playTouchEffect(MainActivity.this, v);

                return false;
            }
        });

        blurEditorButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                AppConfig.playTouchEffect(MainActivity.this, v);

                return false;
            }
        });

        instaSquareButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                AppConfig.playTouchEffect(MainActivity.this, v);

                return false;
            }
        });
    }


}
