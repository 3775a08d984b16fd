package lanrotra.dslrcamera.camera1;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;

import java.io.File;

import lanrotra.dslrcamera.editor.ACt.EffectsActivity;
import lanrotra.dslrcamera.editor.ACt.MainActivity;

/**
 * Asks the system camera for a full-size photo and hands it to the blur editor, like a gallery
 * pick with request code 3 does.
 */
public class MainActivity_camera extends AppCompatActivity {

    private File photoFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every shot overwrites the same file in the cache directory.
        photoFile = new File(getCacheDir(), "camera.jpg");
        // Recreated while the camera is open (the camera app turned the device): wait for its result.
        if (savedInstanceState != null) {
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app writes the photo through this content URI. The authority must be the one
        // the FileProvider is registered under, or getUriForFile throws.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "lanrotra.dslrcamera.provider", photoFile));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // onActivityResult does not check this request code, so any result that reaches this
        // screen is treated as the photo.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // The photo is read from photoFile, not from data, because with EXTRA_OUTPUT the
            // camera may return no intent. It is decoded at full size.
            MainActivity.selectedBitmap = BitmapFactory.decodeFile(photoFile.getPath());
            startActivity(new Intent(this, EffectsActivity.class));
        }
        // This runs on cancel too, so backing out of the camera also closes this screen.
        finish();
    }
}
