/*
 * Exercises DashboardActivity, the square-frame editor, under Robolectric with native graphics.
 * open builds it the way the home screen does: the instasquare button starts a picker, a generated
 * JPEG is returned, and the editor is built from the intent MainActivity then starts. The picture
 * appears only after the looper runs. Menus are driven by clicking a menu button and then a
 * RecyclerView row by adapter position. The saved output is checked by decoding the file named in
 * the share intent and comparing colours with a per-channel distance.
 */
package lanrotra.dslrcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

import lanrotra.dslrcamera.editor.ACt.DashboardActivity;
import lanrotra.dslrcamera.editor.ACt.MainActivity;
import lanrotra.dslrcamera.editor.ACt.ShareActivity;

/** Insta square job: the photo in a square frame, its menus, Submit saves the frame and opens the share screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InstaSquareJobTest {

    /** Home button, pick, texture, rotate right, Submit: a square JPEG as wide as the screen, shared by its path. */
    @Test
    public void submitSavesSquareFrameAndOpensShare() throws Exception {
        DashboardActivity a = open(400, 200);
        // The frame is square, with the screen's width as its side, and the saved image has the
        // same size.
        int side = a.getResources().getDisplayMetrics().widthPixels;
        ImageView background = a.findViewById(R.id.imgBackgorund);
        assertNull(background.getDrawable());
        assertTrue(a.findViewById(R.id.lnvAdjust).isShown());

        // Frame row 4 opens the category list, and category row 2 then sets the background
        // drawable to a texture.
        tap(a, R.id.menuback, R.id.recycyclerFrame, 4);
        tapRow(a, R.id.recyclerOptioonsCCat, 2);
        assertNotNull(background.getDrawable());
        // Rotate row 1 turns the picture by 90 degrees before Done and Submit.
        tap(a, R.id.menurotate, R.id.recyclerRotate, 1);
        a.findViewById(R.id.btndone).performClick();
        a.findViewById(R.id.btnSubmit).performClick();

        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // The share screen receives the saved file's path as a plain string extra, not as a Uri.
        String path = share.getStringExtra("FinalURI");
        File file = new File(path);
        assertEquals(new File(Environment.getExternalStorageDirectory(), "DSLRPhoto/Gallery"), file.getParentFile());
        // The saved name is photox_ followed by seven digits.
        assertTrue(file.getName(), file.getName().matches("photox_\\d{7}\\.jpg"));
        Bitmap saved = BitmapFactory.decodeFile(path);
        assertEquals(side, saved.getWidth());
        assertEquals(side, saved.getHeight());
        // The reference colour is the centre pixel of the text_3 drawable, the texture the taps
        // above are expected to select.
        int texture = BitmapFactory.decodeResource(a.getResources(), R.drawable.text_3).getPixel(128, 128);
        // The 2:1 photo, as wide as the frame, turned upright: texture left and right of it, photo at the top.
        assertClose(texture, saved.getPixel(side / 5, side / 2));
        assertClose(texture, saved.getPixel(side * 4 / 5, side / 2));
        assertNotClose(texture, saved.getPixel(side / 2, side / 5));
    }

    /** Each menu's choices and its close: padding, rotation, colour, texture (two-step close), blur. */
    @Test
    public void menusApplyAndCloseUndoes() throws Exception {
        DashboardActivity a = open(400, 300);
        ImageView picture = a.findViewById(R.id.imgPicture);
        ImageView background = a.findViewById(R.id.imgBackgorund);
        View close = a.findViewById(R.id.btnClose);

        tap(a, R.id.menucrop, R.id.recyclerSqureCrop, 1);
        // Padding row 1 gives 30 px on each side and row 2 gives 60 px, so the photo shrinks
        // inside the frame.
        assertEquals(30, picture.getPaddingLeft());
        tapRow(a, R.id.recyclerSqureCrop, 2);
        assertEquals(60, picture.getPaddingTop());
        // The looper runs first so that any posted update to the rows' selection marks has
        // happened before they are read.
        ShadowLooper.idleMainLooper();
        assertTrue(mark(a, R.id.recyclerSqureCrop, 2).isShown());
        assertFalse(mark(a, R.id.recyclerSqureCrop, 1).isShown());
        // Close undoes the menu's effect, here the padding, and goes back from the select menu to
        // the adjust menu.
        close.performClick();
        assertEquals(0, picture.getPaddingBottom());
        assertTrue(a.findViewById(R.id.lnvAdjust).isShown());
        assertEquals(View.GONE, a.findViewById(R.id.lnvSelectMenu).getVisibility());

        tap(a, R.id.menurotate, R.id.recyclerRotate, 1);
        // A second tap on row 1 adds another 90 degrees: 90 + 90 = 180.
        tapRow(a, R.id.recyclerRotate, 1);
        assertEquals(180f, picture.getRotation(), 0f);
        // Row 0 turns the picture back by 90 degrees, but the change shows only after the looper
        // has run for 100 ms.
        tapRow(a, R.id.recyclerRotate, 0);
        assertEquals(180f, picture.getRotation(), 0f);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(90f, picture.getRotation(), 0f);
        close.performClick();
        // Close resets the rotation to 0, however many degrees the taps added.
        assertEquals(0f, picture.getRotation(), 0f);

        // Colour row 2 sets the background view's background to the them_1 colour as a
        // ColorDrawable.
        tap(a, R.id.menucolor, R.id.recyclerColor, 2);
        assertEquals(a.getResources().getColor(R.color.them_1), ((ColorDrawable) background.getBackground()).getColor());
        close.performClick();
        assertNull(background.getBackground());

        tap(a, R.id.menuback, R.id.recycyclerFrame, 1);
        assertEquals(5, ((RecyclerView) a.findViewById(R.id.recycyclerFrame)).getAdapter().getItemCount());
        assertEquals(6, ((RecyclerView) a.findViewById(R.id.recyclerOptioonsCCat)).getAdapter().getItemCount());
        // The texture menu's first close only goes back from the categories to the frame list and
        // keeps the texture; the second close clears it.
        tapRow(a, R.id.recyclerOptioonsCCat, 0);
        assertNotNull(background.getDrawable());
        close.performClick();
        assertTrue(a.findViewById(R.id.recycyclerFrame).isShown());
        assertEquals(a.getString(R.string.background), ((TextView) a.findViewById(R.id.txtMenuTitle)).getText().toString());
        assertNotNull(background.getDrawable());
        close.performClick();
        assertNull(background.getDrawable());
        assertTrue(a.findViewById(R.id.lnvAdjust).isShown());

        a.findViewById(R.id.menublur).performClick();
        // The blurred background appears only later, so the test waits until the view has a
        // drawable.
        assertTrue(TestPhotos.idleUntil(() -> background.getDrawable() != null));
        Bitmap blurred = ((BitmapDrawable) background.getDrawable()).getBitmap();
        Bitmap sharp = ((BitmapDrawable) picture.getDrawable()).getBitmap();
        // The test samples one row across the left quarter: the sharp picture has a contrast over
        // 200 there and the blurred copy under 40, with a mid grey between 80 and 180.
        assertTrue(TestPhotos.contrast(sharp, 0, sharp.getHeight() / 2, sharp.getWidth() / 4, 1) > 200);
        assertTrue(TestPhotos.contrast(blurred, 0, blurred.getHeight() / 2, blurred.getWidth() / 4, 1) < 40);
        int grey = Color.green(blurred.getPixel(blurred.getWidth() / 8, blurred.getHeight() / 2));
        assertTrue("grey " + grey, grey > 80 && grey < 180);
        assertTrue(close.isShown());
        close.performClick();
        assertNull(background.getDrawable());
    }

    /** "More color" opens the picker; OK colours the background with the chosen colour; swatches keep their own tint. */
    @Test
    public void pickedColourReachesBackground() throws Exception {
        DashboardActivity a = open(400, 300);
        tap(a, R.id.menucolor, R.id.recyclerColor, 0);
        RecyclerView colors = a.findViewById(R.id.recyclerColor);
        // Swatch rows carry their colours as colour filters on their icons, so two rows must
        // differ.
        assertNotEquals(icon(colors, 1).getColorFilter(), icon(colors, 2).getColorFilter());

        // Row 0 is "More color", which opens the colour picker as an AlertDialog.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        ViewGroup picker = (ViewGroup) shadowOf(dialog).getView();
        // The picker's fifth child is the swatch that yields Color.GREEN; OK then applies that
        // colour to the background view.
        picker.getChildAt(4).performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog closes through the looper, so the looper runs before the check.
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        ImageView background = a.findViewById(R.id.imgBackgorund);
        assertEquals(Color.GREEN, ((ColorDrawable) background.getBackground()).getColor());
    }

    /** Submit where the gallery folder can't be made (a plain file holds its parent's name): a toast, no share screen. */
    @Test
    public void failedSaveToasts() throws Exception {
        DashboardActivity a = open(400, 300);
        File storage = Environment.getExternalStorageDirectory();
        storage.mkdirs();
        // A plain file named DSLRPhoto makes the Gallery folder under it impossible to create; a
        // true result also shows that no such file existed before.
        assertTrue(new File(storage, "DSLRPhoto").createNewFile());
        // Earlier starts are cleared so that only a start caused by Submit would be found.
        shadowOf(a).clearNextStartedActivities();
        a.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Cannot save image", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    private static Drawable icon(RecyclerView list, int row) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so callers
        // run the looper first.
        return ((ImageView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.imgIcon)).getDrawable();
    }

    private static View mark(Activity a, int list, int row) {
        return ((RecyclerView) a.findViewById(list)).findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.imgSelcted);
    }

    private static DashboardActivity open(int w, int h) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.instasquare).performClick();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(TestPhotos.writeJpeg("square.jpg", w, h))));
        Intent next = shadowOf(main).getNextStartedActivity();
        DashboardActivity a = Robolectric.buildActivity(DashboardActivity.class, next).setup().get();
        ImageView picture = a.findViewById(R.id.imgPicture);
        // The editor is returned only once the picture has a drawable and a laid-out height; if
        // idleUntil gives up, the assertion fails the test.
        assertTrue(TestPhotos.idleUntil(() -> picture.getDrawable() != null && picture.getHeight() > 0));
        return a;
    }

    private static void tap(Activity a, int menu, int list, int row) {
        a.findViewById(menu).performClick();
        tapRow(a, list, row);
    }

    /**
     * The looper runs first because opening a menu lays out its list later; without that, the
     * row's view holder may be missing.
     */
    private static void tapRow(Activity a, int list, int row) {
        ShadowLooper.idleMainLooper();
        RecyclerView view = a.findViewById(list);
        assertTrue(view.isShown());
        view.findViewHolderForAdapterPosition(row).itemView.performClick();
    }

    private static void assertClose(int expected, int actual) {
        // Close means a distance under 30 and not close means over 60, which leaves a gap where
        // both checks fail.
        assertTrue(Integer.toHexString(expected) + " vs " + Integer.toHexString(actual), distance(expected, actual) < 30);
    }

    private static void assertNotClose(int expected, int actual) {
        assertTrue(Integer.toHexString(expected) + " vs " + Integer.toHexString(actual), distance(expected, actual) > 60);
    }

    /**
     * Sums the absolute red, green and blue differences and ignores alpha; 0xFF102030 against
     * 0xFF152A30 gives 5 + 10 + 0 = 15.
     */
    private static int distance(int a, int b) {
        return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b))
                + Math.abs(Color.blue(a) - Color.blue(b));
    }
}
