/*
 * Drives the share screen end to end in Robolectric. A 320 x 240 photo is passed by path in the
 * "FinalURI" extra. The screen must show the photo at full size, run its progress bar to 100 and
 * hide the save frame, and the photo's bytes must be readable through the app's FileProvider URI.
 * Each of the four app buttons is clicked twice: once with activity checking off, to inspect the
 * send intent, and once with it on, where only the registered WhatsApp activity resolves. Share
 * more must open a chooser, and the album button must open My Creations and finish the screen.
 */
package lanrotra.dslrcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;

import lanrotra.dslrcamera.editor.ACt.My_Creation_Activity;
import lanrotra.dslrcamera.editor.ACt.ShareActivity;

/** Share screen job. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareJobTest {

    /** The saved photo, the progress hiding the save frame, the four apps (only WhatsApp installed), Share more, album. */
    @Test
    public void shareScreenShowsPhotoAndSharesIt() throws Exception {
        // FileProvider keeps the folders it first saw in a static cache, and clearing it lets it
        // pick up this test's fresh folders before the screen builds its content URI.
        TestPhotos.forgetFileProviderRoots();
        File photo = MyCreationsJobTest.saved("photox_0000001.jpg", 320, 240);
        Application app = RuntimeEnvironment.getApplication();
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = "com.whatsapp";
        packages.installPackage(info);
        ComponentName whatsapp = new ComponentName("com.whatsapp", "com.whatsapp.ContactPicker");
        packages.addActivityIfNotPresent(whatsapp);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        packages.addIntentFilterForActivity(whatsapp, filter);

        ShareActivity share = Robolectric.buildActivity(ShareActivity.class,
                new Intent(app, ShareActivity.class).putExtra("FinalURI", photo.getPath())).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.ivFinalImage)).getDrawable()).getBitmap();
        assertEquals(320, shown.getWidth());
        assertEquals(240, shown.getHeight());
        ProgressBar progress = share.findViewById(R.id.progressBar);
        // The body is empty on purpose. Each idleUntil call waits up to 50 x 100 ms, so up to four
        // calls give the background save about 20 s to reach 100 before the assert below.
        for (int i = 0; i < 4 && !TestPhotos.idleUntil(() -> progress.getProgress() == 100); i++) {
        }
        assertEquals(100, progress.getProgress());
        assertEquals(View.GONE, share.findViewById(R.id.saveimageframe).getVisibility());

        // This is the URI the screen must put in every share intent, and reading it checks that
        // the provider maps it to exactly the saved file's length.
        Uri uri = Uri.parse("content://lanrotra.dslrcamera.provider/gallery/Gallery/photox_0000001.jpg");
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            assertEquals(photo.length(), in.readAllBytes().length);
        }
        ShadowActivity shadow = shadowOf(share);
        int[] buttons = {R.id.iv_whatsapp, R.id.iv_facebook, R.id.iv_instagram, R.id.iv_Hike};
        String[] names = {"WhatsApp", "Facebook", "Instagram", "Hike"};
        String[] apps = {"com.whatsapp", "com.facebook.katana", "com.instagram.android", "com.bsb.hike"};
        for (int i = 0; i < 4; i++) {
            // With checking off, Robolectric records a started intent even if no installed
            // activity matches, so all four intents can be inspected.
            shadowOf(app).checkActivities(false);
            share.findViewById(buttons[i]).performClick();
            Intent sent = shadow.getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, sent.getAction());
            assertEquals("image/*", sent.getType());
            assertEquals(apps[i], sent.getPackage());
            assertEquals(uri, sent.getParcelableExtra(Intent.EXTRA_STREAM));
            assertEquals("DSLR Camera Created By : Lanrotra", sent.getStringExtra(Intent.EXTRA_TEXT));

            // With checking on, only the WhatsApp intent resolves. For i = 1 to 3 the screen must
            // start nothing and toast, for example, "Facebook doesn't installed".
            shadowOf(app).checkActivities(true);
            // Resetting makes the latest toast null, which is the value expected for WhatsApp at i
            // = 0.
            ShadowToast.reset();
            share.findViewById(buttons[i]).performClick();
            assertEquals(i == 0, shadow.getNextStartedActivity() != null);
            assertEquals(i == 0 ? null : names[i] + " doesn't installed", ShadowToast.getTextOfLatestToast());
        }
        // Checking is turned off again so that the chooser and album intents are recorded whether
        // or not anything resolves them.
        shadowOf(app).checkActivities(false);

        share.findViewById(R.id.iv_Share_More).performClick();
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent under EXTRA_INTENT, and the same provider URI must be
        // its stream.
        assertEquals(uri, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));

        share.findViewById(R.id.album_btn).performClick();
        assertEquals(My_Creation_Activity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertTrue(share.isFinishing());
    }
}
