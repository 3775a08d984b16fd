package lanrotra.dslrcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;

import lanrotra.dslrcamera.editor.ACt.EffectsActivity;
import lanrotra.dslrcamera.editor.ACt.MainActivity;
import lanrotra.dslrcamera.editor.ACt.ShareActivity;

/** Blur editor job, then the rules its tools rest on: edit histories, blur-type flags, brush sizes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = TestPhotos.DecodingMedia.class)
public class BlurEditorJobTest {

    /**
     * Open on glass, turn the focus band upright, pick the simple blur, erase two strokes, undo one,
     * Done: the JPEG with the logo and the share screen.
     */
    @Test
    public void blurEditorSavesAndShares() throws Exception {
        EffectsActivity editor = openEditor(400, 300);
        // The progress dialog shown while the blur variants were built must be dismissed once they
        // are ready.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // A fresh editor starts on the glass kind.
        assertEquals("yes", editor.getSharedPreferences("MY_PREFS_NAME", 0).getString("glass", ""));
        int[] thumbs = {R.id.img11, R.id.img22, R.id.img33, R.id.img44, R.id.img55};
        for (int i = 0; i < thumbs.length; i++) {
            for (int j = i + 1; j < thumbs.length; j++) {
                // All five variant thumbnails must differ from one another.
                assertFalse(bitmap(editor, thumbs[i]).sameAs(bitmap(editor, thumbs[j])));
            }
        }
        // The focus band lies level through the centre; a quarter turn of the finger about its
        // centre, sent through the window as a touch is, stands it upright: sharp above the
        // centre, blurred beside it.
        click(editor, R.id.layRect);
        View band = editor.findViewById(R.id.drawRectView);
        int cx = band.getWidth() / 2, cy = band.getHeight() / 2;
        // With the band level, the 8 × 8 block just above the centre is blurred, so it has low
        // contrast.
        assertTrue(TestPhotos.contrast(frame(editor), cx - 12, 4, 8, 8) < 40);
        int[] at = new int[2];
        band.getLocationInWindow(at);
        // The band must sit below the window top, or the window-space stroke below would miss it.
        assertTrue(at[1] > 0);
        // The finger moves from 100 px right of the centre to 100 px above it, which is a quarter
        // turn about the centre.
        stroke(editor.getWindow().getDecorView(), at[0] + cx + 100, at[1] + cy, at[0] + cx, at[1] + cy - 100);
        Bitmap upright = frame(editor);
        assertTrue(TestPhotos.contrast(upright, cx - 12, 4, 8, 8) > 200);
        assertTrue(TestPhotos.contrast(upright, cx - 110, cy, 8, 8) < 40);
        click(editor, R.id.layBlurType);
        click(editor, R.id.imag_blur_simple);
        click(editor, R.id.layErase);
        stroke(editor.findViewById(R.id.drawEraserView), 20, 60, 140, 60);
        stroke(editor.findViewById(R.id.drawEraserView), 20, 180, 140, 180);
        // The second stroke, at row 180, shows the photo sharp again.
        assertTrue(TestPhotos.contrast(frame(editor), 40, 176, 8, 8) > 200);
        click(editor, R.id.undo);
        // The count updates after the undo, so the test polls instead of reading it once.
        assertTrue(TestPhotos.idleUntil(() -> "1".equals(text(editor, R.id.txt_undo))));

        click(editor, R.id.done);
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        File saved = new File(share.getStringExtra("FinalURI"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "DSLRPhoto/Gallery"), saved.getParentFile());
        assertTrue(saved.getName().matches("photox_\\d{7}\\.jpg"));
        Bitmap jpeg = BitmapFactory.decodeFile(saved.getPath());
        // A 400 × 300 photo saves as 320 × 240, and the stroke rows land on the same rows in the
        // JPEG. The blocks at rows 56 and 176 cover rows 60 and 180.
        assertEquals(320, jpeg.getWidth());
        assertEquals(240, jpeg.getHeight());
        assertTrue(TestPhotos.contrast(jpeg, 40, 56, 8, 8) > 200);
        assertTrue(TestPhotos.contrast(jpeg, 40, 176, 8, 8) < 40);
        // The logo layer lightens the top left corner of the capture, and nothing else.
        Bitmap plain = EffectsActivity.sharedBitmap;
        // The green mean of the 60 × 20 corner block must rise by more than 10. The block in the
        // middle must stay within 3.
        assertTrue(mean(jpeg, 0, 0, 60, 20, 8) > mean(plain, 0, 0, 60, 20, 8) + 10);
        assertEquals(mean(plain, 200, 100, 60, 20, 8), mean(jpeg, 200, 100, 60, 20, 8), 3);
    }

    /** Eraser, blur-eraser and cut views: undo/redo counts and pixels, and a new edit cuts off the redo steps. */
    @Test
    public void undoRedoHistories() throws Exception {
        EffectsActivity editor = openEditor(400, 300);
        int[][] tools = {
                {R.id.layErase, R.id.drawEraserView, R.id.undo, R.id.redo, R.id.txt_undo, R.id.txt_redo},
                {R.id.layBlurErase, R.id.myBlurEraserView, R.id.undo1, R.id.redo1, R.id.txt_undo1, R.id.txt_redo1},
                {R.id.layCute, R.id.myCutBlurView, R.id.undo2, R.id.redo2, R.id.txt_undo2, R.id.txt_redo2}};
        for (int[] tool : tools) {
            click(editor, tool[0]);
            // cleared[0] stays 0 as the baseline. The edits fall on rows 40, 120 and 200.
            double[] cleared = new double[4];
            for (int i = 1; i <= 3; i++) {
                edit(editor, tool[1], 80 * i - 40);
                cleared[i] = cleared(editor, tool[1]);
                // Each edit must clear more than 1% of the picture beyond the previous one.
                assertTrue(cleared[i] > cleared[i - 1] + 0.01);
            }
            assertEquals("3/0", counts(editor, tool));
            step(editor, tool[2], tool[4], "2");
            step(editor, tool[2], tool[4], "1");
            assertEquals("1/2", counts(editor, tool));
            assertEquals(cleared[1], cleared(editor, tool[1]), 0.003);
            step(editor, tool[3], tool[4], "2");
            assertEquals("2/1", counts(editor, tool));
            assertEquals(cleared[2], cleared(editor, tool[1]), 0.003);
            // This is the same row as the third edit, so the pixels match cleared[3]. The redo
            // step is dropped, which disables redo.
            edit(editor, tool[1], 200);
            assertEquals("3/0", counts(editor, tool));
            assertFalse(editor.findViewById(tool[3]).isEnabled());
            assertEquals(cleared[3], cleared(editor, tool[1]), 0.003);
        }
    }

    /** Each blur kind shows its own seek bar (the alpha) and variant and leaves only its flag "yes"; reopening keeps it. */
    @Test
    public void blurTypeFlags() throws Exception {
        EffectsActivity editor = openEditor(400, 300);
        int[] kinds = {R.id.imag_blur_simple, R.id.imag_blur_line, R.id.imag_blur_glassrine, R.id.imag_blur_box, R.id.imag_blur_pixl};
        int[] thumbs = {R.id.img11, R.id.img22, R.id.img33, R.id.img44, R.id.img55};
        click(editor, R.id.layBlurType);
        for (int i = 0; i < kinds.length; i++) {
            click(editor, kinds[i]);
            assertKind(editor, i);
            assertTrue(bitmap(editor, R.id.overlay_image).sameAs(bitmap(editor, thumbs[i])));
            ((SeekBar) editor.findViewById(SEEKS[i])).setProgress(99 - i);
            assertEquals(100 - i, ((ImageView) editor.findViewById(R.id.overlay_image)).getImageAlpha());
        }
        // The flags persist, so a new editor opens on the kind picked last.
        EffectsActivity reopened = openEditor(400, 300);
        assertKind(reopened, 4);
        assertTrue(bitmap(reopened, R.id.overlay_image).sameAs(bitmap(reopened, R.id.img55)));
    }

    /** The brush radius is half the photo's shorter side; the eraser's size bar sets the stroke width and skips 0. */
    @Test
    public void brushSizes() throws Exception {
        // Each entry is width, height and the expected radius. An odd side rounds down, so 301
        // gives 150.
        int[][] photos = {{301, 500, 150}, {500, 240, 120}, {200, 200, 100}};
        EffectsActivity editor = null;
        for (int[] photo : photos) {
            editor = openEditor(photo[0], photo[1]);
            Field radius = EffectsActivity.class.getDeclaredField("brushRadius");
            radius.setAccessible(true);
            assertEquals(photo[2], radius.getFloat(editor), 0);
        }
        click(editor, R.id.layErase);
        SeekBar size = editor.findViewById(R.id.clear_seek);
        size.setProgress(30);
        // Progress 0 must keep the width set at 30, which the measurement below checks.
        size.setProgress(0);
        stroke(editor.findViewById(R.id.drawEraserView), 20, 100, 180, 100);
        frame(editor);
        Bitmap erased = bitmap(editor, R.id.drawEraserView);
        int width = 0;
        for (int y = 0; y < erased.getHeight(); y++) {
            // Counts the mostly transparent pixels down column 100, which gives the width of the
            // erased line.
            width += Color.alpha(erased.getPixel(100, y)) < 128 ? 1 : 0;
        }
        assertEquals(30, width, 2);
    }

    /** Dragging the dashed ring outwards, then the solid ring inwards, redraws the focus circle during each drag. */
    @Test
    public void focusCircleRedrawsWhileResized() throws Exception {
        EffectsActivity editor = openEditor(400, 300);
        click(editor, R.id.layCircle);
        View circle = editor.findViewById(R.id.drawView);
        Field ring = circle.getClass().getDeclaredField("ringRadius");
        ring.setAccessible(true);
        int r = ring.getInt(circle), cx = circle.getWidth() / 2, cy = circle.getHeight() / 2;
        // The offsets are measured from the starting ring radius. The first drag starts 30 px
        // outside the ring, and the second starts 20 px inside it and ends 40 px inside.
        for (int[] drag : new int[][]{{r + 30, r + 70}, {r - 20, r - 40}}) {
            frame(editor);
            // Drawing a frame clears the dirty flag, so the flag seen after the move proves that
            // the move asked for a redraw.
            assertFalse(circle.isDirty());
            circle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, cx + drag[0], cy, 0));
            circle.dispatchTouchEvent(MotionEvent.obtain(0, 1, MotionEvent.ACTION_MOVE, cx + drag[1], cy, 0));
            assertTrue(circle.isDirty());
            circle.dispatchTouchEvent(MotionEvent.obtain(0, 2, MotionEvent.ACTION_UP, cx + drag[1], cy, 0));
        }
        assertEquals(r - 40, ring.getInt(circle));
    }

    /** A pick that can't be decoded toasts and stays home; a Done where the gallery folder can't be made toasts, no share screen. */
    @Test
    public void unreadablePickAndFailedSaveToast() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Request code 3 is the gallery pick, here pointing at a file that does not exist.
        home.onActivityResult(3, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(home.getCacheDir(), "missing.jpg"))));
        assertEquals("Cannot Retrieve Selected Image", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());

        EffectsActivity editor = openEditor(400, 300);
        File storage = Environment.getExternalStorageDirectory();
        storage.mkdirs();
        // A plain file with the folder's name keeps the gallery folder from being made.
        assertTrue(new File(storage, "DSLRPhoto").createNewFile());
        // Starts left over from opening the editor are cleared, so the check below sees only what
        // Done started.
        shadowOf(editor).clearNextStartedActivities();
        click(editor, R.id.done);
        assertEquals("Cannot save image", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(editor).getNextStartedActivity());
    }

    private static final int[] SEEKS = {R.id.seek_gausian, R.id.seek_motion, R.id.seek_line, R.id.seek_box, R.id.seek_pixcel};

    /** Opens the editor as the home screen's blureditor button and the gallery do, and waits for the blur variants. */
    private static EffectsActivity openEditor(int w, int h) throws Exception {
        File photo = TestPhotos.writeJpeg("blur.jpg", w, h);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.blureditor).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(3, pick.requestCode);
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        EffectsActivity editor = Robolectric.buildActivity(EffectsActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // The thumbnail of the last variant is set last, so once it appears all five are ready.
        assertTrue(TestPhotos.idleUntil(() -> ((ImageView) editor.findViewById(R.id.img55)).getDrawable() != null));
        return editor;
    }

    private static void assertKind(Activity editor, int kind) {
        SharedPreferences flags = editor.getSharedPreferences("MY_PREFS_NAME", 0);
        String[] names = {"simple", "line", "glass", "box", "pixl"};
        for (int j = 0; j < names.length; j++) {
            // An unset flag reads as "no", so it counts as not chosen.
            assertEquals(j == kind ? "yes" : "no", flags.getString(names[j], "no"));
            assertEquals(j == kind ? View.VISIBLE : View.GONE, editor.findViewById(SEEKS[j]).getVisibility());
        }
    }

    /** One edit across the picture at row y: a stroke, or for the cut view a lasso round a band, cut inside. */
    private static void edit(Activity editor, int viewId, int y) {
        if (viewId != R.id.myCutBlurView) {
            stroke(editor.findViewById(viewId), 20, y, 300, y);
            return;
        }
        // The lasso is a band 60 px tall across the picture, centred on row y.
        stroke(editor.findViewById(viewId), 0, y - 30, 320, y - 30, 320, y + 30, 0, y + 30);
        click(editor, R.id.lay_cutInside);
    }

    private static void step(Activity editor, int button, int undoText, String undoCount) throws Exception {
        click(editor, button);
        assertTrue(TestPhotos.idleUntil(() -> undoCount.equals(text(editor, undoText))));
    }

    /** The undo and redo counts shown beside the tool's buttons. */
    private static String counts(Activity editor, int[] tool) {
        return text(editor, tool[4]) + "/" + text(editor, tool[5]);
    }

    private static void click(Activity activity, int id) {
        assertTrue(activity.findViewById(id).performClick());
        ShadowLooper.idleMainLooper();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Bitmap bitmap(Activity activity, int id) {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap();
    }

    /** A finger down at the first (x, y), moving through the others, up at the last. */
    private static void stroke(View view, float... xy) {
        int n = xy.length / 2;
        // n points give n + 1 events. With two points: down at the first, a move to the second,
        // and up there again.
        for (int i = 0; i <= n; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == n ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            int p = 2 * Math.min(i, n - 1);
            view.dispatchTouchEvent(MotionEvent.obtain(0, i, action, xy[p], xy[p + 1], 0));
        }
        ShadowLooper.idleMainLooper();
    }

    /** The picture area as the screen shows it; the drawers burn strokes in while drawing, so two frames. */
    private static Bitmap frame(Activity activity) {
        View picture = activity.findViewById(R.id.complete_image);
        Bitmap shot = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
        picture.draw(new Canvas(shot));
        // The first draw lets the drawers burn strokes in, and the second shows the result.
        picture.draw(new Canvas(shot));
        return shot;
    }

    /** Share of the view's picture erased to transparency, once the screen has drawn it. */
    private static double cleared(Activity editor, int viewId) {
        frame(editor);
        Bitmap b = bitmap(editor, viewId);
        // A fully opaque bitmap gives 0, and a fully transparent one gives 1.
        return 1 - mean(b, 0, 0, b.getWidth(), b.getHeight(), 24) / 255;
    }

    /** Mean of the channel at bit shift (24 alpha, 8 green) over the w x h block at (x, y). */
    private static double mean(Bitmap b, int x, int y, int w, int h, int shift) {
        double sum = 0;
        for (int i = 0; i < w * h; i++) {
            // The shift binds tighter than the mask, so a shift of 8 reads green and 24 reads
            // alpha.
            sum += b.getPixel(x + i % w, y + i / w) >>> shift & 255;
        }
        return sum / (w * h);
    }
}
