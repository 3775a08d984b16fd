/*
 * Finds the launcher activity by resolving a MAIN/LAUNCHER intent limited to the app's package, so
 * the test follows the manifest rather than a hard-coded class. It checks the two storage
 * permissions asked at startup, that Start opens MainActivity, and that the home screen lays out
 * five visible buttons of non-zero size. It saves a PNG of each screen to target/screens.
 */
package lanrotra.dslrcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import lanrotra.dslrcamera.editor.ACt.MainActivity;

/**
 * Start job: the launcher screen asks for the storage permissions, and its Start button opens the
 * home screen with its five buttons.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void launcherStartsHomeScreen() throws Exception {
        // Limiting the query to this package keeps other apps out, so exactly one launcher entry
        // is expected.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0);
        assertEquals(1, launchers.size());
        // asSubclass throws ClassCastException if the manifest's launcher entry is not an
        // Activity.
        Class<? extends Activity> launcherClass =
                Class.forName(launchers.get(0).activityInfo.name).asSubclass(Activity.class);

        Activity splash = Robolectric.buildActivity(launcherClass, main).setup().get();
        // List equality is order-sensitive, so write must be requested before read in one request.
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE),
                Arrays.asList(shadowOf(splash).getLastRequestedPermission().requestedPermissions));
        View start = splash.findViewById(R.id.start);
        assertTrue(start.isShown());
        save(splash, "splash");

        // performClick returns true only when a click listener ran, so this also proves Start has
        // one.
        assertTrue(start.performClick());
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());

        // Robolectric only records the started intent, so the home screen is built from it by
        // hand.
        MainActivity mainActivity = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        for (int id : new int[]{R.id.ll_DSLR, R.id.ll_MyGallery, R.id.camera, R.id.blureditor, R.id.instasquare}) {
            View button = mainActivity.findViewById(id);
            assertNotNull(button);
            assertTrue(button.isShown());
            // A non-zero size shows that layout really ran, not just that the view exists.
            assertTrue(button.getWidth() > 0 && button.getHeight() > 0);
        }
        save(mainActivity, "home");
    }

    /**
     * Draws the whole window into a bitmap. The decor must already be laid out, since createBitmap
     * throws on a zero width or height.
     */
    private static void save(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(shot));
        // The relative path resolves against the test run's working directory, and mkdirs
        // returning false for an existing folder is harmless.
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality argument 100 has no effect.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
