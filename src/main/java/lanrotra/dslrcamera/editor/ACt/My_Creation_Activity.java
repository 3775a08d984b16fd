/*
 * Lists image files from the DSLRPhoto/Gallery folder on external storage into the static
 * imagePaths list and shows them in a two-column grid through GalleryAdapter. Tapping an item
 * records its position in the static selectedPosition and shows that file in a fullscreen dialog.
 * The list is cleared and reloaded on every onCreate.
 */
package lanrotra.dslrcamera.editor.ACt;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;

import lanrotra.dslrcamera.R;
import lanrotra.dslrcamera.editor.adapter.GalleryAdapter;
import lanrotra.dslrcamera.editor.util.ImageActionListener;

public class My_Creation_Activity extends AppCompatActivity implements ImageActionListener {

    private RecyclerView recyclerView;

    private GalleryAdapter adapter;
    public static int selectedPosition;
    /**
     * Shared static list of file paths. The adapter holds this same list object.
     */
    public static ArrayList<String> imagePaths = new ArrayList<String>();


    /**
     * Walks listFiles() from the end to the start, so paths are added in the reverse of the
     * listing order. It keeps only files larger than 1024 bytes whose path contains ".jpg", ".png"
     * or ".jpeg" anywhere, a case-sensitive substring test. A null listing, when the folder is
     * missing or is not a directory, adds nothing. The method appends without clearing.
     */
    private void loadImagePaths(File folder) {
        String filePath;
        File f = null;

        File[] files = folder.listFiles();

        if (files != null) {
            for (int i = files.length - 1; i >= 0; i--) {
                filePath = files[i].toString();

                f = new File(filePath);

                // Logs the file size in bytes as both the tag and the message.
                Log.d(f.length() + "", f.length() + "");

                if (f.length() > 1024) {

                    if (f.toString().contains(".jpg") || f.toString().contains(".png") || f.toString().contains(".jpeg")) {
                        imagePaths.add(filePath);
                    }
                } else {
                    Log.e("Invalid Image", "Delete Image");
                }
                System.out.println(filePath);

            }
        } else {
            System.out.println("Empty Folder");

        }

    }

    @Override
    public void onItemClick(int position) {

        adapter.selectItem(position);

        selectedPosition = position;

        // Translucent fullscreen dialog sized to the display's pixel metrics. A touch outside it
        // closes it.
        final Dialog dialog = new Dialog(My_Creation_Activity.this, android.R.style.Theme_Translucent);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.activity_full_screen_view);
        dialog.getWindow().setLayout(width, height);
        dialog.setCanceledOnTouchOutside(true);

        ImageView imageView = (ImageView) dialog.findViewById(R.id.iv_image);
        // position must be valid in imagePaths, which holds plain file paths, not content URIs.
        imageView.setImageURI(Uri.parse(imagePaths.get(selectedPosition)));

        dialog.show();

    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(My_Creation_Activity.this, MainActivity.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my__creation);

        recyclerView = (RecyclerView) findViewById(R.id.gridview);

        // The list is static and outlives each activity instance, so without this clear a reload
        // would append duplicate paths.
        imagePaths.clear();
        String dirname ="/DSLRPhoto/Gallery/";

        loadImagePaths(new File(Environment.getExternalStorageDirectory().toString() + dirname));


        // Grid with two columns.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getApplicationContext(), 2);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new GalleryAdapter(this, imagePaths, this);
        recyclerView.setAdapter(adapter);
    }
}
