/*
 * Hosts a blur-editing screen. It takes MainActivity.selectedBitmap, scales it to fit the screen,
 * renders five blurred variants of it once on a background task, and lets the user pick one and
 * shape where it applies with circle, rectangle, eraser, blur-eraser and lasso-cut drawer views.
 * The drawMode string is shared by onClick, applyEffectAlpha and saveImageAndShare; it records
 * which drawer is active and decides which one is shown. The chosen variant is stored as five
 * yes/no strings in the MY_PREFS_NAME preferences, which initCustomViews and ApplyEffectTask read
 * and each blur-type tap rewrites. onCreate must wire the views before initCustomViews starts the
 * render task, whose onPostExecute binds every drawer to the result. Tapping done captures the
 * composed layout, may overlay a logo, writes a JPEG to external storage and opens ShareActivity.
 */
package lanrotra.dslrcamera.editor.ACt;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore.Images;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageBoxBlurFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGlassSphereFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePixelationFilter;

import lanrotra.dslrcamera.R;
import lanrotra.dslrcamera.editor.filter.FilterIntensityAdjuster;
import lanrotra.dslrcamera.editor.util.BitmapHolder;
import lanrotra.dslrcamera.editor.util.DensityUtil;
import lanrotra.dslrcamera.editor.util.DrawerBlurEraserView;
import lanrotra.dslrcamera.editor.util.DrawerCircleView;
import lanrotra.dslrcamera.editor.util.DrawerCutBlurView;
import lanrotra.dslrcamera.editor.util.DrawerEraserView;
import lanrotra.dslrcamera.editor.util.DrawerRectView;
import lanrotra.dslrcamera.editor.util.FocusBlurUtils;
import lanrotra.dslrcamera.editor.util.ImageBlender;
import lanrotra.dslrcamera.editor.util.ImageUtils;

/**
 * Acts as both the click listener and the seek-bar listener for its own controls, so onClick and
 * onProgressChanged choose what to do by view id through nested switches rather than through one
 * listener per view.
 */
