/*
 * Covers My_Creation_Activity, which lists saved pictures from the DSLRPhoto/Gallery folder in
 * external storage, and the grid of adapter.FilterAdapter. saved places the files, and the gallery
 * is then opened from the home screen or built directly. Its static imagePaths list is read as the
 * listing. Two shadows make the platform answer: AnsweringScanner reports each scan as the MEDIA
 * content Uri, and KeptWallpaper keeps the last bitmap set as wallpaper. answer handles the
 * dialogs by clicking a button and running the posted work.
 */
package lanrotra.dslrcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import lanrotra.dslrcamera.editor.ACt.MainActivity;
import lanrotra.dslrcamera.editor.ACt.My_Creation_Activity;
import lanrotra.dslrcamera.editor.adapter.FilterAdapter;

/** My creations job (the saved pictures' grid and its actions), and adapter.FilterAdapter's grid. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {MyCreationsJobTest.AnsweringScanner.class, MyCreationsJobTest.KeptWallpaper.class})
public class MyCreationsJobTest {

    // The scanner reports this Uri, and the share test expects it back as the sent stream.
    static final Uri MEDIA = Uri.parse("content://media/external/images/media/7");

    /** The media scanner, also answering with a media Uri. */
    @Implements(MediaScannerConnection.class)
    public static class AnsweringScanner extends ShadowMediaScannerConnection {
        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] types,
                MediaScannerConnection.OnScanCompletedListener callback) {
            // Calling through keeps the shadow's record of scanned paths, which the share check
            // reads.
            ShadowMediaScannerConnection.scanFile(context, paths, types, callback);
            // The scan is answered at once with the first path only, so the share intent is built
            // within the click.
            callback.onScanCompleted(paths[0], MEDIA);
        }
    }

    /** Keeps the wallpaper set (Robolectric's ShadowWallpaperManager names an SDK 36 class, absent on 35). */
    @Implements(WallpaperManager.class)
    public static class KeptWallpaper {
        /**
         * The field is static so the test can read the bitmap after the activity has set it.
         */
        static Bitmap bitmap;

        @Implementation
        protected void setBitmap(Bitmap b) {
            bitmap = b;
        }
    }

    /** A w x h JPEG in the gallery folder, as the editors save it. */
    static File saved(String name, int w, int h) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "DSLRPhoto/Gallery/" + name);
        file.getParentFile().mkdirs();
        // TestPhotos writes the JPEG elsewhere and it is moved in; the assertion makes a failed
        // move fail the test.
        assertTrue(TestPhotos.writeJpeg(name, w, h).renameTo(file));
        return file;
    }

    /** From the home screen: two columns, folder listing reversed, thumbnails, full view, share, wallpaper, back. */
    @Test
    public void myCreationsShowsSharesAndSetsWallpaper() throws Exception {
        File[] listed = {saved("photox_0000001.jpg", 200, 100), saved("photox_0000002.jpg", 120, 160)};
        // Re-reading the folder takes the order that File.listFiles returns, and the gallery shows
        // that order reversed.
        listed = listed[0].getParentFile().listFiles();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.ll_MyGallery).performClick();
        My_Creation_Activity gallery = Robolectric.buildActivity(My_Creation_Activity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView grid = gallery.findViewById(R.id.gridview);
        List<String> paths = My_Creation_Activity.imagePaths;
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(Arrays.asList(listed[1].getPath(), listed[0].getPath()), paths);
        assertEquals(2, grid.getChildCount());
        ImageView thumb = grid.getChildAt(0).findViewById(R.id.imgIcon);
        // The wait ends when the thumbnail bitmap has been scaled to the cell's width; its height
        // is then checked against the cell's height.
        assertTrue(TestPhotos.idleUntil(() -> thumb.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth() == thumb.getWidth()));
        assertEquals(thumb.getHeight(), ((BitmapDrawable) thumb.getDrawable()).getBitmap().getHeight());

        grid.getChildAt(1).performClick();
        Dialog full = ShadowDialog.getLatestDialog();
        assertTrue(full.isShowing());
        ImageView big = full.findViewById(R.id.iv_image);
        // Tapping a row opens a dialog showing the full picture decoded at its original size.
        assertTrue(BitmapFactory.decodeFile(paths.get(1)).sameAs(((BitmapDrawable) big.getDrawable()).getBitmap()));
        full.dismiss();

        grid.getChildAt(0).findViewById(R.id.imgShare).performClick();
        // Share asks first; YES scans only that row's file and sends it in a chooser as the
        // scanner's content Uri.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(paths.subList(0, 1), new ArrayList<>(ShadowMediaScannerConnection.getSavedPaths()));
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(MEDIA, send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("image/*", send.getType());
        assertEquals("DSLR Camera Created By : Lanrotra", send.getStringExtra(Intent.EXTRA_TEXT));

        grid.getChildAt(1).findViewById(R.id.imgSetAs).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        // Set-as also asks first; YES sets the decoded picture of row 1 as the wallpaper.
        assertTrue(BitmapFactory.decodeFile(paths.get(1)).sameAs(KeptWallpaper.bitmap));
        assertEquals("Wallpaper Set", ShadowToast.getTextOfLatestToast());

        // Back starts the home screen and finishes the gallery.
        gallery.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());
        assertTrue(gallery.isFinishing());
    }

    /** Only .jpg/.png/.jpeg files over 1024 bytes are listed; a missing folder lists nothing. */
    @Test
    public void galleryFileRules() throws Exception {
        // No folder exists yet at this point, so the list is empty.
        assertEquals(0, open().getAdapter().getItemCount());
        File dir = saved("big.jpg", 64, 64).getParentFile();
        for (String name : new String[]{"a.png", "b.jpeg", "c.gif", "d.txt", "edge.jpg"}) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
                // A 1024-byte file is one byte too small, while 1025 bytes passes the size rule,
                // so the extension is the only filter for the other files.
                out.write(new byte[name.startsWith("edge") ? 1024 : 1025]);
            }
        }
        // big.jpg, a.png and b.jpeg are listed; c.gif, d.txt and the 1024-byte edge.jpg are not.
        assertEquals(3, open().getAdapter().getItemCount());
        // The names are sorted because the listing order depends on the file system.
        assertEquals(Arrays.asList("a.png", "b.jpeg", "big.jpg"), My_Creation_Activity.imagePaths.stream()
                .map(path -> new File(path).getName()).sorted().collect(Collectors.toList()));
    }

    /** Delete asks: NO keeps the file; YES removes file and row; emptying the list toasts "No Image Found..". */
    @Test
    public void deleteAsksAndEmptiesTheList() throws Exception {
        saved("photox_0000001.jpg", 64, 64);
        saved("photox_0000002.jpg", 64, 64);
        RecyclerView grid = open();
        List<String> paths = new ArrayList<>(My_Creation_Activity.imagePaths);
        grid.getChildAt(0).findViewById(R.id.imgDelete).performClick();
        // NO leaves the file on disk and both rows in the grid.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(new File(paths.get(0)).exists());
        assertEquals(2, grid.getChildCount());
        // Row 0 is deleted each time because YES removes it and the other file moves up; the
        // empty-list toast appears only after the second deletion.
        for (int i = 0; i < 2; i++) {
            grid.getChildAt(0).findViewById(R.id.imgDelete).performClick();
            answer(DialogInterface.BUTTON_POSITIVE);
            assertFalse(new File(paths.get(i)).exists());
            assertEquals(1 - i, grid.getChildCount());
            assertEquals(i == 0 ? null : "No Image Found..", ShadowToast.getTextOfLatestToast());
        }
    }

    /** adapter.FilterAdapter in a GridView: 18 cells, the start icon first, then prev1..prev17. */
    @Test
    public void filterAdapterFillsGrid() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GridView grid = new GridView(activity);
        // With six columns all 18 cells are laid out as children, so getChildAt reaches each one.
        grid.setNumColumns(6);
        grid.setAdapter(new FilterAdapter(activity));
        activity.setContentView(grid);
        ShadowLooper.idleMainLooper();
        assertEquals(18, grid.getChildCount());
        for (int i = 0; i < 18; i++) {
            ImageView cell = grid.getChildAt(i).findViewById(R.id.small_filter);
            // Cell 0 shows ic_start and cell i shows prev followed by i, for i from 1 to 17.
            String name = i == 0 ? "ic_start" : "prev" + i;
            int id = activity.getResources().getIdentifier(name, "drawable", activity.getPackageName());
            // A width above 0 shows the cell was laid out, and sameAs compares its bitmap with the
            // drawable's bitmap pixel by pixel.
            assertTrue(name, cell.getWidth() > 0 && ((BitmapDrawable) activity.getDrawable(id)).getBitmap()
                    .sameAs(((BitmapDrawable) cell.getDrawable()).getBitmap()));
        }
    }

    private static RecyclerView open() {
        // Built without an intent, the gallery opens directly and lists the folder's current
        // contents.
        return Robolectric.buildActivity(My_Creation_Activity.class).setup().get().findViewById(R.id.gridview);
    }

    private static void answer(int which) {
        // The looper runs after the click so that the dialog's posted work, such as deleting or
        // sharing, is done before the checks.
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }
}
