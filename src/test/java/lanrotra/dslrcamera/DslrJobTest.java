/*
 * Walks the DSLR job through the app's activities and uCrop's own UCropActivity, with native
 * graphics and TestPhotos.DecodingMedia so that picked files decode. Each step reads the intent
 * the previous screen started from its shadow, then either feeds it back with receiveResult or
 * builds the next activity from it. The hand-off state lives in static fields that every step
 * checks: MainActivity's dslrFlag, editMode and selectedBitmap, and BitmapHolder's original, final
 * and thumbnail bitmaps. The sizes assume a test screen 320 px wide and 470 px high, as the
 * fitting arithmetic in the tests shows.
 */
package lanrotra.dslrcamera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.GridView;
import android.widget.ImageView;

import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;
import com.yalantis.ucrop.view.UCropView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

import lanrotra.dslrcamera.editor.ACt.DSLRFilterMainActivity;
import lanrotra.dslrcamera.editor.ACt.EffectsActivity;
import lanrotra.dslrcamera.editor.ACt.MainActivity;
import lanrotra.dslrcamera.editor.filters.FilterAdapter;
import lanrotra.dslrcamera.editor.fragment.MainFragment;
import lanrotra.dslrcamera.editor.util.BitmapHolder;

/** DSLR job: pick, uCrop, the filter screen and on to the blur editor. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = TestPhotos.DecodingMedia.class)
public class DslrJobTest {

    /** ll_DSLR -> pick -> uCrop -> filter screen -> a curve -> Next -> EffectsActivity; back goes home. */
    @Test
    public void dslrJob() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.findViewById(R.id.ll_DSLR).performClick());
        // The button click leaves its mode in static fields, which later screens read after the
        // activity that set them has finished.
        assertEquals(1, MainActivity.dslrFlag);
        assertEquals(4, MainActivity.editMode);
        // The pick goes out as a chooser wrapping ACTION_GET_CONTENT for images, so the
        // GET_CONTENT intent is read from the chooser's EXTRA_INTENT.
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(1, pick.requestCode);
        Intent get = pick.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
        assertEquals("image/*", get.getType());

        Uri photo = Uri.fromFile(TestPhotos.writeJpeg("photo.jpg", 640, 480));
        // Returning the picked file's Uri makes MainActivity start uCrop rather than open the
        // photo itself.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(69, crop.requestCode);
        assertEquals(UCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(photo, crop.intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
        Uri output = crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // The crop lands in the cache directory as SampleCropImage.jpg, the same file that is
        // written below with the cropped size.
        assertEquals(Uri.fromFile(new File(main.getCacheDir(), "SampleCropImage.jpg")), output);
        // uCrop is asked for full-quality JPEG output and a free-style crop box, with no fixed
        // aspect ratio set.
        assertEquals("JPEG", crop.intent.getStringExtra(UCrop.Options.EXTRA_COMPRESSION_FORMAT_NAME));
        assertEquals(100, crop.intent.getIntExtra(UCrop.Options.EXTRA_COMPRESSION_QUALITY, 0));
        assertTrue(crop.intent.getBooleanExtra(UCrop.Options.EXTRA_FREE_STYLE_CROP, false));
        assertFalse(crop.intent.hasExtra(UCrop.EXTRA_ASPECT_RATIO_X));
        UCropActivity ucrop = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get();
        // Building UCropActivity from the intent and waiting for its crop view's drawable shows
        // that uCrop can load the input Uri.
        assertTrue(TestPhotos.idleUntil(() -> ((UCropView) ucrop.findViewById(com.yalantis.ucrop.R.id.ucrop)).getCropImageView().getDrawable() != null));

        // uCrop writes its crop to the output Uri; a 600x450 landscape fits a 320 px wide screen as 320x240.
        TestPhotos.writeJpeg("SampleCropImage.jpg", 600, 450);
        // The result carries only the output Uri; MainActivity decodes the file at that Uri and
        // scales it.
        shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        // The 600x450 crop is 4:3, so fitting 600 to the 320 px width gives 450 * 320 / 600 = 240.
        assertEquals(320, BitmapHolder.originalBitmap.getWidth());
        assertEquals(240, BitmapHolder.originalBitmap.getHeight());
        Intent filterIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(DSLRFilterMainActivity.class.getName(), filterIntent.getComponent().getClassName());
        assertEquals(output, filterIntent.getData());
        // The main looper runs for a second before the finish check, so a finish posted with a
        // delay also counts.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(main.isFinishing());

        // A rotation recreates the screen: the restored filter fragment stays the only one.
        DSLRFilterMainActivity screen = Robolectric.buildActivity(DSLRFilterMainActivity.class, filterIntent).setup().recreate().get();
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.MainContainer) instanceof MainFragment);
        // Counting MainFragment instances catches a second fragment added on top of the one the
        // fragment manager restores.
        assertEquals(1, screen.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof MainFragment).count());
        ImageView image = screen.findViewById(R.id.filter_image);
        // Before any tap the preview shows the original bitmap object itself, not a copy.
        assertSame(BitmapHolder.originalBitmap, shown(image));
        GridView grid = screen.findViewById(R.id.filter_grid);
        assertEquals(46, grid.getAdapter().getCount());
        // Position 5 is a curve filter; the tap builds BitmapHolder.finalBitmap and shows it in
        // place of the original.
        grid.performItemClick(grid.getChildAt(5), 5, 5);
        assertSame(BitmapHolder.finalBitmap, shown(image));
        // Pixel (300, 200) lies inside the 320x240 bitmap, so the filter must have changed real
        // image content.
        assertNotEquals(BitmapHolder.originalBitmap.getPixel(300, 200), BitmapHolder.finalBitmap.getPixel(300, 200));

        assertTrue(screen.findViewById(R.id.next).performClick());
        // Next hands the filtered bitmap on through MainActivity.selectedBitmap rather than
        // through the intent.
        assertSame(BitmapHolder.finalBitmap, MainActivity.selectedBitmap);
        Intent effects = shadowOf(screen).getNextStartedActivity();
        assertEquals(EffectsActivity.class.getName(), effects.getComponent().getClassName());
        EffectsActivity editor = Robolectric.buildActivity(EffectsActivity.class, effects).setup().get();
        assertEquals(BitmapHolder.finalBitmap.getPixel(300, 200), shown(editor.findViewById(R.id.imageView)).getPixel(300, 200));

        // Back on the filter screen starts the home screen explicitly and finishes itself.
        screen.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    /** No picked data, a uCrop error (with and without its throwable) and a crop without output each toast and start nothing. */
    @Test
    public void errorPathsToast() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // onActivityResult is called directly; request 1 with an empty intent has no data Uri to
        // crop.
        main.onActivityResult(1, Activity.RESULT_OK, new Intent());
        assertEquals("Cannot Retrieve Selected Image", ShadowToast.getTextOfLatestToast());
        // For a uCrop error the toast shows the throwable's message, or a generic text when the
        // error extra is absent.
        main.onActivityResult(69, UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, new IllegalStateException("Bad crop")));
        assertEquals("Bad crop", ShadowToast.getTextOfLatestToast());
        main.onActivityResult(69, UCrop.RESULT_ERROR, new Intent());
        assertEquals("Unexpected error", ShadowToast.getTextOfLatestToast());
        // A successful crop whose intent lacks the output Uri also toasts instead of decoding
        // anything.
        main.onActivityResult(69, Activity.RESULT_OK, new Intent());
        assertEquals("Cannot retrieve cropped image", ShadowToast.getTextOfLatestToast());
        // A count of four shows that each call showed exactly one toast.
        assertEquals(4, ShadowToast.shownToastCount());
        // Running the looper for a second lets any delayed start or finish happen before the test
        // asserts that none did.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(main.isFinishing());
    }

    /** A tall crop is fitted by height then width, the thumbnail is 10 % of the full crop; strip and tap select NORMAL or a curve. */
    @Test
    public void filterStripRules() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The flag is set by hand because this test skips the ll_DSLR click that normally sets it.
        MainActivity.dslrFlag = 1;
        Uri crop = Uri.fromFile(TestPhotos.writeJpeg("tall.jpg", 1000, 1100));
        main.onActivityResult(69, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, crop));
        // The thumbnail is made from the full 1000x1100 crop at a tenth of each side, giving
        // 100x110.
        assertEquals(100, BitmapHolder.thumbnail.getWidth());
        assertEquals(110, BitmapHolder.thumbnail.getHeight());
        // 1000x1100 -> 427x470 (screen height) -> 320x352 (screen width).
        assertEquals(320, BitmapHolder.originalBitmap.getWidth());
        assertEquals(352, BitmapHolder.originalBitmap.getHeight());

        DSLRFilterMainActivity screen = Robolectric.buildActivity(DSLRFilterMainActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        GridView grid = screen.findViewById(R.id.filter_grid);
        FilterAdapter adapter = (FilterAdapter) grid.getAdapter();
        // All 46 cells are laid out at once, so getChildAt reaches any position.
        assertEquals(46, grid.getChildCount());
        Bitmap normalCell = shown(grid.getChildAt(0).findViewById(R.id.small_filter));
        Bitmap curveCell = shown(grid.getChildAt(5).findViewById(R.id.small_filter));
        assertEquals(100, curveCell.getWidth());
        // The NORMAL cell at position 0 shows the thumbnail's pixels unchanged, while a curve cell
        // alters them.
        assertArrayEquals(pixels(BitmapHolder.thumbnail), pixels(normalCell));
        assertNotEquals(BitmapHolder.thumbnail.getPixel(80, 50), curveCell.getPixel(80, 50));

        Bitmap original = BitmapHolder.originalBitmap;
        grid.performItemClick(grid.getChildAt(5), 5, 5);
        assertEquals(5, adapter.getSelectedPosition());
        assertNotEquals(original.getPixel(250, 200), BitmapHolder.finalBitmap.getPixel(250, 200));
        // Tapping NORMAL after a curve restores the original pixels and moves the selection back
        // to 0.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEquals(0, adapter.getSelectedPosition());
        assertArrayEquals(pixels(original), pixels(BitmapHolder.finalBitmap));
        assertSame(BitmapHolder.finalBitmap, shown(screen.findViewById(R.id.filter_image)));
    }

    /**
     * Reads the bitmap behind an ImageView; a drawable other than a BitmapDrawable throws a
     * ClassCastException.
     */
    private static Bitmap shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private static int[] pixels(Bitmap bitmap) {
        // Copies every pixel row by row, using the width as stride, so two arrays are equal only
        // for bitmaps of the same size and content.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return pixels;
    }
}