@SuppressLint("WrongConstant")
public class EffectsActivity extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Vertical offset handed to the circle and rectangle drawers. onCreate replaces the 2 with 65
     * dp in pixels (195 px at density 3) before any drawer is set up.
     */
    int brushOffset = 2;
    /**
     * Only the blur-type button sets this to "yes", and only in cutePasteErase mode after it has
     * already called setMode(0). Every other mode button resets it to "no", and saveImageAndShare
     * repeats setMode(0) only while it reads "no".
     */
    String cutModeFinished = "no";
    /**
     * Active drawer: one of "circle", "Ract", "Erase", "BlurErase" or "cutePasteErase". It is
     * compared with equals, so spelling and case must match exactly in every method that tests it.
     */
    String drawMode = "circle";
    /**
     * Bounds that every working bitmap is scaled into. onCreate sets this to the screen height
     * minus 111 dp, and screenWidth to the full screen width in pixels.
     */
    float availableHeight;
    float screenWidth;
    /**
     * The chosen variant scaled to screen bounds. The circle, rectangle and eraser drawers are
     * bound to it.
     */
    Bitmap displayBitmap;
    /**
     * The five blurred variants of the scaled original. ApplyEffectTask fills them, and a
     * blur-type tap swaps one into displayBitmap without rendering again. A variant that was never
     * rendered stays null.
     */
    Bitmap simpleBlurBitmap;
    Bitmap lineBlurBitmap;
    Bitmap glassBlurBitmap;
    Bitmap boxBlurBitmap;
    Bitmap pixelBlurBitmap;

    TextView txtInside, txtOutside, eraseUndoText, eraseRedoText, blurUndoText, blurRedoText, cutUndoText, cutRedoText;

    RelativeLayout cutLayout;
    /**
     * Three undo/redo pairs, one for each drawer that keeps history. The plain ids serve the
     * eraser, the 1-suffixed ids the blur eraser and the 2-suffixed ids the cut view; each button
     * has a text view beside it that shows the record count.
     */
    Button eraseUndoButton, eraseRedoButton, blurUndoButton, blurRedoButton, cutUndoButton, cutRedoButton;
    ImageView circleIcon, simpleThumb, linearIcon, lineThumb, eraseIcon, blurIcon, blurOptionsIcon, freestyleIcon;
    ImageView glassThumb, boxThumb, pixelThumb;
    Bitmap originalBitmap, outputBitmap;
    ImageView overlayImage;
    DrawerCircleView circleView;
    DrawerRectView rectView;
    DrawerEraserView eraserView;
    DrawerBlurEraserView blurEraserView;
    DrawerCutBlurView cutBlurView;
    ImageView previewImageView;
    SeekBar eraseMaskSeek, blurMaskSeek, eraseSizeSeek, blurEraseSizeSeek;
    LinearLayout logoLayout;
    RelativeLayout mainLayout, blurTypeLayout, eraseOptionsLayout, blurEraseOptionsLayout;
    LinearLayout cutOptionsLayout;
    RelativeLayout completeImageLayout;
    /**
     * Divisor applied to the shorter image side to get brushRadius. onCreate overwrites the 4 with
     * baseAlpha + 1, which is 2, before computeBrushRadius runs.
     */
    int sizeDivisor = 4;
    /**
     * Starting radius. onCreate replaces it with the result of computeBrushRadius, and that value
     * is then passed to the setup of every drawer.
     */
    float brushRadius = 60;
    int imageWidth = 0, imageHeight = 0;
    SharedPreferences.Editor prefsEditor;
    SharedPreferences appPreferences;
    Button doneButton;
    SharedPreferences defaultPreferences;
    /**
     * Added to a blur slider's 0..254 progress, so the applied alpha runs from 1 to 255. onCreate
     * also uses it to derive sizeDivisor.
     */
    int baseAlpha = 1;
    /**
     * Stays true until one pass of ApplyEffectTask has rendered all four variants besides the
     * selected one. After that, a pass renders only the selected variant.
     */
    boolean filtersPending = true;
    /**
     * Guards the single start of ApplyEffectTask in initCustomViews. It is cleared once the task
     * is launched and set back to true by showFilteredBitmap.
     */
    boolean needsBitmapLoad = true;
    /**
     * Holds the layout capture from the last save, before any logo is blended in.
     * saveImageAndShare writes it so that other screens can read it statically.
     */
    public static Bitmap sharedBitmap;
    /**
     * mainButtons holds the six mode buttons. blurTypeViews and seekViews are paired by index, so
     * blurTypeViews[i] selects the blur whose opacity slider is seekViews[i].
     */
    private View[] mainButtons = new View[6];
    private View[] blurTypeViews = new View[5];
    private View[] seekViews = new View[5];

    /**
     * Returns a value from min to max inclusive. For 1000000..5000000, nextInt(4000001) gives
     * 0..4000000, and adding min shifts that into range. max must not be below min, and a new
     * Random is created on each call.
     */
    private int randomInRange(int min, int max) {
        return new Random().nextInt((max - min) + 1) + min;
    }

    private void resetDrawState() {
    }

    /**
     * Switches the visible blur to the given variant. It scales the variant to screen bounds,
     * shows it in the overlay, and rebinds the circle and rectangle guides and both eraser drawers
     * to it so they work on the same pixels. The eraser drawers are set up again with the current
     * values of their own size and mask sliders.
     */
    private void updateDisplayBitmap(Bitmap bitmap) {
        displayBitmap = bitmap;
        displayBitmap = ImageUtils.scaleBitmap(displayBitmap, (int) screenWidth, (int) availableHeight);
        overlayImage.setImageBitmap(displayBitmap);
        circleView.setSourceBitmap(displayBitmap);
        rectView.setSourceBitmap(displayBitmap);
        eraserView.setup(displayBitmap, overlayImage, brushRadius, eraseSizeSeek.getProgress(), eraseMaskSeek.getProgress(), true);
        blurEraserView.setup(displayBitmap, overlayImage, brushRadius, blurEraseSizeSeek.getProgress(), blurMaskSeek.getProgress(), true);
    }

    private void resetRectState() {
    }

    /**
     * Renders the box-blur variant of the scaled original on the GPU, with the filter's adjuster
     * set to 200, and returns the filtered bitmap. ApplyEffectTask calls it from its background
     * thread.
     */
    private Bitmap createBoxBitmap() {
        GPUImage gpuImage = new GPUImage(this);
        GPUImageBoxBlurFilter boxFilter = new GPUImageBoxBlurFilter();
        gpuImage.setFilter(boxFilter);
        new FilterIntensityAdjuster(boxFilter).adjust(200);
        gpuImage.requestRender();
        return gpuImage.getBitmapWithFilterApplied(originalBitmap);
    }

    /**
     * Applies a blur slider's value as opacity. At the starting progress of 254 the alpha is 1 +
     * 254 = 255 (opaque); progress 0 gives 1. In Erase mode the value goes to the eraser view and
     * the overlay is hidden. In the four overlay-based modes the overlay is shown and takes the
     * alpha through ImageView.setAlpha(int), which expects a value from 0 to 255.
     */
    private void applyEffectAlpha(int alpha) {
        if (this.drawMode.equals("Erase")) {
            try {
                this.overlayImage.setVisibility(View.GONE);
                this.eraserView.setAlpha(this.baseAlpha + alpha);
                return;
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                return;
            } catch (ArrayIndexOutOfBoundsException e2) {
                e2.printStackTrace();
                return;
            } catch (ActivityNotFoundException e3) {
                e3.printStackTrace();
                return;
            } catch (Resources.NotFoundException e4) {
                e4.printStackTrace();
                return;
            } catch (NullPointerException e5) {
                e5.printStackTrace();
                return;
            } catch (StackOverflowError e6) {
                e6.printStackTrace();
                return;
            }
        }
        if (this.drawMode.equals("BlurErase") || this.drawMode.equals("circle") || this.drawMode.equals("Ract") || this.drawMode.equals("cutePasteErase")) {
            this.overlayImage.setVisibility(View.VISIBLE);
            this.overlayImage.setAlpha(this.baseAlpha + alpha);

        }
    }

    /**
     * Renders the glass-sphere variant the same way as createBoxBitmap, with an adjuster value of
     * 100.
     */
    private Bitmap createGlassBitmap() {
        GPUImage gpuImage = new GPUImage(this);
        GPUImageGlassSphereFilter glassFilter = new GPUImageGlassSphereFilter();
        gpuImage.setFilter(glassFilter);
        new FilterIntensityAdjuster(glassFilter).adjust(100);
        gpuImage.requestRender();
        return gpuImage.getBitmapWithFilterApplied(originalBitmap);
    }

    /**
     * Sets brushRadius to the shorter side of originalBitmap divided by sizeDivisor, using integer
     * division before the assignment to float. onCreate calls it before the original is scaled, so
     * the result comes from the full-size image. With a 4000 x 3000 photo and sizeDivisor 2, 3000
     * / 2 gives 1500. A square image uses its width. With no bitmap, imageHeight is still 0 from
     * its initializer, so the radius becomes 0.
     */
    private float computeBrushRadius() {
        if (originalBitmap != null) {
            try {
                imageWidth = originalBitmap.getWidth();

                imageHeight = originalBitmap.getHeight();


                if (imageWidth > imageHeight) {
                    brushRadius = imageHeight / sizeDivisor;

                } else if (imageHeight > imageWidth) {
                    brushRadius = imageWidth / sizeDivisor;

                } else if (imageHeight == imageWidth) {
                    brushRadius = imageWidth / sizeDivisor;
                }
            } catch (OutOfMemoryError e2) {
                e2.printStackTrace();
            } catch (ArrayIndexOutOfBoundsException e3) {
                e3.printStackTrace();
            } catch (ActivityNotFoundException e4) {
                e4.printStackTrace();
            } catch (Resources.NotFoundException e5) {
                e5.printStackTrace();
            } catch (NullPointerException e6) {
                e6.printStackTrace();
            } catch (StackOverflowError e7) {
                e7.printStackTrace();
            }
        } else {
            brushRadius = imageHeight / sizeDivisor;

        }
        return brushRadius;
    }

    /**
     * Looks up the blur-type and mode controls, wires them to this activity, restores the saved
     * blur type and starts the render task once. It must run after onCreate has assigned the
     * drawer views and the eraser sliders, because the task's onPostExecute sets all of them up.
     */
    private void initCustomViews() {
        cutLayout = (RelativeLayout) findViewById(R.id.layCute);
        simpleThumb = (ImageView) findViewById(R.id.img11);
        lineThumb = (ImageView) findViewById(R.id.img22);
        glassThumb = (ImageView) findViewById(R.id.img33);
        boxThumb = (ImageView) findViewById(R.id.img44);
        pixelThumb = (ImageView) findViewById(R.id.img55);
        // The index order pairs each blur button with its slider for selectBlurType: line with
        // seek_motion, simple with seek_gausian, glass with seek_line, box with seek_box, pixl
        // with seek_pixcel. Reordering one array without the other shows the wrong slider.
        this.blurTypeViews[0] = findViewById(R.id.imag_blur_line);
        this.blurTypeViews[1] = findViewById(R.id.imag_blur_simple);
        this.blurTypeViews[2] = findViewById(R.id.imag_blur_glassrine);
        this.blurTypeViews[3] = findViewById(R.id.imag_blur_box);
        this.blurTypeViews[4] = findViewById(R.id.imag_blur_pixl);
        this.seekViews[0] = findViewById(R.id.seek_motion);
        this.seekViews[1] = findViewById(R.id.seek_gausian);
        this.seekViews[2] = findViewById(R.id.seek_line);
        this.seekViews[3] = findViewById(R.id.seek_box);
        this.seekViews[4] = findViewById(R.id.seek_pixcel);
        ((RelativeLayout) findViewById(R.id.layCircle)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.layRect)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.layErase)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.layBlurErase)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.layBlurType)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.layCute)).setOnClickListener(this);
        this.mainButtons[0] = (RelativeLayout) findViewById(R.id.layCircle);
        this.mainButtons[1] = (RelativeLayout) findViewById(R.id.layRect);
        this.mainButtons[2] = (RelativeLayout) findViewById(R.id.layErase);
        this.mainButtons[3] = (RelativeLayout) findViewById(R.id.layBlurErase);
        this.mainButtons[4] = (RelativeLayout) findViewById(R.id.layBlurType);
        this.mainButtons[5] = (RelativeLayout) findViewById(R.id.layCute);
        circleIcon = (ImageView) findViewById(R.id.img1);
        linearIcon = (ImageView) findViewById(R.id.img2);
        eraseIcon = (ImageView) findViewById(R.id.img3);
        blurIcon = (ImageView) findViewById(R.id.img4);
        blurOptionsIcon = (ImageView) findViewById(R.id.img5);
        freestyleIcon = (ImageView) findViewById(R.id.img6);
        eraseUndoButton = (Button) findViewById(R.id.undo);
        eraseRedoButton = (Button) findViewById(R.id.redo);
        blurUndoButton = (Button) findViewById(R.id.undo1);
        blurRedoButton = (Button) findViewById(R.id.redo1);
        cutUndoButton = (Button) findViewById(R.id.undo2);
        cutRedoButton = (Button) findViewById(R.id.redo2);
        eraseUndoText = (TextView) findViewById(R.id.txt_undo);
        eraseRedoText = (TextView) findViewById(R.id.txt_redo);
        blurUndoText = (TextView) findViewById(R.id.txt_undo1);
        blurRedoText = (TextView) findViewById(R.id.txt_redo1);
        cutUndoText = (TextView) findViewById(R.id.txt_undo2);
        cutRedoText = (TextView) findViewById(R.id.txt_redo2);
        final SeekBar motionSeek = (SeekBar) findViewById(R.id.seek_motion);
        SeekBar gaussianSeek = (SeekBar) findViewById(R.id.seek_gausian);
        SeekBar lineSeek = (SeekBar) findViewById(R.id.seek_line);
        SeekBar boxSeek = (SeekBar) findViewById(R.id.seek_box);
        SeekBar pixelSeek = (SeekBar) findViewById(R.id.seek_pixcel);
        // Each blur slider runs from 0 to 254 and starts at the top, which applyEffectAlpha turns
        // into alpha 255. The listener is attached only after setProgress, so these initial values
        // fire no callback and the overlay keeps its alpha until a slider is moved.
        motionSeek.setMax(254);
        motionSeek.setProgress(254);
        gaussianSeek.setMax(254);
        gaussianSeek.setProgress(254);
        lineSeek.setMax(254);
        lineSeek.setProgress(254);
        boxSeek.setMax(254);
        boxSeek.setProgress(254);
        pixelSeek.setMax(254);
        pixelSeek.setProgress(254);
        motionSeek.setOnSeekBarChangeListener(this);
        gaussianSeek.setOnSeekBarChangeListener(this);
        lineSeek.setOnSeekBarChangeListener(this);
        boxSeek.setOnSeekBarChangeListener(this);
        pixelSeek.setOnSeekBarChangeListener(this);
        // Editor and reader for the same private MY_PREFS_NAME file that holds the five blur-type
        // flags. Values the editor commits are visible to the reader.
        this.prefsEditor = getSharedPreferences("MY_PREFS_NAME", MODE_PRIVATE).edit();
        this.appPreferences = getSharedPreferences("MY_PREFS_NAME", MODE_PRIVATE);
        // Checks preferences in order line, simple, glass, box, pixl. createFilteredBitmap checks
        // simple first, so if two flags were both "yes" the highlighted type and the rendered blur
        // could differ. onClick always writes all five flags, which keeps at most one "yes".
        if (this.appPreferences.getString("line", "").equals("yes")) {
            try {
                selectBlurType(R.id.imag_blur_line);
            } catch (OutOfMemoryError e2) {
                e2.printStackTrace();
            } catch (ArrayIndexOutOfBoundsException e3) {
                e3.printStackTrace();
            } catch (ActivityNotFoundException e4) {
                e4.printStackTrace();
            } catch (Resources.NotFoundException e5) {
                e5.printStackTrace();
            } catch (NullPointerException e6) {
                e6.printStackTrace();
            } catch (StackOverflowError e7) {
                e7.printStackTrace();
            }

        } else if (this.appPreferences.getString("simple", "").equals("yes")) {
            selectBlurType(R.id.imag_blur_simple);
        } else if (this.appPreferences.getString("glass", "").equals("yes")) {
            selectBlurType(R.id.imag_blur_glassrine);
        } else if (this.appPreferences.getString("box", "").equals("yes")) {
            selectBlurType(R.id.imag_blur_box);
        } else if (this.appPreferences.getString("pixl", "").equals("yes")) {
            selectBlurType(R.id.imag_blur_pixl);
        } else {
            try {
                // With no flag set yet, glass is both highlighted and stored. Writing glass = yes
                // before the task below starts matters: otherwise createFilteredBitmap would fall
                // through to its last branch and render the pixel variant under a glass highlight.
                // commit writes synchronously, so the task reads the new value.
                selectBlurType(R.id.imag_blur_glassrine);
                this.prefsEditor.putString("glass", "yes");
                this.prefsEditor.commit();
            } catch (OutOfMemoryError e8) {
                e8.printStackTrace();
            } catch (ArrayIndexOutOfBoundsException e9) {
                e9.printStackTrace();
            } catch (ActivityNotFoundException e10) {
                e10.printStackTrace();
            } catch (Resources.NotFoundException e11) {
                e11.printStackTrace();
            } catch (NullPointerException e12) {
                e12.printStackTrace();
            } catch (StackOverflowError e13) {
                e13.printStackTrace();
            }

        }
        // Runs once per creation, because the flag is cleared only after execute returns. The
        // one-element String array becomes the params array of doInBackground, which is why the
        // cast to String[] there holds.
        if (this.needsBitmapLoad) {
            try {
                new ApplyEffectTask().execute(new String[]{""});
                this.needsBitmapLoad = false;
            } catch (OutOfMemoryError e14) {
                e14.printStackTrace();
            } catch (ArrayIndexOutOfBoundsException e15) {
                e15.printStackTrace();
            } catch (ActivityNotFoundException e16) {
                e16.printStackTrace();
            } catch (Resources.NotFoundException e17) {
                e17.printStackTrace();
            } catch (NullPointerException e18) {
                e18.printStackTrace();
            } catch (StackOverflowError e19) {
                e19.printStackTrace();
            }

        }
    }


    /**
     * Renders the pixelation variant the same way as createBoxBitmap, with an adjuster value of
     * 10.
     */
    private Bitmap createPixelBitmap() {
        GPUImage gpuImage = new GPUImage(this);
        GPUImagePixelationFilter pixelFilter = new GPUImagePixelationFilter();
        gpuImage.setFilter(pixelFilter);
        new FilterIntensityAdjuster(pixelFilter).adjust(10);
        gpuImage.requestRender();
        return gpuImage.getBitmapWithFilterApplied(originalBitmap);
    }


    /**
     * Handles the done button. It composes what is on screen into one bitmap, writes it as a JPEG
     * and hands it to ShareActivity. The circle and rectangle guides are hidden during the
     * capture, and afterwards the drawer matching drawMode is shown again. Everything here,
     * including compression and the file write, runs on the UI thread.
     */
    private void saveImageAndShare() {

        // A cut that is still open when done is tapped is closed with mode 0 before the capture.
        // The blur-type button does the same and sets cutModeFinished, which skips this step.
        if (drawMode.equals("cutePasteErase")) {
            if (cutModeFinished.equals("no")) {
                try {
                    cutBlurView.setMode(0);
                    cutBlurView.invalidate();
                } catch (OutOfMemoryError e2) {
                    e2.printStackTrace();
                } catch (ArrayIndexOutOfBoundsException e3) {
                    e3.printStackTrace();
                } catch (ActivityNotFoundException e4) {
                    e4.printStackTrace();
                } catch (Resources.NotFoundException e5) {
                    e5.printStackTrace();
                } catch (NullPointerException e6) {
                    e6.printStackTrace();
                } catch (StackOverflowError e7) {
                    e7.printStackTrace();
                }

            }
        }
        // Hides the circle and rectangle guides so they do not appear in the capture. The other
        // drawers keep their current visibility.
        circleView.setVisibility(View.GONE);
        this.rectView.setVisibility(View.GONE);
        // The bitmap is copied from the drawing cache while caching is on, because turning caching
        // off destroys that cache.
        completeImageLayout.setDrawingCacheEnabled(true);
        Bitmap mainBitmap = Bitmap.createBitmap(completeImageLayout.getDrawingCache());
        completeImageLayout.setDrawingCacheEnabled(false);
        // The logo strip is made visible only for its own capture and is hidden again straight
        // after.
        logoLayout.setVisibility(View.VISIBLE);
        logoLayout.setDrawingCacheEnabled(true);
        Bitmap logoBitmap = Bitmap.createBitmap(logoLayout.getDrawingCache());
        logoLayout.setDrawingCacheEnabled(false);
        logoLayout.setVisibility(View.GONE);
        // The shared copy is the capture before any logo is added.
        sharedBitmap = mainBitmap;

        // isAdsDisabled is read from the default shared preferences, not from MY_PREFS_NAME. When
        // it is false or unset, ImageBlender.overlay blends the logo capture over the image.
        if (defaultPreferences.getBoolean("isAdsDisabled", false)) {
            outputBitmap = mainBitmap;
        } else {
            outputBitmap = ImageBlender.overlay(mainBitmap, logoBitmap);
        }

        // Shows the drawer that matches drawMode and hides the others, undoing the hide done for
        // the capture. A drawMode that no branch names only keeps the circle and rectangle guides
        // hidden.
        if (drawMode.equals("circle")) {
            try {
                circleView.setVisibility(View.VISIBLE);
                this.rectView.setVisibility(View.GONE);
                eraserView.setVisibility(View.GONE);
                blurEraserView.setVisibility(View.GONE);
                cutBlurView.setVisibility(View.GONE);
            } catch (OutOfMemoryError e8) {
                e8.printStackTrace();
            } catch (ArrayIndexOutOfBoundsException e9) {
                e9.printStackTrace();
            } catch (ActivityNotFoundException e10) {
                e10.printStackTrace();
            } catch (Resources.NotFoundException e11) {
                e11.printStackTrace();
            } catch (NullPointerException e12) {
                e12.printStackTrace();
            } catch (StackOverflowError e13) {
                e13.printStackTrace();
            }

        } else if (drawMode.equals("Ract")) {
            circleView.setVisibility(View.GONE);
            this.rectView.setVisibility(View.VISIBLE);
            eraserView.setVisibility(View.GONE);
            blurEraserView.setVisibility(View.GONE);
            cutBlurView.setVisibility(View.GONE);
        } else if (drawMode.equals("Eraser")) {
            circleView.setVisibility(View.GONE);
            this.rectView.setVisibility(View.GONE);
            eraserView.setVisibility(View.VISIBLE);
            blurEraserView.setVisibility(View.GONE);
            cutBlurView.setVisibility(View.GONE);
        } else if (drawMode.equals("BlurErase")) {
            circleView.setVisibility(View.GONE);
            this.rectView.setVisibility(View.GONE);
            eraserView.setVisibility(View.GONE);
            blurEraserView.setVisibility(View.VISIBLE);
            cutBlurView.setVisibility(View.GONE);
        } else if (drawMode.equals("cutePasteErase")) {
            overlayImage.setVisibility(View.VISIBLE);
            circleView.setVisibility(View.GONE);
            this.rectView.setVisibility(View.GONE);
            eraserView.setVisibility(View.GONE);
            blurEraserView.setVisibility(View.GONE);
            cutBlurView.setVisibility(View.VISIBLE);
        } else {
            circleView.setVisibility(View.GONE);
            this.rectView.setVisibility(View.GONE);
        }
        try {
            String filename;
            // Builds a random seven-digit name such as photox_2738461.jpg, drawn from
            // 1000000..5000000 by randomInRange.
            filename = "photox_" + randomInRange(1000000, 5000000) + ".jpg";
            Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
            Bitmap bitmap = this.outputBitmap;
            // Saves under the external storage root. mkdirs creates DSLRPhoto/Gallery on the first
            // save.
            String root = Environment.getExternalStorageDirectory().toString();

            // Compresses into memory first at JPEG quality 100, then writes all the bytes in one
            // call.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            bitmap.compress(format, 100, bytes);
            File myDir = new File(root + "/DSLRPhoto/Gallery/");
            if (!myDir.exists()) {
                myDir.mkdirs();
            }
            File myFile = new File(myDir, filename);
            try {
                myFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            FileOutputStream fo = null;
            try {
                // If the file cannot be opened, a toast is shown and the method returns before
                // ShareActivity is started.
                fo = new FileOutputStream(myFile);
            } catch (FileNotFoundException e2) {
                e2.printStackTrace();
                Toast.makeText(this, "Cannot save image", Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                // A failed write closes the stream, shows the same toast and returns, so
                // ShareActivity opens only after a complete write.
                fo.write(bytes.toByteArray());
                fo.close();
                Log.e("Success", "Final Image Saved - " + filename);
            } catch (IOException e3) {
                e3.printStackTrace();
                try {
                    fo.close();
                } catch (IOException e4) {
                    e4.printStackTrace();
                }
                Toast.makeText(this, "Cannot save image", Toast.LENGTH_SHORT).show();
                return;
            }


            try {
                // The output bitmap, with the logo when ads are not disabled, reaches
                // ShareActivity through the static BitmapHolder. The extra carries the file's path
                // as a plain string under the key FinalURI.
                BitmapHolder.finalBitmap = bitmap;
                Intent intent = new Intent(EffectsActivity.this, ShareActivity.class);
                intent.putExtra("FinalURI", root + "/DSLRPhoto/Gallery/" + filename);
                EffectsActivity.this.startActivity(intent);

                // Media-store values are built here but never inserted.
                ContentValues image = new ContentValues();
                Date date = new SimpleDateFormat("dd/MM/yyyy").parse("04/05/2010");
                DateFormat df = new SimpleDateFormat("MMMM dd, yyyy");
                String dateString = df.format(date);

                image.put(Images.Media.TITLE, filename);
                image.put(Images.Media.DISPLAY_NAME, filename);
                image.put(Images.Media.DESCRIPTION, filename);
                image.put(Images.Media.DATE_ADDED, dateString);
                image.put(Images.Media.DATE_TAKEN, "");
                image.put(Images.Media.DATE_MODIFIED, "");
                image.put(Images.Media.MIME_TYPE, "image/*");
                image.put(Images.Media.ORIENTATION, Integer.valueOf(0));
                File parent = myFile.getParentFile();
                String path = parent.toString().toLowerCase();
                String name = parent.getName().toLowerCase();
                image.put("bucket_id", Integer.valueOf(path.hashCode()));
                image.put("bucket_display_name", name);
                image.put("_size", Long.valueOf(myFile.length()));
                image.put("_data", myFile.getAbsolutePath());

                // Finishes the activity held in DSLRFilterMainActivity.currentActivity, after the
                // share screen has been started.
                DSLRFilterMainActivity.currentActivity.finish();

            } catch (NullPointerException e5) {

            } catch (ParseException e6) {
                e6.printStackTrace();
            } catch (java.text.ParseException e7) {
                e7.printStackTrace();
            }

        } catch (NullPointerException e11) {
            Log.e("error", "SAve to disk");
        } catch (ParseException e7) {
            e7.printStackTrace();
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * Renders the blur variants off the UI thread and hands the selected one to the drawers. The
     * AsyncTask is raw, so the argument to execute arrives as Object[] and the result as Object;
     * doInBackground and onPostExecute cast them back.
     */
    private class ApplyEffectTask extends AsyncTask {
        Bitmap result;
        private ProgressDialog progressDialog;

        private ApplyEffectTask() {
        }

        // Renders the selected blur first, then the remaining variants once.
        public Bitmap createFilteredBitmap(String... params) {
            // Reads four flags and takes the first one set to yes, in the order simple, line,
            // glass, box. The pixl flag is never read, so the last branch serves pixl and also any
            // state where none of the four is yes; with all flags set to no, the pixel variant is
            // rendered.
            String strsimple = appPreferences.getString("simple", "");
            String strline = appPreferences.getString("line", "");
            String strbox = appPreferences.getString("box", "");
            String strglass = appPreferences.getString("glass", "");
            if (strsimple.equals("yes")) {
                try {

                    // ImageBlender.blur with 1.0f and 60 produces the simple variant. Every branch
                    // uses the same call, so this variant comes out the same whichever branch
                    // renders it.
                    simpleBlurBitmap = ImageBlender.blur(originalBitmap, 1.0f, 60);
                    result = simpleBlurBitmap;
                    if (filtersPending) {
                        try {
                            // Focus blur centred on the image. For a 1080 x 1440 scaled original
                            // the centre is (540, 720); odd sizes round down through integer
                            // halves.
                            lineBlurBitmap = FocusBlurUtils.focusBlur(originalBitmap, originalBitmap.getWidth() / 2, originalBitmap.getHeight() / 2, 0.02f);
                            glassBlurBitmap = createGlassBitmap();
                            boxBlurBitmap = createBoxBitmap();
                            pixelBlurBitmap = createPixelBitmap();
                            // Cleared only when all four renders finish. If one throws, the catch
                            // logs it, the flag stays true, and the variants after the failing one
                            // keep their earlier values.
                            filtersPending = false;
                        } catch (OutOfMemoryError e3) {
                            e3.printStackTrace();
                        } catch (ArrayIndexOutOfBoundsException e4) {
                            e4.printStackTrace();
                        } catch (ActivityNotFoundException e5) {
                            e5.printStackTrace();
                        } catch (Resources.NotFoundException e6) {
                            e6.printStackTrace();
                        } catch (NullPointerException e7) {
                            e7.printStackTrace();
                        } catch (StackOverflowError e) {
                            e.printStackTrace();
                        }
                    }
                } catch (OutOfMemoryError e9) {
                    e9.printStackTrace();
                } catch (ArrayIndexOutOfBoundsException e10) {
                    e10.printStackTrace();
                } catch (ActivityNotFoundException e11) {
                    e11.printStackTrace();
                } catch (Resources.NotFoundException e12) {
                    e12.printStackTrace();
                } catch (NullPointerException e13) {
                    e13.printStackTrace();
                } catch (StackOverflowError e2) {
                    e2.printStackTrace();
                }
            } else if (strline.equals("yes")) {
                // Line selected: uses the same centred focus-blur parameters as the simple branch.
                // The other four variants follow only while filtersPending is true.
                lineBlurBitmap = FocusBlurUtils.focusBlur(originalBitmap, originalBitmap.getWidth() / 2, originalBitmap.getHeight() / 2, 0.02f);
                result = lineBlurBitmap;
                if (filtersPending) {
                    try {
                        simpleBlurBitmap = ImageBlender.blur(originalBitmap, 1.0f, 60);
                        glassBlurBitmap = createGlassBitmap();
                        boxBlurBitmap = createBoxBitmap();
                        pixelBlurBitmap = createPixelBitmap();
                        filtersPending = false;
                    } catch (OutOfMemoryError e14) {
                        e14.printStackTrace();
                    } catch (ArrayIndexOutOfBoundsException e15) {
                        e15.printStackTrace();
                    } catch (ActivityNotFoundException e16) {
                        e16.printStackTrace();
                    } catch (Resources.NotFoundException e17) {
                        e17.printStackTrace();
                    } catch (NullPointerException e18) {
                        e18.printStackTrace();
                    } catch (StackOverflowError e3) {
                        e3.printStackTrace();
                    }
                }
            } else if (strglass.equals("yes")) {
                // Glass selected: rendered first and returned. Simple, line, box and pixel follow
                // only on the first pass.
                glassBlurBitmap = createGlassBitmap();
                result = glassBlurBitmap;
                if (filtersPending) {
                    try {
                        simpleBlurBitmap = ImageBlender.blur(originalBitmap, 1.0f, 60);
                        lineBlurBitmap = FocusBlurUtils.focusBlur(originalBitmap, originalBitmap.getWidth() / 2, originalBitmap.getHeight() / 2, 0.02f);
                        boxBlurBitmap = createBoxBitmap();
                        pixelBlurBitmap = createPixelBitmap();
                        filtersPending = false;
                    } catch (OutOfMemoryError e19) {
                        e19.printStackTrace();
                    } catch (ArrayIndexOutOfBoundsException e20) {
                        e20.printStackTrace();
                    } catch (ActivityNotFoundException e21) {
                        e21.printStackTrace();
                    } catch (Resources.NotFoundException e22) {
                        e22.printStackTrace();
                    } catch (NullPointerException e23) {
                        e23.printStackTrace();
                    } catch (StackOverflowError e4) {
                        e4.printStackTrace();
                    }
                }
            } else if (strbox.equals("yes")) {
                // Box selected: rendered first and returned. The other four follow only on the
                // first pass.
                boxBlurBitmap = createBoxBitmap();
                result = boxBlurBitmap;
                if (filtersPending) {

                    try {
                        simpleBlurBitmap = ImageBlender.blur(originalBitmap, 1.0f, 60);
                        lineBlurBitmap = FocusBlurUtils.focusBlur(originalBitmap, originalBitmap.getWidth() / 2, originalBitmap.getHeight() / 2, 0.02f);
                        glassBlurBitmap = createGlassBitmap();
                        pixelBlurBitmap = createPixelBitmap();
                        filtersPending = false;
                    } catch (OutOfMemoryError e24) {
                        e24.printStackTrace();
                    } catch (ArrayIndexOutOfBoundsException e25) {
                        e25.printStackTrace();
                    } catch (ActivityNotFoundException e26) {
                        e26.printStackTrace();
                    } catch (Resources.NotFoundException e27) {
                        e27.printStackTrace();
                    } catch (NullPointerException e28) {
                        e28.printStackTrace();
                    } catch (StackOverflowError e5) {
                        e5.printStackTrace();
                    }
                }
            } else {
                // Pixel variant, reached for pixl or when no earlier flag is yes. The other four
                // follow only on the first pass.
                pixelBlurBitmap = createPixelBitmap();
                result = pixelBlurBitmap;
                if (filtersPending) {

                    try {
                        simpleBlurBitmap = ImageBlender.blur(originalBitmap, 1.0f, 60);
                        lineBlurBitmap = FocusBlurUtils.focusBlur(originalBitmap, originalBitmap.getWidth() / 2, originalBitmap.getHeight() / 2, 0.02f);
                        glassBlurBitmap = createGlassBitmap();
                        boxBlurBitmap = createBoxBitmap();
                        filtersPending = false;
                    } catch (OutOfMemoryError e29) {
                        e29.printStackTrace();
                    } catch (ArrayIndexOutOfBoundsException e30) {
                        e30.printStackTrace();
                    } catch (ActivityNotFoundException e31) {
                        e31.printStackTrace();
                    } catch (Resources.NotFoundException e32) {
                        e32.printStackTrace();
                    } catch (NullPointerException e33) {
                        e33.printStackTrace();
                    } catch (StackOverflowError e6) {
                        e6.printStackTrace();
                    }
                }
            }
            return result;
        }

        /**
         * Runs on the UI thread after rendering. It closes the wait dialog, resizes the image
         * container to the scaled result and binds every drawer to it. The overlay receives the
         * unscaled filtered bitmap and leaves fitting to the ImageView, while the drawers receive
         * the screen-scaled displayBitmap.
         */
        public void showFilteredBitmap(Bitmap filteredImg) {
            this.progressDialog.dismiss();

            displayBitmap = ImageUtils.scaleBitmap(filteredImg, (int) screenWidth, (int) availableHeight);

            Log.e("width now 2", displayBitmap.getWidth() + " ," + displayBitmap.getHeight());
            if (!(((float) (displayBitmap.getHeight() / 2)) > displayBitmap.getHeight() / 2)) {

            }
            // The container takes exactly the scaled bitmap's size, so the later drawing-cache
            // capture matches the image dimensions.
            completeImageLayout.getLayoutParams().width = displayBitmap.getWidth();
            completeImageLayout.getLayoutParams().height = displayBitmap.getHeight();
            completeImageLayout.requestLayout();
            completeImageLayout.postInvalidate();


            overlayImage.setImageBitmap(filteredImg);
            // Each thumbnail shows its variant. A variant that was not rendered is null, and its
            // thumbnail is left empty.
            simpleThumb.setImageBitmap(simpleBlurBitmap);
            lineThumb.setImageBitmap(lineBlurBitmap);
            glassThumb.setImageBitmap(glassBlurBitmap);
            boxThumb.setImageBitmap(boxBlurBitmap);
            pixelThumb.setImageBitmap(pixelBlurBitmap);
            // Set back to true, so a later call to initCustomViews would start another render.
            needsBitmapLoad = true;
            // The blur eraser and the cut view receive the unblurred scaled original, while the
            // circle, rectangle and eraser drawers work on displayBitmap.
            blurEraserView.setImageBitmap(originalBitmap);
            circleView.setup(brushOffset, displayBitmap, overlayImage, brushRadius, screenWidth);
            rectView.setup(brushOffset, displayBitmap, overlayImage, brushRadius, screenWidth);
            eraserView.setup(displayBitmap, overlayImage, brushRadius, eraseSizeSeek.getProgress(), eraseMaskSeek.getProgress(), true);
            blurEraserView.setup(displayBitmap, overlayImage, brushRadius, blurEraseSizeSeek.getProgress(), blurMaskSeek.getProgress(), false);
            // The cut view starts with touch off and mode 3, as in onCreate. The cut button turns
            // touch on, and the blur-type button or a save switches it to mode 0.
            cutBlurView.setImageBitmap(originalBitmap);
            cutBlurView.setTouchEnabled(false);
            cutBlurView.setMode(3);
            cutBlurView.setRadius(20);
            cutBlurView.setOffset(0);
            cutBlurView.invalidate();
            circleView.invalidate();
            blurEraserView.invalidate();
            rectView.invalidate();
            eraserView.invalidate();
            cutBlurView.invalidate();
        }

        @Override
        public Object doInBackground(Object[] params) {
            return createFilteredBitmap((String[]) params);
        }

        @Override
        public void onPostExecute(Object result) {
            showFilteredBitmap((Bitmap) result);
        }

        @Override
        public void onPreExecute() {
            progressDialog = new ProgressDialog(EffectsActivity.this);
            this.progressDialog.setMessage(EffectsActivity.this.getResources().getString(R.string.plzwait));
            this.progressDialog.setCancelable(false);
            this.progressDialog.show();
        }
    }

    /**
     * Refreshes one undo or redo control: its background drawable, its enabled state and the
     * record count shown as text. runOnUiThread runs the change at once on the UI thread and posts
     * it from any other thread, so drawer callbacks may arrive on either.
     */
    public void updateUndoRedoState(final TextView view, final int state, final Button b, final int imageId, final boolean enable) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                b.setBackgroundResource(imageId);
                b.setEnabled(enable);
                view.setText(String.valueOf(state));
            }
        });
    }

    /**
     * Shows the slider paired with the view whose id matches, and hides the rest, clearing their
     * backgrounds. The matched view's background is left as it is.
     */
    public void selectBlurType(int id) {
        // Matches by view id against blurTypeViews and uses the same index into seekViews. An id
        // that is not in the array hides all five sliders.
        for (int i = 0; i < this.blurTypeViews.length; i++) {
            if (this.blurTypeViews[i].getId() == id) {
                try {
                    this.seekViews[i].setVisibility(View.VISIBLE);
                } catch (OutOfMemoryError e2) {
                    e2.printStackTrace();
                } catch (ArrayIndexOutOfBoundsException e3) {
                    e3.printStackTrace();
                } catch (ActivityNotFoundException e4) {
                    e4.printStackTrace();
                } catch (Resources.NotFoundException e5) {
                    e5.printStackTrace();
                } catch (NullPointerException e6) {
                    e6.printStackTrace();
                } catch (StackOverflowError e7) {
                    e7.printStackTrace();
                }

            } else {
                // Unmatched entries get the trans drawable as background and have their slider
                // hidden.
                this.blurTypeViews[i].setBackgroundResource(R.drawable.trans);
                this.seekViews[i].setVisibility(View.GONE);
            }
        }
    }

    public void resetMenuSelection(int id) {
        for (int i = 0; i < this.mainButtons.length; i++) {
            this.mainButtons[i].getId();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id != R.id.done) {
            switch (id) {
                case R.id.layCircle:
                    // Circle mode: the overlay shows the blurred bitmap, the circle drawer is made
                    // visible, and the rectangle, eraser, blur-eraser and cut views are hidden.
                    this.drawMode = "circle";
                    this.cutModeFinished = "no";
                    this.eraseOptionsLayout.setVisibility(View.GONE);
                    this.blurEraseOptionsLayout.setVisibility(View.GONE);
                    this.blurTypeLayout.setVisibility(View.GONE);
                    this.cutOptionsLayout.setVisibility(View.GONE);
                    this.overlayImage.setVisibility(View.VISIBLE);
                    this.circleIcon.setBackgroundResource(R.drawable.circle_wh);
                    this.linearIcon.setBackgroundResource(R.drawable.linear_wh);
                    this.eraseIcon.setBackgroundResource(R.drawable.erase_wh);
                    this.blurIcon.setBackgroundResource(R.drawable.blur_wh);
                    this.blurOptionsIcon.setBackgroundResource(R.drawable.blur_options_wh);
                    this.freestyleIcon.setBackgroundResource(R.drawable.freestyl_wh);
                    resetMenuSelection(R.id.layCircle);
                    this.rectView.setVisibility(View.GONE);
                    this.eraserView.setVisibility(View.GONE);
                    this.blurEraserView.setVisibility(View.GONE);
                    this.cutBlurView.setVisibility(View.GONE);
                    // Cancels any fade running on either guide first, then resets the circle's
                    // three paints to alpha 255, so the guide reappears fully opaque.
                    if (this.rectView.fadeAnimator != null) {
                        this.rectView.fadeAnimator.cancel();
                    }
                    if (this.circleView.fadeAnimator != null) {
                        this.circleView.fadeAnimator.cancel();
                    }
                    this.circleView.setVisibility(View.VISIBLE);
                    this.circleView.fillPaint.setAlpha(255);
                    this.circleView.strokePaint.setAlpha(255);
                    this.circleView.dashPaint.setAlpha(255);
                    this.circleView.invalidate();
                    Log.e("s1", "" + appPreferences.getString("circle", ""));
                    return;

                case R.id.layRect:
                    resetRectState();
                    // Rectangle mode mirrors circle mode, with the roles of the two guide views
                    // swapped.
                    this.drawMode = "Ract";
                    this.cutModeFinished = "no";
                    this.eraseOptionsLayout.setVisibility(View.GONE);
                    this.blurEraseOptionsLayout.setVisibility(View.GONE);
                    this.blurTypeLayout.setVisibility(View.GONE);
                    this.cutOptionsLayout.setVisibility(View.GONE);
                    this.circleIcon.setBackgroundResource(R.drawable.circle_wh);
                    this.linearIcon.setBackgroundResource(R.drawable.linear_wh);
                    this.eraseIcon.setBackgroundResource(R.drawable.erase_wh);
                    this.blurIcon.setBackgroundResource(R.drawable.blur_wh);
                    this.blurOptionsIcon.setBackgroundResource(R.drawable.blur_options_wh);
                    this.freestyleIcon.setBackgroundResource(R.drawable.freestyl_wh);
                    resetMenuSelection(R.id.layRect);
                    if (this.rectView.fadeAnimator != null) {
                        this.rectView.fadeAnimator.cancel();
                    }
                    if (this.circleView.fadeAnimator != null) {
                        this.circleView.fadeAnimator.cancel();
                    }
                    this.overlayImage.setVisibility(View.VISIBLE);
                    this.circleView.setVisibility(View.GONE);
                    this.eraserView.setVisibility(View.GONE);
                    this.blurEraserView.setVisibility(View.GONE);
                    this.cutBlurView.setVisibility(View.GONE);
                    this.rectView.setVisibility(View.VISIBLE);
                    this.rectView.fillPaint.setAlpha(255);
                    this.rectView.strokePaint.setAlpha(255);
                    this.rectView.dashPaint.setAlpha(255);
                    this.rectView.invalidate();
                    Log.e("s2", "" + appPreferences.getString("ract", ""));
                    return;

                case R.id.layErase:
                    // Erase mode calls reset on the eraser and then installs a new listener on it.
                    // The listener sends both callbacks to updateUndoRedoState with the erase
                    // button pair. Whether enable is true or false, the same update runs; on the
                    // enabled path it is wrapped, so a caught error falls through and the call is
                    // tried once more.
                    this.eraserView.reset();
                    this.eraserView.invalidate();
                    this.eraserView.setUndoRedoListener(new DrawerEraserView.UndoRedoListener() {
                        @Override
                        public void onUndoStateChanged(boolean enable, int recordCount) {
                            if (enable) {
                                try {
                                    updateUndoRedoState(eraseUndoText, recordCount, eraseUndoButton, R.drawable.undo, enable);
                                    return;
                                } catch (OutOfMemoryError e) {
                                    e.printStackTrace();
                                } catch (ArrayIndexOutOfBoundsException e2) {
                                    e2.printStackTrace();
                                } catch (ActivityNotFoundException e3) {
                                    e3.printStackTrace();
                                } catch (Resources.NotFoundException e4) {
                                    e4.printStackTrace();
                                } catch (NullPointerException e5) {
                                    e5.printStackTrace();
                                } catch (StackOverflowError e6) {
                                    e6.printStackTrace();
                                }
                            }
                            updateUndoRedoState(eraseUndoText, recordCount, eraseUndoButton, R.drawable.undo, enable);
                        }

                        @Override
                        public void onRedoStateChanged(boolean enable, int recordCount) {
                            if (enable) {
                                try {
                                    updateUndoRedoState(eraseRedoText, recordCount, eraseRedoButton, R.drawable.redo, enable);
                                    return;
                                } catch (OutOfMemoryError e) {
                                    e.printStackTrace();
                                } catch (ArrayIndexOutOfBoundsException e2) {
                                    e2.printStackTrace();
                                } catch (ActivityNotFoundException e3) {
                                    e3.printStackTrace();
                                } catch (Resources.NotFoundException e4) {
                                    e4.printStackTrace();
                                } catch (NullPointerException e5) {
                                    e5.printStackTrace();
                                } catch (StackOverflowError e6) {
                                    e6.printStackTrace();
                                }
                            }
                            updateUndoRedoState(eraseRedoText, recordCount, eraseRedoButton, R.drawable.redo, enable);
                        }
                    });
                    this.circleIcon.setBackgroundResource(R.drawable.circle_wh);
                    this.linearIcon.setBackgroundResource(R.drawable.linear_wh);
                    this.eraseIcon.setBackgroundResource(R.drawable.erase_wh);
                    this.blurIcon.setBackgroundResource(R.drawable.blur_wh);
                    this.blurOptionsIcon.setBackgroundResource(R.drawable.blur_options_wh);
                    this.freestyleIcon.setBackgroundResource(R.drawable.freestyl_wh);
                    // The eraser works on the blur variant currently displayed. The overlay is
                    // hidden in this mode, as applyEffectAlpha also does.
                    this.eraserView.setImageBitmap(this.displayBitmap);
                    this.drawMode = "Erase";
                    this.cutModeFinished = "no";
                    this.overlayImage.setVisibility(View.GONE);
                    this.eraseOptionsLayout.setVisibility(View.VISIBLE);
                    this.blurEraseOptionsLayout.setVisibility(View.GONE);
                    this.blurTypeLayout.setVisibility(View.GONE);
                    this.cutOptionsLayout.setVisibility(View.GONE);
                    resetMenuSelection(R.id.layErase);
                    this.circleView.setVisibility(View.GONE);
                    this.rectView.setVisibility(View.GONE);
                    this.blurEraserView.setVisibility(View.GONE);
                    this.cutBlurView.setVisibility(View.GONE);
                    this.eraserView.setVisibility(View.VISIBLE);
                    Log.e("s3", "" + appPreferences.getString("pfocus", ""));
                    if (appPreferences.getString("pfocus", "").equals("")) {

                    }
                    return;


                case R.id.layBlurErase:
                    // Blur-erase mode calls clear on its view and gives it the unblurred original,
                    // while the overlay shows the blurred displayBitmap. Its listener updates the
                    // 1-suffixed undo and redo pair, with the same retry-once wrapping as the
                    // eraser.
                    this.blurEraserView.clear();
                    this.blurEraserView.setImageBitmap(this.originalBitmap);
                    this.blurEraserView.invalidate();
                    this.blurEraserView.setUndoRedoListener(new DrawerBlurEraserView.UndoRedoListener() {
                        @Override
                        public void onUndoChanged(boolean enable, int recordCount) {
                            if (enable) {
                                try {
                                    updateUndoRedoState(blurUndoText, recordCount, blurUndoButton, R.drawable.undo, enable);
                                    return;
                                } catch (OutOfMemoryError e) {
                                    e.printStackTrace();
                                } catch (ArrayIndexOutOfBoundsException e2) {
                                    e2.printStackTrace();
                                } catch (ActivityNotFoundException e3) {
                                    e3.printStackTrace();
                                } catch (Resources.NotFoundException e4) {
                                    e4.printStackTrace();
                                } catch (NullPointerException e5) {
                                    e5.printStackTrace();
                                } catch (StackOverflowError e6) {
                                    e6.printStackTrace();
                                }
                            }
                            updateUndoRedoState(blurUndoText, recordCount, blurUndoButton, R.drawable.undo, enable);
                        }

                        @Override
                        public void onRedoChanged(boolean enable, int recordCount) {
                            if (enable) {
                                try {
                                    updateUndoRedoState(blurRedoText, recordCount, blurRedoButton, R.drawable.redo, enable);
                                    return;
                                } catch (OutOfMemoryError e) {
                                    e.printStackTrace();
                                } catch (ArrayIndexOutOfBoundsException e2) {
                                    e2.printStackTrace();
                                } catch (ActivityNotFoundException e3) {
                                    e3.printStackTrace();
                                } catch (Resources.NotFoundException e4) {
                                    e4.printStackTrace();
                                } catch (NullPointerException e5) {
                                    e5.printStackTrace();
                                } catch (StackOverflowError e6) {
                                    e6.printStackTrace();
                                }
                            }
                            updateUndoRedoState(blurRedoText, recordCount, blurRedoButton, R.drawable.redo, enable);
                        }
                    });
                    this.circleIcon.setBackgroundResource(R.drawable.circle_wh);
                    this.linearIcon.setBackgroundResource(R.drawable.linear_wh);
                    this.eraseIcon.setBackgroundResource(R.drawable.erase_wh);
                    this.blurIcon.setBackgroundResource(R.drawable.blur_wh);
                    this.blurOptionsIcon.setBackgroundResource(R.drawable.blur_options_wh);
                    this.freestyleIcon.setBackgroundResource(R.drawable.freestyl_wh);
                    this.drawMode = "BlurErase";
                    this.cutModeFinished = "no";
                    this.overlayImage.setImageBitmap(this.displayBitmap);
                    this.overlayImage.setVisibility(View.VISIBLE);
                    this.eraseOptionsLayout.setVisibility(View.GONE);
                    this.blurEraseOptionsLayout.setVisibility(View.VISIBLE);
                    this.blurTypeLayout.setVisibility(View.GONE);
                    this.cutOptionsLayout.setVisibility(View.GONE);
                    resetMenuSelection(R.id.layBlurErase);
                    this.circleView.setVisibility(View.GONE);
                    this.rectView.setVisibility(View.GONE);
                    this.eraserView.setVisibility(View.GONE);
                    this.blurEraserView.setVisibility(View.VISIBLE);
                    this.cutBlurView.setVisibility(View.GONE);
                    Log.e("s4", "" + appPreferences.getString("pblur", ""));
                    if (appPreferences.getString("pblur", "").equals("")) {

                    }
                    return;


                // Opens the blur-type panel without leaving the current drawing mode. Each branch
                // keeps the active drawer visible and hides the option panels. In cutePasteErase
                // mode it closes the open cut with mode 0 and sets cutModeFinished, so a later
                // save does not close it again.
                case R.id.layBlurType:
                    this.circleIcon.setBackgroundResource(R.drawable.circle_wh);
                    this.linearIcon.setBackgroundResource(R.drawable.linear_wh);
                    this.eraseIcon.setBackgroundResource(R.drawable.erase_wh);
                    this.blurIcon.setBackgroundResource(R.drawable.blur_wh);
                    this.blurOptionsIcon.setBackgroundResource(R.drawable.blur_options_wh);
                    this.freestyleIcon.setBackgroundResource(R.drawable.freestyl_wh);
                    this.cutOptionsLayout.setVisibility(View.GONE);
                    if (this.drawMode.equals("Erase")) {
                        try {
                            this.overlayImage.setVisibility(View.GONE);
                            this.eraseOptionsLayout.setVisibility(View.GONE);
                            this.blurEraseOptionsLayout.setVisibility(View.GONE);
                            this.eraserView.setImageBitmap(this.displayBitmap);
                            this.eraserView.setVisibility(View.VISIBLE);
                            this.circleView.setVisibility(View.GONE);
                            this.rectView.setVisibility(View.GONE);
                            this.blurEraserView.setVisibility(View.GONE);
                            this.cutBlurView.setVisibility(View.GONE);
                        } catch (OutOfMemoryError e) {
                            e.printStackTrace();
                        } catch (ArrayIndexOutOfBoundsException e2) {
                            e2.printStackTrace();
                        } catch (ActivityNotFoundException e3) {
                            e3.printStackTrace();
                        } catch (Resources.NotFoundException e4) {
                            e4.printStackTrace();
                        } catch (NullPointerException e5) {
                            e5.printStackTrace();
                        } catch (StackOverflowError e6) {
                            e6.printStackTrace();
                        }

                    } else if (this.drawMode.equals("BlurErase")) {
                        this.overlayImage.setVisibility(View.VISIBLE);
                        this.eraseOptionsLayout.setVisibility(View.GONE);
                        this.blurEraseOptionsLayout.setVisibility(View.GONE);
                        this.eraserView.setVisibility(View.GONE);
                        this.circleView.setVisibility(View.GONE);
                        this.rectView.setVisibility(View.GONE);
                        this.blurEraserView.setVisibility(View.VISIBLE);
                        this.cutBlurView.setVisibility(View.GONE);
                    } else if (this.drawMode.equals("circle")) {
                        // Same fade cancel and alpha reset as the circle button, so returning to
                        // the panel shows the guide at full alpha.
                        if (this.rectView.fadeAnimator != null) {
                            try {
                                this.rectView.fadeAnimator.cancel();
                            } catch (OutOfMemoryError e7) {
                                e7.printStackTrace();
                            } catch (ArrayIndexOutOfBoundsException e8) {
                                e8.printStackTrace();
                            } catch (ActivityNotFoundException e9) {
                                e9.printStackTrace();
                            } catch (Resources.NotFoundException e10) {
                                e10.printStackTrace();
                            } catch (NullPointerException e11) {
                                e11.printStackTrace();
                            } catch (StackOverflowError e12) {
                                e12.printStackTrace();
                            }
                        }
                        if (this.circleView.fadeAnimator != null) {
                            try {
                                this.circleView.fadeAnimator.cancel();
                            } catch (OutOfMemoryError e13) {
                                e13.printStackTrace();
                            } catch (ArrayIndexOutOfBoundsException e14) {
                                e14.printStackTrace();
                            } catch (ActivityNotFoundException e15) {
                                e15.printStackTrace();
                            } catch (Resources.NotFoundException e16) {
                                e16.printStackTrace();
                            } catch (NullPointerException e17) {
                                e17.printStackTrace();
                            } catch (StackOverflowError e18) {
                                e18.printStackTrace();
                            }
                        }
                        this.circleView.setVisibility(View.VISIBLE);
                        this.circleView.fillPaint.setAlpha(255);
                        this.circleView.strokePaint.setAlpha(255);
                        this.circleView.dashPaint.setAlpha(255);
                        this.circleView.invalidate();
                        this.overlayImage.setVisibility(View.VISIBLE);
                        this.eraseOptionsLayout.setVisibility(View.GONE);
                        this.blurEraseOptionsLayout.setVisibility(View.GONE);
                        this.circleView.setVisibility(View.VISIBLE);
                        this.eraserView.setVisibility(View.GONE);
                        this.blurEraserView.setVisibility(View.GONE);
                        this.cutBlurView.setVisibility(View.GONE);
                        this.rectView.setVisibility(View.GONE);
                    } else if (this.drawMode.equals("Ract")) {
                        if (this.rectView.fadeAnimator != null) {
                            try {
                                this.rectView.fadeAnimator.cancel();
                            } catch (OutOfMemoryError e19) {
                                e19.printStackTrace();
                            } catch (ArrayIndexOutOfBoundsException e20) {
                                e20.printStackTrace();
                            } catch (ActivityNotFoundException e21) {
                                e21.printStackTrace();
                            } catch (Resources.NotFoundException e22) {
                                e22.printStackTrace();
                            } catch (NullPointerException e23) {
                                e23.printStackTrace();
                            } catch (StackOverflowError e24) {
                                e24.printStackTrace();
                            }
                        }

                        if (this.circleView.fadeAnimator != null) {
                            try {
                                this.circleView.fadeAnimator.cancel();
                            } catch (OutOfMemoryError e25) {
                                e25.printStackTrace();
                            } catch (ArrayIndexOutOfBoundsException e26) {
                                e26.printStackTrace();
                            } catch (ActivityNotFoundException e27) {
                                e27.printStackTrace();
                            } catch (Resources.NotFoundException e28) {
                                e28.printStackTrace();
                            } catch (NullPointerException e29) {
                                e29.printStackTrace();
                            } catch (StackOverflowError e30) {
                                e30.printStackTrace();
                            }
                        }
                        this.rectView.fillPaint.setAlpha(255);
                        this.rectView.strokePaint.setAlpha(255);
                        this.rectView.dashPaint.setAlpha(255);
                        this.rectView.invalidate();
                        this.overlayImage.setVisibility(View.VISIBLE);
                        this.eraseOptionsLayout.setVisibility(View.GONE);
                        this.blurEraseOptionsLayout.setVisibility(View.GONE);
                        this.rectView.setVisibility(View.VISIBLE);
                        this.circleView.setVisibility(View.GONE);
                        this.eraserView.setVisibility(View.GONE);
                        this.blurEraserView.setVisibility(View.GONE);
                        this.cutBlurView.setVisibility(View.GONE);
                    } else if (this.drawMode.equals("cutePasteErase")) {
                        this.cutModeFinished = "yes";
                        this.cutBlurView.setMode(0);
                        this.cutBlurView.invalidate();
                        this.overlayImage.setVisibility(View.VISIBLE);
                        this.eraseOptionsLayout.setVisibility(View.GONE);
                        this.blurEraseOptionsLayout.setVisibility(View.GONE);
                        this.eraserView.setVisibility(View.GONE);
                        this.circleView.setVisibility(View.GONE);
                        this.rectView.setVisibility(View.GONE);
                        this.blurEraserView.setVisibility(View.GONE);
                        this.cutBlurView.setVisibility(View.VISIBLE);
                    }
                    // The panel is shown in every mode. A drawMode that matches no branch leaves
                    // its drawers as they were.
                    this.blurTypeLayout.setVisibility(View.VISIBLE);
                    resetMenuSelection(R.id.layBlurType);
                    Log.e("s6", "" + appPreferences.getString("blurtype", ""));
                    if (appPreferences.getString("blurtype", "").equals("")) {

                    }
                    return;


                // Cut mode calls resetHistory on the cut view, sets mode 3, gives the view the
                // unblurred original and enables touch. Its listener drives the 2-suffixed undo
                // and redo pair. The overlay shows displayBitmap while the cut view is visible.
                case R.id.layCute:
                    resetDrawState();
                    this.cutBlurView.resetHistory();
                    this.cutBlurView.setMode(3);
                    this.cutBlurView.setImageBitmap(this.originalBitmap);
                    this.cutBlurView.invalidate();
                    this.cutBlurView.setUndoRedoListener(new DrawerCutBlurView.UndoRedoListener() {
                        @Override
                        public void updateUndo(boolean enable, int recordCount) {
                            if (enable) {
                                try {
                                    updateUndoRedoState(cutUndoText, recordCount, cutUndoButton, R.drawable.undo, enable);
                                    return;
                                } catch (OutOfMemoryError e) {
                                    e.printStackTrace();
                                } catch (ArrayIndexOutOfBoundsException e2) {
                                    e2.printStackTrace();
                                } catch (ActivityNotFoundException e3) {
                                    e3.printStackTrace();
                                } catch (Resources.NotFoundException e4) {
                                    e4.printStackTrace();
                                } catch (NullPointerException e5) {
                                    e5.printStackTrace();
                                } catch (StackOverflowError e6) {
                                    e6.printStackTrace();
                                }
                            }
                            updateUndoRedoState(cutUndoText, recordCount, cutUndoButton, R.drawable.undo, enable);
                        }

                        @Override
                        public void updateRedo(boolean enable, int recordCount) {
                            if (enable) {
                                try {
                                    updateUndoRedoState(cutRedoText, recordCount, cutRedoButton, R.drawable.redo, enable);
                                    return;
                                } catch (OutOfMemoryError e) {
                                    e.printStackTrace();
                                } catch (ArrayIndexOutOfBoundsException e2) {
                                    e2.printStackTrace();
                                } catch (ActivityNotFoundException e3) {
                                    e3.printStackTrace();
                                } catch (Resources.NotFoundException e4) {
                                    e4.printStackTrace();
                                } catch (NullPointerException e5) {
                                    e5.printStackTrace();
                                } catch (StackOverflowError e6) {
                                    e6.printStackTrace();
                                }
                            }
                            updateUndoRedoState(cutRedoText, recordCount, cutRedoButton, R.drawable.redo, enable);
                        }
                    });
                    this.overlayImage.setImageBitmap(this.displayBitmap);
                    this.overlayImage.setVisibility(View.VISIBLE);
                    this.drawMode = "cutePasteErase";
                    this.cutModeFinished = "no";
                    this.circleIcon.setBackgroundResource(R.drawable.circle_wh);
                    this.linearIcon.setBackgroundResource(R.drawable.linear_wh);
                    this.eraseIcon.setBackgroundResource(R.drawable.erase_wh);
                    this.blurIcon.setBackgroundResource(R.drawable.blur_wh);
                    this.blurOptionsIcon.setBackgroundResource(R.drawable.blur_options_wh);
                    this.freestyleIcon.setBackgroundResource(R.drawable.freestyl_wh);
                    this.eraseOptionsLayout.setVisibility(View.GONE);
                    this.blurEraseOptionsLayout.setVisibility(View.GONE);
                    this.blurTypeLayout.setVisibility(View.GONE);
                    this.cutOptionsLayout.setVisibility(View.VISIBLE);
                    resetMenuSelection(R.id.layCute);
                    this.circleView.setVisibility(View.GONE);
                    this.rectView.setVisibility(View.GONE);
                    this.eraserView.setVisibility(View.GONE);
                    this.blurEraserView.setVisibility(View.GONE);
                    this.cutBlurView.setVisibility(View.VISIBLE);
                    this.cutBlurView.setTouchEnabled(true);
                    Log.e("s5", "" + appPreferences.getString("cut", ""));
                    if (appPreferences.getString("cut", "").equals("")) {

                    }
                    return;


                case R.id.lay_cutInside:
                    try {
                        this.overlayImage.setVisibility(View.VISIBLE);
                        // true cuts inside the path and false outside. Any exception from finishLasso
                        // is logged and the tap is dropped.
                        this.cutBlurView.finishLasso(true);
                        return;
                    } catch (IndexOutOfBoundsException e31) {
                        e31.printStackTrace();
                        return;
                    } catch (Exception e32) {
                        e32.printStackTrace();
                        return;
                    }

                case R.id.lay_cutOutside:
                    try {
                        this.overlayImage.setVisibility(View.VISIBLE);
                        this.cutBlurView.finishLasso(false);
                        return;
                    } catch (IndexOutOfBoundsException e33) {
                        e33.printStackTrace();
                        return;
                    } catch (Exception e34) {
                        e34.printStackTrace();
                        return;
                    }
                default:
                    // Blur-type buttons write all five flags in one commit, so exactly one is yes.
                    // That matches what initCustomViews and createFilteredBitmap read next time.
                    // The view then switches to the pre-rendered variant without rendering again.
                    switch (id) {
                        case R.id.imag_blur_box:
                            selectBlurType(R.id.imag_blur_box);
                            this.prefsEditor.putString("simple", "no");
                            this.prefsEditor.putString("line", "no");
                            this.prefsEditor.putString("glass", "no");
                            this.prefsEditor.putString("box", "yes");
                            this.prefsEditor.putString("pixl", "no");
                            this.prefsEditor.commit();
                            updateDisplayBitmap(this.boxBlurBitmap);
                            return;
                        case R.id.imag_blur_glassrine:
                            selectBlurType(R.id.imag_blur_glassrine);
                            this.prefsEditor.putString("simple", "no");
                            this.prefsEditor.putString("line", "no");
                            this.prefsEditor.putString("glass", "yes");
                            this.prefsEditor.putString("box", "no");
                            this.prefsEditor.putString("pixl", "no");
                            this.prefsEditor.commit();
                            updateDisplayBitmap(this.glassBlurBitmap);
                            return;
                        case R.id.imag_blur_line:
                            selectBlurType(R.id.imag_blur_line);
                            this.prefsEditor.putString("simple", "no");
                            this.prefsEditor.putString("line", "yes");
                            this.prefsEditor.putString("glass", "no");
                            this.prefsEditor.putString("box", "no");
                            this.prefsEditor.putString("pixl", "no");
                            this.prefsEditor.commit();
                            updateDisplayBitmap(this.lineBlurBitmap);
                            return;
                        case R.id.imag_blur_pixl:
                            selectBlurType(R.id.imag_blur_pixl);
                            this.prefsEditor.putString("simple", "no");
                            this.prefsEditor.putString("line", "no");
                            this.prefsEditor.putString("glass", "no");
                            this.prefsEditor.putString("box", "no");
                            this.prefsEditor.putString("pixl", "yes");
                            this.prefsEditor.commit();
                            updateDisplayBitmap(this.pixelBlurBitmap);
                            return;
                        case R.id.imag_blur_simple:
                            selectBlurType(R.id.imag_blur_simple);
                            this.prefsEditor.putString("simple", "yes");
                            this.prefsEditor.putString("line", "no");
                            this.prefsEditor.putString("glass", "no");
                            this.prefsEditor.putString("box", "no");
                            this.prefsEditor.putString("pixl", "no");
                            this.prefsEditor.commit();
                            updateDisplayBitmap(this.simpleBlurBitmap);
                            return;

                        default:
                            switch (id) {
                                case R.id.redo:
                                    // Redo and undo follow one pattern. A non-cancellable dialog
                                    // is shown, then a worker thread posts the drawer's redo to
                                    // the UI thread, sleeps 500 ms and dismisses the dialog. The
                                    // history change itself runs on the UI thread. The sleep keeps
                                    // the dialog up for about half a second; an interruption skips
                                    // the wait but still dismisses it.
                                    final ProgressDialog eraseRedoDialog = ProgressDialog.show(this, "", getString(R.string.redoing) + "...", true);
                                    eraseRedoDialog.setCancelable(false);
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        eraserView.redo();
                                                    }
                                                });
                                                Thread.sleep(500);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            eraseRedoDialog.dismiss();
                                        }
                                    }).start();
                                    return;
                                // Blur-eraser redo, using the same dialog-and-thread pattern.
                                case R.id.redo1:
                                    final ProgressDialog blurRedoDialog = ProgressDialog.show(this, "", getString(R.string.redoing) + "...", true);
                                    blurRedoDialog.setCancelable(false);
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        blurEraserView.redo();
                                                    }
                                                });
                                                Thread.sleep(500);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            blurRedoDialog.dismiss();
                                        }
                                    }).start();
                                    return;
                                // Cut-view redo, using the same dialog-and-thread pattern.
                                case R.id.redo2:
                                    final ProgressDialog cutRedoDialog = ProgressDialog.show(this, "", getString(R.string.redoing) + "...", true);
                                    cutRedoDialog.setCancelable(false);
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        cutBlurView.redo();
                                                    }
                                                });
                                                Thread.sleep(500);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            cutRedoDialog.dismiss();
                                        }
                                    }).start();
                                    return;
                                default:
                                    switch (id) {
                                        // Undo mirrors the redo cases: the plain id serves the
                                        // eraser, the 1-suffixed id the blur eraser and the
                                        // 2-suffixed id the cut view.
                                        case R.id.undo:
                                            final ProgressDialog eraseUndoDialog = ProgressDialog.show(this, "", getString(R.string.undoing) + "...", true);
                                            eraseUndoDialog.setCancelable(false);
                                            new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                eraserView.undo();
                                                            }
                                                        });
                                                        Thread.sleep(500);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    eraseUndoDialog.dismiss();
                                                }
                                            }).start();
                                            return;
                                        case R.id.undo1:
                                            final ProgressDialog blurUndoDialog = ProgressDialog.show(this, "", getString(R.string.undoing) + "...", true);
                                            blurUndoDialog.setCancelable(false);
                                            new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                blurEraserView.undo();
                                                            }
                                                        });
                                                        Thread.sleep(500);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    blurUndoDialog.dismiss();
                                                }
                                            }).start();
                                            return;
                                        case R.id.undo2:
                                            final ProgressDialog cutUndoDialog = ProgressDialog.show(this, "", getString(R.string.undoing) + "...", true);
                                            cutUndoDialog.setCancelable(false);
                                            new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {

                                                                cutBlurView.undo();
                                                            }
                                                        });
                                                        Thread.sleep(500);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    cutUndoDialog.dismiss();
                                                }
                                            }).start();
                                            return;
                                        default:
                                            return;
                                    }
                            }
                    }
            }
        } else if (!this.cutBlurView.isLassoInProgress() || !this.drawMode.equals("cutePasteErase")) {
            // Reached only for the done button. A tap while cutBlurView reports a lasso in
            // progress in cut mode is ignored; in any other mode the lasso state is not checked.
            saveImageAndShare();
        }
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.activity_add_overlays);
        this.defaultPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // 65 dp converted to pixels (195 at density 3), used as the offset for the circle and
        // rectangle drawers.
        this.brushOffset = DensityUtil.dpToPx(this, 65);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        this.screenWidth = displayMetrics.widthPixels;
        // Room for the image: the full height minus 111 dp. On a 1080 x 2340 screen at density 3
        // that is 2340 - 333 = 2007, so images are fitted within 1080 x 2007.
        this.availableHeight = displayMetrics.heightPixels - ImageUtils.dpToPx(this, 111);
        this.overlayImage = (ImageView) findViewById(R.id.overlay_image);
        this.completeImageLayout = (RelativeLayout) findViewById(R.id.complete_image);
        TextView tapToTouchView = (TextView) findViewById(R.id.tap_to_touch);
        // Takes the bitmap left in MainActivity's static field. From the scaling below onward,
        // this activity's field refers to the screen-fitted copy.
        this.originalBitmap = MainActivity.selectedBitmap;
        // baseAlpha is 1, so the divisor becomes 2 and the brush radius is half the shorter side
        // of the unscaled original.
        this.sizeDivisor = this.baseAlpha + 1;
        this.brushRadius = computeBrushRadius();
        this.doneButton = (Button) findViewById(R.id.done);
        this.doneButton.setOnClickListener(this);
        // From here on, originalBitmap is the screen-fitted image that every variant and drawer is
        // built from.
        this.originalBitmap = ImageUtils.scaleBitmap(this.originalBitmap, (int) this.screenWidth, (int) this.availableHeight);
        // Posted so that it runs after onCreate returns and the layout exists; by then
        // previewImageView, assigned further down, is set.
        this.completeImageLayout.post(new Runnable() {
            @Override
            public void run() {
                completeImageLayout.getLayoutParams().width = originalBitmap.getWidth();
                completeImageLayout.getLayoutParams().height = originalBitmap.getHeight();
                completeImageLayout.requestLayout();
                completeImageLayout.postInvalidate();
                previewImageView.setVisibility(View.VISIBLE);
                overlayImage.setVisibility(View.VISIBLE);


            }
        });
        this.circleView = (DrawerCircleView) findViewById(R.id.drawView);
        this.rectView = (DrawerRectView) findViewById(R.id.drawRectView);
        this.eraserView = (DrawerEraserView) findViewById(R.id.drawEraserView);
        this.blurEraserView = (DrawerBlurEraserView) findViewById(R.id.myBlurEraserView);
        this.cutBlurView = (DrawerCutBlurView) findViewById(R.id.myCutBlurView);
        this.cutBlurView.setOffset(0);
        this.mainLayout = (RelativeLayout) findViewById(R.id.main_Lay);
        this.previewImageView = (ImageView) findViewById(R.id.imageView);
        this.logoLayout = (LinearLayout) findViewById(R.id.logo_ll);
        this.eraseOptionsLayout = (RelativeLayout) findViewById(R.id.lay_erase);
        this.blurEraseOptionsLayout = (RelativeLayout) findViewById(R.id.lay_erase1);
        this.blurTypeLayout = (RelativeLayout) findViewById(R.id.lay_blrType);
        this.cutOptionsLayout = (LinearLayout) findViewById(R.id.lay_cut);
        this.eraseSizeSeek = (SeekBar) findViewById(R.id.clear_seek);
        this.blurEraseSizeSeek = (SeekBar) findViewById(R.id.clear_seek1);
        this.eraseMaskSeek = (SeekBar) findViewById(R.id.mask_seek);
        this.blurMaskSeek = (SeekBar) findViewById(R.id.mask_seek1);
        this.eraseSizeSeek.setOnSeekBarChangeListener(this);
        this.blurEraseSizeSeek.setOnSeekBarChangeListener(this);
        this.eraseMaskSeek.setOnSeekBarChangeListener(this);
        this.blurMaskSeek.setOnSeekBarChangeListener(this);
        // Size sliders run from 0 to 50 and start at 15; mask sliders run from 0 to 15 and start
        // at 15. The listeners are attached above, so moving eraseSizeSeek from 0 to 15 already
        // fires onProgressChanged and sets the eraser stroke width to 15. The drawers' setup calls
        // below read these values.
        this.eraseSizeSeek.setMax(50);
        this.eraseSizeSeek.setProgress(15);
        this.blurEraseSizeSeek.setMax(50);
        this.blurEraseSizeSeek.setProgress(15);
        this.eraseMaskSeek.setMax(15);
        this.eraseMaskSeek.setProgress(15);
        this.blurMaskSeek.setMax(15);
        this.blurMaskSeek.setProgress(15);
        // displayBitmap starts as the unblurred scaled original and is replaced when
        // ApplyEffectTask finishes.
        this.displayBitmap = this.originalBitmap;
        this.displayBitmap = ImageUtils.scaleBitmap(this.displayBitmap, (int) this.screenWidth, (int) this.availableHeight);
        this.overlayImage.setImageBitmap(this.displayBitmap);
        this.previewImageView.setImageBitmap(this.originalBitmap);
        if (!(((float) (this.displayBitmap.getHeight() / 2)) > this.displayBitmap.getHeight() / 2)) {

        }
        // The drawers are first set up against the unblurred image; showFilteredBitmap repeats
        // this with the blurred result.
        this.circleView.setup(this.brushOffset, this.displayBitmap, this.overlayImage, this.brushRadius, this.screenWidth);
        this.rectView.setup(this.brushOffset, this.displayBitmap, this.overlayImage, this.brushRadius, this.screenWidth);
        this.eraserView.setup(this.displayBitmap, this.overlayImage, this.brushRadius, this.eraseSizeSeek.getProgress(), this.eraseMaskSeek.getProgress(), true);
        // The blur eraser takes its size from eraseSizeSeek. Both size sliders start at 15, so it
        // gets the same value its own slider would give.
        this.blurEraserView.setup(this.displayBitmap, this.overlayImage, this.brushRadius, this.eraseSizeSeek.getProgress(), this.blurMaskSeek.getProgress(), false);
        this.cutBlurView.setImageBitmap(this.originalBitmap);
        this.cutBlurView.setTouchEnabled(false);
        this.cutBlurView.setMode(3);
        this.cutBlurView.setRadius(20);
        this.cutBlurView.setOffset(0);
        this.cutBlurView.invalidate();
        this.txtInside = (TextView) findViewById(R.id.txtInside);
        this.txtOutside = (TextView) findViewById(R.id.txtOutside);
        // Called only after every drawer and slider above is assigned, because it may start the
        // render task whose result is applied to them.
        initCustomViews();
        resetMenuSelection(R.id.layCircle);
        ((RelativeLayout) findViewById(R.id.lay_cutInside)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.lay_cutOutside)).setOnClickListener(this);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean isUser) {
        switch (seekBar.getId()) {
            case R.id.clear_seek:
                try {
                    if (progress != 0) {
                        // The field is written directly and the view redrawn, so the new width is
                        // used on the next stroke without calling setup again.
                        this.eraserView.strokeWidth = progress;
                        this.eraserView.invalidate();
                        return;
                    }
                    return;
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    return;
                } catch (ArrayIndexOutOfBoundsException e2) {
                    e2.printStackTrace();
                    return;
                } catch (ActivityNotFoundException e3) {
                    e3.printStackTrace();
                    return;
                } catch (Resources.NotFoundException e4) {
                    e4.printStackTrace();
                    return;
                } catch (NullPointerException e5) {
                    e5.printStackTrace();
                    return;
                } catch (StackOverflowError e6) {
                    e6.printStackTrace();
                    return;
                }

            case R.id.clear_seek1:
                try {
                    if (progress != 0) {
                        // Same as the eraser case, for the blur eraser's strokeSize field.
                        this.blurEraserView.strokeSize = progress;
                        this.blurEraserView.invalidate();
                        return;
                    }
                    return;
                } catch (Exception e7) {
                    e7.printStackTrace();
                    return;
                }

            default:
                switch (seekBar.getId()) {
                    case R.id.mask_seek:
                    case R.id.mask_seek1:
                        return;
                    case R.id.seek_box:
                        // All five blur sliders call applyEffectAlpha the same way, so any of them
                        // sets the opacity of the current mode's layer.
                        applyEffectAlpha(progress);
                        return;
                    case R.id.seek_gausian:
                        applyEffectAlpha(progress);
                        return;
                    case R.id.seek_line:
                        applyEffectAlpha(progress);
                        return;
                    case R.id.seek_motion:
                        applyEffectAlpha(progress);
                        return;
                    case R.id.seek_pixcel:
                        applyEffectAlpha(progress);
                        return;
                    default:
                        return;
                }

        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        switch (seekBar.getId()) {
            case R.id.clear_seek:
                return;
            case R.id.clear_seek1:
                return;
            case R.id.mask_seek:

                return;
            case R.id.mask_seek1:

                return;
            default:
                switch (seekBar.getId()) {
                    case R.id.seek_box:
                        return;
                    case R.id.seek_gausian:
                        return;
                    case R.id.seek_line:
                        return;
                    case R.id.seek_motion:
                        return;
                    case R.id.seek_pixcel:
                        return;
                    default:
                        return;
                }

        }
    }
}
