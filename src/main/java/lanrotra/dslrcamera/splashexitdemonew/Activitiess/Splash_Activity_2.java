package lanrotra.dslrcamera.splashexitdemonew.Activitiess;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import lanrotra.dslrcamera.R;
import lanrotra.dslrcamera.editor.ACt.MainActivity;

/**
 * Launcher screen: the app name and a Start button that opens the home screen.
 */
public class Splash_Activity_2 extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_2);
        // The request is made every time this screen is created, with code 1. No result is handled
        // here, so Start works whether or not access was granted.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        findViewById(R.id.start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Splash_Activity_2.this, MainActivity.class));
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Finishes every activity of the task, so back here leaves the app.
        finishAffinity();
    }
}
