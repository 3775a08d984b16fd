/*
 * Drives the camera flow end to end under Robolectric with native graphics, so real JPEG bytes are
 * decoded. The home screen's camera button starts MainActivity_camera, and the test reads that
 * screen's capture intent from its shadow. It then writes a JPEG through the intent's output Uri,
 * as a camera app would, and delivers the result. The decoded photo is checked in the static
 * MainActivity.selectedBitmap and in the EffectsActivity built from the intent that was started. A
 * second camera screen covers the cancel path.
 */
package lanrotra.dslrcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;

import lanrotra.dslrcamera.camera1.MainActivity_camera;
import lanrotra.dslrcamera.editor.ACt.EffectsActivity;
import lanrotra.dslrcamera.editor.ACt.MainActivity;

/** Camera job: the home screen's camera button, the system camera's photo, the blur editor. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraJobTest {

    /** OK hands the photo the camera wrote to EffectsActivity and finishes; cancel only finishes. */
    @Test
    public void cameraPhotoOpensBlurEditorAndCancelFinishes() throws Exception {
        TestPhotos.forgetFileProviderRoots();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.camera).performClick();
        Intent cameraScreen = shadowOf(home).getNextStartedActivity();
        assertEquals(MainActivity_camera.class.getName(), cameraScreen.getComponent().getClassName());
        shadowOf(home).clearNextStartedActivities();

        ActivityController<MainActivity_camera> controller =
                Robolectric.buildActivity(MainActivity_camera.class, cameraScreen).setup();
        ShadowActivity.IntentForResult capture = shadowOf(controller.get()).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The output Uri is kept because the photo is written through it later, after the screen
        // has been recreated.
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        // The write grant lets the outside camera app write into this content Uri.
        assertTrue((capture.intent.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != 0);
        // Clearing here means the null check after the recreate can only see a capture started by
        // the recreated screen.
        shadowOf(controller.get()).clearNextStartedActivities();

        // The camera app turns the device, so this screen comes back recreated: no second camera.
        controller.recreate();
        MainActivity_camera camera = controller.get();
        assertNull(shadowOf(camera).getNextStartedActivityForResult());

        // The camera writes its JPEG through the content Uri.
        File shot = TestPhotos.writeJpeg("shot.jpg", 320, 240);
        try (OutputStream out = camera.getContentResolver().openOutputStream(output)) {
            out.write(Files.readAllBytes(shot.toPath()));
        }
        // The result is matched to the capture request by its intent; the data is null because the
        // photo travels through the output Uri, not through the result.
        shadowOf(camera).receiveResult(capture.intent, Activity.RESULT_OK, null);
        assertEquals(320, MainActivity.selectedBitmap.getWidth());
        assertEquals(240, MainActivity.selectedBitmap.getHeight());
        Intent editor = shadowOf(camera).getNextStartedActivity();
        assertEquals(EffectsActivity.class.getName(), editor.getComponent().getClassName());
        assertTrue(camera.isFinishing());

        EffectsActivity effects = Robolectric.buildActivity(EffectsActivity.class, editor).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) effects.findViewById(R.id.imageView)).getDrawable()).getBitmap();
        // The editor may scale the photo, so the 4:3 ratio is checked by cross-multiplying: a
        // 160x120 bitmap gives 320 * 120 = 38400 = 240 * 160.
        assertEquals(320 * shown.getHeight(), 240 * shown.getWidth());

        // A fresh screen built from the same intent starts its own capture, and that capture's
        // intent is needed to deliver the cancel.
        MainActivity_camera cancelled = Robolectric.buildActivity(MainActivity_camera.class, cameraScreen).setup().get();
        Intent second = shadowOf(cancelled).getNextStartedActivityForResult().intent;
        shadowOf(cancelled).clearNextStartedActivities();
        shadowOf(cancelled).receiveResult(second, Activity.RESULT_CANCELED, null);
        assertTrue(cancelled.isFinishing());
        assertNull(shadowOf(cancelled).getNextStartedActivity());
    }
}
