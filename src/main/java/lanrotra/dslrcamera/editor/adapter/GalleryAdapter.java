/*
 * Shows saved images from a list of file paths in a RecyclerView, loading each thumbnail with
 * Glide and wiring four actions to every row. Tapping a row forwards its position to the
 * ImageActionListener. The share, set-as-wallpaper and delete buttons each ask for YES/NO
 * confirmation in an AlertDialog first. Share scans the file so the media store returns a Uri for
 * it, then opens a send chooser. Wallpaper decodes the file and hands it to WallpaperManager.
 * Delete removes both the file and its path, then refreshes every row. The adapter keeps the
 * caller's list object, so removals made here are visible to the caller.
 */
package lanrotra.dslrcamera.editor.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import lanrotra.dslrcamera.R;
import lanrotra.dslrcamera.editor.util.ImageActionListener;
import lanrotra.dslrcamera.splashexitdemonew.AppConfig;

public class GalleryAdapter extends RecyclerView.Adapter {
    private static LayoutInflater inflater = null;
    private Activity activity;
    ImageActionListener listener;
    ArrayList<String> paths = new ArrayList();
    /**
     * Keyed by row position. The initial capacity is the number of paths at construction.
     */
    SparseBooleanArray checkedItems;

    public class GalleryViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnailView;
        ImageView deleteButton;
        ImageView shareButton;
        ImageView setAsButton;

        public GalleryViewHolder(View view) {
            super(view);
            this.thumbnailView = (ImageView) view.findViewById(R.id.imgIcon);
            this.deleteButton = (ImageView) view.findViewById(R.id.imgDelete);
            this.shareButton = (ImageView) view.findViewById(R.id.imgShare);
            this.setAsButton = (ImageView) view.findViewById(R.id.imgSetAs);
        }
    }

    public GalleryAdapter(Activity activity, ArrayList<String> paths, ImageActionListener listener) {
        this.activity = activity;
        this.paths = paths;
        this.listener = listener;
        inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.checkedItems = new SparseBooleanArray(paths.size());
    }

    /**
     * Reads the screen size, decodes the whole file at ARGB_8888, sets it as the wallpaper and
     * suggests half the screen size. For example, a 1080x1920 display suggests 540x960. An
     * IOException is only printed, and no toast is shown.
     */
    private void setWallpaper(String title, String path) {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this.activity);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            wallpaperManager.setBitmap(BitmapFactory.decodeFile(path, options));
            wallpaperManager.suggestDesiredDimensions(width / 2, height / 2);
            Toast.makeText(this.activity, "Wallpaper Set", Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return this.paths.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int index) {
        return buildViewHolder(viewGroup, index);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder galleryViewHolder, int index) {
        bindView((GalleryViewHolder) galleryViewHolder, index);
    }

    public void shareImage(final String text, String path) {
        // Passing null as the MIME types lets the scanner infer them. The callback supplies the
        // Uri used as the stream extra, so the share intent is built only after the scan finishes.
        MediaScannerConnection.scanFile(this.activity, new String[]{path}, null, new MediaScannerConnection.OnScanCompletedListener() {
            public void onScanCompleted(String str, Uri uri) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_TEXT, text);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                activity.startActivity(Intent.createChooser(intent, "Share Video"));
            }
        });
    }

    /**
     * Listeners are rebuilt on every bind and capture the position as final. A row's handlers stay
     * correct only while the list is not changed without a rebind.
     */
    public void bindView(GalleryViewHolder galleryViewHolder, final int position) {
        galleryViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                listener.onItemClick(position);
            }
        });
        galleryViewHolder.shareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
                alertDialog.setTitle("Confirm Share...");
                alertDialog.setMessage("Are you sure you want Share this?");
                alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The shared caption combines the app and developer names held in
                        // AppConfig.
                        String extraText = AppConfig.appName + " Created By : " + AppConfig.developerName;
                        shareImage(extraText, paths.get(position));
                    }
                });
                alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                alertDialog.show();
            }
        });
        galleryViewHolder.setAsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
                alertDialog.setTitle("Set As Wallpaper...");
                alertDialog.setMessage("Do you want to Set As Wallpaper??");
                alertDialog.setIcon(R.drawable.ic_wallpaper_black_24dp);
                alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        setWallpaper("", paths.get(position));
                        // The list is refreshed after the wallpaper is set so that every row
                        // rebinds.
                        notifyDataSetChanged();
                    }
                });
                alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                alertDialog.show();
            }
        });
        galleryViewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
                alertDialog.setTitle("Confirm Delete...");
                alertDialog.setMessage("Are you sure you want delete this?");
                alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // If the file is already gone, the path is still removed from the list.
                        File file = new File(paths.get(position));
                        if (file.exists()) {
                            file.delete();
                        }
                        // position is an int, so this removes by index. For example, with paths
                        // [a, b, c], deleting position 1 leaves [a, c]. The full refresh that
                        // follows rebinds c's row, so its handlers now capture position 1 instead
                        // of 2.
                        paths.remove(position);
                        notifyDataSetChanged();
                        // A toast is shown once the last image has been deleted.
                        if (paths.size() == 0) {
                            Toast.makeText(activity, "No Image Found..", Toast.LENGTH_LONG).show();
                        }
                    }
                });
                alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                alertDialog.show();
            }
        });
        // The launcher icon is shown as a placeholder until Glide has loaded the file at this
        // path.
        Glide.with(this.activity).load(this.paths.get(position)).apply(RequestOptions.placeholderOf(R.mipmap.ic_launcher)).into(galleryViewHolder.thumbnailView);
        System.gc();
    }

    /**
     * Marks the row at position as checked.
     */
    public void selectItem(int position) {
        checkedItems.put(position, true);
    }

    /**
     * The row is inflated with the parent's context and attachToRoot set to false, because
     * RecyclerView attaches the row itself.
     */
    public GalleryViewHolder buildViewHolder(ViewGroup viewGroup, int index) {
        return new GalleryViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_gallary, viewGroup, false));
    }
}
