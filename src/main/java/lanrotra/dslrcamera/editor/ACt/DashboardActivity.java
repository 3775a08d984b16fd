/*
 * Edits a photo chosen on another screen (MainActivity.selectedUri) inside a square frame, where
 * the photo in imgPicture sits over imgBackground. The menus change the photo's padding or
 * rotation, or fill the background with a color, a texture image or a blurred copy of the photo.
 * onCreate binds views, builds the option lists and wires buttons, in that order. Each menu opener
 * hides the other panels, shows its own list and rebinds the shared close button, so closing
 * undoes only that menu's effect. Submit renders the frame to a bitmap, writes it as a JPEG under
 * external storage and hands the bitmap and path to ShareActivity.
 */
package lanrotra.dslrcamera.editor.ACt;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ParseException;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

import lanrotra.dslrcamera.R;
import lanrotra.dslrcamera.editor.adapter.ColorAdapter;
import lanrotra.dslrcamera.editor.adapter.OptionAdapter;
import lanrotra.dslrcamera.editor.util.BitmapHolder;
import lanrotra.dslrcamera.editor.util.ImageBlender;
import lanrotra.dslrcamera.editor.util.ItemClickListener;
import lanrotra.dslrcamera.editor.util.MenuItem;
import lanrotra.dslrcamera.editor.util.ZoomLayout;

/**
 * View references are kept as fields that every click handler reads; all menus share one title bar
 * (lnvSelectMenu) whose close button gets a new listener on each menu change.
 */
@SuppressLint("WrongConstant")
public class DashboardActivity extends AppCompatActivity {
    private ImageView btnSubmit;
    private ImageView imgBackground, imgPicture;
    private FrameLayout frameMain;
    private LinearLayout lnvAdjust, lnvMain, lnvSelectMenu;
    private TextView txtAdjust, txtMenuTitle;
    private Button btnClose, btnDone;
    public static int requestCode = 201;

    /**
     * Filled with zoomLayout's current scale each time the blurred background finishes loading;
     * both stay at zero until then.
     */
    private float savedScaleX = 0.0f;
    private float savedScaleY = 0.0f;
    boolean dirty = false;
    private float scale = 1.0f;

    ImageView menuCrop, menuColor, menuBack, menuBlur, menuRotate;
    ZoomLayout zoomLayout;
    OptionAdapter squareAdapter, frameAdapter;
    ColorAdapter colorAdapter;

    FrameLayout frame;

    RecyclerView recyclerSquareCrop, recyclerRotate, recyclerColor, recyclerFrame, recyclerOptions;

    /**
     * Returns an int from min to max inclusive: for 1000000 and 5000000, nextInt(4000001) yields 0
     * to 4000000, which is then shifted up by min. A new Random is built on each call.
     */
    private int randomInRange(int min, final int max) {
        return new Random().nextInt((max - min) + 1) + min;
    }

    /**
     * Compresses the bitmap at quality 100 into memory first, then writes those bytes to
     * DSLRPhoto/Gallery/fileName under the external storage root. If the stream cannot open or the
     * write fails, it shows a toast and returns without opening the share screen. The bitmap goes
     * to BitmapHolder and ShareActivity starts only after a successful write.
     */
    private void saveImage(Bitmap toSave, String fileName, Bitmap.CompressFormat format) {
        try {
            String path = Environment.getExternalStorageDirectory().toString();
            FileOutputStream fOut = null;

            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            toSave.compress(format, 100, byteArrayOutputStream);

            File folder = new File(path + "/DSLRPhoto/Gallery/");
            // mkdirs creates DSLRPhoto and Gallery together if either is absent; if it cannot,
            // opening the stream below fails and the toast path runs.
            if (!folder.exists())  folder.mkdirs();

            File imageFile = new File(folder, fileName);

            // createNewFile returns false when the file already exists, and FileOutputStream
            // truncates it anyway, so a repeated name overwrites the earlier image.
            try {
                imageFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                fOut = new FileOutputStream(imageFile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(this, "Cannot save image", Toast.LENGTH_SHORT).show();
                return;
            }

            try {
                fOut.write(byteArrayOutputStream.toByteArray());
                fOut.close();
                Log.e("Success", "Final Image Saved - " + fileName);
            } catch (IOException e) {
                e.printStackTrace();
                // The stream is also closed on the write-failure path, so the file handle is
                // released before the toast.
                try {
                    fOut.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
                Toast.makeText(this, "Cannot save image", Toast.LENGTH_SHORT).show();
                return;
            }

            try {
                // The bitmap is handed over through this static field, and the file path through
                // the FinalURI extra, which is built the same way as the folder above.
                BitmapHolder.finalBitmap = toSave;

                Intent intent = new Intent(DashboardActivity.this, ShareActivity.class);
                intent.putExtra("FinalURI", path + "/DSLRPhoto/Gallery/" + fileName);
                startActivity(intent);

                // Media store values are prepared but never inserted
                ContentValues values = new ContentValues();
                String currentDate = "04/05/2010";
                Date date = new SimpleDateFormat("dd/MM/yyyy").parse(currentDate);
                String reformattedStr = new SimpleDateFormat("MMMM dd, yyyy").format(date);
                values.put(MediaStore.Images.Media.TITLE, fileName);
                values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
                values.put(MediaStore.Images.Media.DESCRIPTION, fileName);
                values.put(MediaStore.Images.ImageColumns.DATE_ADDED, reformattedStr);
                values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, "");
                values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, "");
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/*");
                values.put(MediaStore.Images.ImageColumns.ORIENTATION, 0);
                File parent = imageFile.getParentFile();
                String folderPath = parent.toString().toLowerCase();
                String name = parent.getName().toLowerCase();
                // The bucket id is the hash of the lower-cased folder path, and the bucket name is
                // its lower-cased last segment, so Gallery becomes gallery.
                values.put(MediaStore.Images.ImageColumns.BUCKET_ID, folderPath.hashCode());
                values.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, name);
                values.put(MediaStore.Images.ImageColumns.SIZE, imageFile.length());
                values.put("_data", imageFile.getAbsolutePath());
            } catch (NullPointerException e) {
                // ignored
            } catch (ParseException e) {
                e.printStackTrace();
            } catch (java.text.ParseException e) {
                e.printStackTrace();
            }
        } catch (NullPointerException e) {
            // Any NullPointerException from the steps above, such as a null bitmap reaching
            // compress, ends here with only a log entry.
            Log.e("error", "SAve to disk");
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds every view the handlers use and gives each option list a one-row horizontal grid. It
     * must run before setupMenus and setupButtons, which dereference these fields.
     */
    public void initViews() {
        frame = findViewById(R.id.frame);
        zoomLayout = findViewById(R.id.zoomLayout);

        imgBackground = findViewById(R.id.imgBackgorund);

        btnDone = findViewById(R.id.btndone);

        recyclerSquareCrop = findViewById(R.id.recyclerSqureCrop);
        recyclerRotate = findViewById(R.id.recyclerRotate);
        recyclerColor = findViewById(R.id.recyclerColor);
        recyclerFrame = findViewById(R.id.recycyclerFrame);
        recyclerOptions = findViewById(R.id.recyclerOptioonsCCat);
        frameMain = findViewById(R.id.frameMAin);
        lnvMain = findViewById(R.id.lnvMain);

        recyclerSquareCrop.setLayoutManager(new GridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, false));
        recyclerRotate.setLayoutManager(new GridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, false));
        recyclerColor.setLayoutManager(new GridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, false));
        recyclerFrame.setLayoutManager(new GridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, false));
        recyclerOptions.setLayoutManager(new GridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, false));

        lnvAdjust = findViewById(R.id.lnvAdjust);
        btnSubmit = findViewById(R.id.btnSubmit);
        txtAdjust = findViewById(R.id.txtAdjust);
        lnvSelectMenu = findViewById(R.id.lnvSelectMenu);
        btnClose = findViewById(R.id.btnClose);
        txtMenuTitle = findViewById(R.id.txtMenuTitle);

        imgPicture = findViewById(R.id.imgPicture);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Both sides take the screen width, so frameMain becomes a square as wide as the display;
        // on a 1080-pixel-wide screen it is 1080 by 1080.
        int height = displayMetrics.widthPixels;
        int width = displayMetrics.widthPixels;
        frameMain.getLayoutParams().height = height;
        frameMain.getLayoutParams().width = width;
        frameMain.requestLayout();

        // Caps the photo's height at that same width so it fits within the square.
        imgPicture.setMaxHeight(width);
        imgPicture.requestLayout();

    }

    /**
     * Loads the chosen photo, attaches the five menu-icon handlers and builds the adapters for the
     * crop, rotate, color and background lists. These lists are created once here; only the
     * adapter for a background category's images is rebuilt, on each category tap.
     */
    public void setupMenus() {
        // Glide loads asynchronously, so imgPicture can be empty for a moment after onCreate.
        Glide.with(DashboardActivity.this).asBitmap().load(MainActivity.selectedUri).into(imgPicture);
        menuCrop = findViewById(R.id.menucrop);
        menuCrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frame.setVisibility(View.VISIBLE);
                showCropMenu();
            }
        });

        menuColor = findViewById(R.id.menucolor);
        menuColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frame.setVisibility(View.VISIBLE);
                showColorMenu();
            }
        });

        menuBack = findViewById(R.id.menuback);
        menuBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frame.setVisibility(View.VISIBLE);
                showBackgroundMenu();
            }
        });

        menuBlur = findViewById(R.id.menublur);
        menuBlur.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The blur shows no list, so the panel frame is hidden here, whereas the other
                // menu icons make it visible.
                frame.setVisibility(View.GONE);
                // Shows the title bar, so its close button can drop the blur.
                resetPanels();
                imgBackground.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The photo is loaded into imgPicture again, this time through a listener;
                // returning false from both callbacks lets Glide still set the image on its
                // target.
                Glide.with(DashboardActivity.this)
                        .load(MainActivity.selectedUri)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                return false;
                            }
                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                savedScaleX = zoomLayout.getScaleX();
                                savedScaleY = zoomLayout.getScaleY();
                                // The decoded photo is passed to ImageBlender.blur and the result
                                // is set as the background bitmap behind the sharp copy.
                                imgBackground.setImageBitmap(ImageBlender.blur(((BitmapDrawable) resource).getBitmap(), 1.0f, 60));
                                return false;
                            }
                        })
                        .into(imgPicture);

                // Rebinds the shared close button so that closing the blur clears the background
                // image and returns to the main icons.
                btnClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        imgBackground.setImageResource(0);
                        showMainMenu();
                    }
                });
            }
        });

        menuRotate = findViewById(R.id.menurotate);
        menuRotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frame.setVisibility(View.VISIBLE);
                showRotateMenu();
            }
        });

        // Three fit levels; the click handler matches them by their resource title text, so the
        // three titles must stay distinct.
        ArrayList<MenuItem> squareAdapterItems = new ArrayList<>();
        squareAdapterItems.add(new MenuItem(R.drawable.icon_square_fit_max, getResources().getString(R.string.square_fit_max)));
        squareAdapterItems.add(new MenuItem(R.drawable.icon_square_fit_mid, getResources().getString(R.string.square_fit_mid)));
        squareAdapterItems.add(new MenuItem(R.drawable.icon_square_fit_min, getResources().getString(R.string.square_fit_min)));

        squareAdapter = new OptionAdapter(this, squareAdapterItems);
        recyclerSquareCrop.setAdapter(squareAdapter);

        squareAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(MenuItem model, int position) {
                squareAdapter.setSelectedPosition(position);
                squareAdapter.notifyDataSetChanged();
                // Padding shrinks the photo inside the square: 0 fills it, while 30 or 60 pixels
                // on each side inset it. For example, 60 leaves a 960-pixel content area in a
                // 1080-pixel frame.
                if (model.getTitle().equalsIgnoreCase(getResources().getString(R.string.square_fit_max))) {
                    imgPicture.setPadding(0, 0, 0, 0);
                } else if (model.getTitle().equalsIgnoreCase(getResources().getString(R.string.square_fit_mid))) {
                    imgPicture.setPadding(30, 30, 30, 30);
                } else if (model.getTitle().equalsIgnoreCase(getResources().getString(R.string.square_fit_min))) {
                    imgPicture.setPadding(60, 60, 60, 60);
                }
            }
        });

        ArrayList<MenuItem> rotateAdapterItems = new ArrayList<>();
        rotateAdapterItems.add(new MenuItem(R.drawable.icon_rotate_left, getResources().getString(R.string.rotate_left)));
        rotateAdapterItems.add(new MenuItem(R.drawable.icon_rotate_right, getResources().getString(R.string.rotate_right)));

        OptionAdapter rotateAdapter = new OptionAdapter(this, rotateAdapterItems);
        recyclerRotate.setAdapter(rotateAdapter);

        rotateAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(MenuItem model, int position) {
                // Rotation accumulates on the view in 90-degree steps, so two right taps give 180;
                // the close handler set in showRotateMenu sets it back to 0.
                if (model.getTitle().equalsIgnoreCase(getResources().getString(R.string.rotate_left))) {
                    imgPicture.postOnAnimation(new Runnable() {
                        @Override
                        public void run() {
                            imgPicture.setRotation(imgPicture.getRotation() - 90);
                        }
                    });
                } else if (model.getTitle().equalsIgnoreCase(getResources().getString(R.string.rotate_right))) {
                    imgPicture.setRotation(imgPicture.getRotation() + 90);
                }
            }
        });

        // The first entry is matched by its title; the other eleven carry color resource ids with
        // empty titles, and the else branch resolves those ids to colors.
        ArrayList<MenuItem> colorAdapterItems = new ArrayList<>();
        colorAdapterItems.add(new MenuItem(R.drawable.icon_color_filter, getResources().getString(R.string.more_color)));
        colorAdapterItems.add(new MenuItem(R.color.white, ""));
        colorAdapterItems.add(new MenuItem(R.color.them_1, ""));
        colorAdapterItems.add(new MenuItem(R.color.them_2, ""));
        colorAdapterItems.add(new MenuItem(R.color.them_3, ""));
        colorAdapterItems.add(new MenuItem(R.color.them_4, ""));
        colorAdapterItems.add(new MenuItem(R.color.them_5, ""));
        colorAdapterItems.add(new MenuItem(R.color.them_6, ""));
        colorAdapterItems.add(new MenuItem(R.color.them_7, ""));
        colorAdapterItems.add(new MenuItem(R.color.them_8, ""));
        colorAdapterItems.add(new MenuItem(R.color.them_9, ""));
        colorAdapterItems.add(new MenuItem(R.color.them_10, ""));

        colorAdapter = new ColorAdapter(this, colorAdapterItems);
        recyclerColor.setAdapter(colorAdapter);

        colorAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(MenuItem model, int position) {
                colorAdapter.setSelectedPosition(position);
                colorAdapter.notifyDataSetChanged();
                // Clears any texture or blurred image first, so the chosen background color shows
                // through.
                imgBackground.setImageResource(0);
                if (model.getTitle().equalsIgnoreCase(getResources().getString(R.string.more_color))) {
                    imgBackground.setBackgroundColor(position);
                } else {
                    imgBackground.setBackgroundColor(getResources().getColor(model.getResId()));
                }
            }
        });

        // Five background categories, each a MenuItem that carries six drawable sub-items; a
        // category's own icon is the drawable of its first sub-item.
        ArrayList<MenuItem> frameAdapterItems = new ArrayList<>();
        ArrayList<MenuItem> blurBackgroundItems = new ArrayList<>();
        blurBackgroundItems.add(new MenuItem(R.drawable.blur_1, ""));
        blurBackgroundItems.add(new MenuItem(R.drawable.blur_2, ""));
        blurBackgroundItems.add(new MenuItem(R.drawable.blur_3, ""));
        blurBackgroundItems.add(new MenuItem(R.drawable.blur_4, ""));
        blurBackgroundItems.add(new MenuItem(R.drawable.blur_5, ""));
        blurBackgroundItems.add(new MenuItem(R.drawable.blur_6, ""));

        ArrayList<MenuItem> brickWallBackgroundItems = new ArrayList<>();
        brickWallBackgroundItems.add(new MenuItem(R.drawable.wall_1, ""));
        brickWallBackgroundItems.add(new MenuItem(R.drawable.wall_2, ""));
        brickWallBackgroundItems.add(new MenuItem(R.drawable.wall_3, ""));
        brickWallBackgroundItems.add(new MenuItem(R.drawable.wall_4, ""));
        brickWallBackgroundItems.add(new MenuItem(R.drawable.wall_5, ""));
        brickWallBackgroundItems.add(new MenuItem(R.drawable.wall_6, ""));

        ArrayList<MenuItem> floralBackgroundItems = new ArrayList<>();
        floralBackgroundItems.add(new MenuItem(R.drawable.flor_1, ""));
        floralBackgroundItems.add(new MenuItem(R.drawable.flor_2, ""));
        floralBackgroundItems.add(new MenuItem(R.drawable.flor_3, ""));
        floralBackgroundItems.add(new MenuItem(R.drawable.flor_4, ""));
        floralBackgroundItems.add(new MenuItem(R.drawable.flor_5, ""));
        floralBackgroundItems.add(new MenuItem(R.drawable.flor_6, ""));

        ArrayList<MenuItem> loveBackgroundItems = new ArrayList<>();
        loveBackgroundItems.add(new MenuItem(R.drawable.love_1, ""));
        loveBackgroundItems.add(new MenuItem(R.drawable.love_2, ""));
        loveBackgroundItems.add(new MenuItem(R.drawable.love_3, ""));
        loveBackgroundItems.add(new MenuItem(R.drawable.love_4, ""));
        loveBackgroundItems.add(new MenuItem(R.drawable.love_5, ""));
        loveBackgroundItems.add(new MenuItem(R.drawable.love_6, ""));

        ArrayList<MenuItem> textureBackgroundItems = new ArrayList<>();
        textureBackgroundItems.add(new MenuItem(R.drawable.text_1, ""));
        textureBackgroundItems.add(new MenuItem(R.drawable.text_2, ""));
        textureBackgroundItems.add(new MenuItem(R.drawable.text_3, ""));
        textureBackgroundItems.add(new MenuItem(R.drawable.text_4, ""));
        textureBackgroundItems.add(new MenuItem(R.drawable.text_5, ""));
        textureBackgroundItems.add(new MenuItem(R.drawable.text_6, ""));

        frameAdapterItems.add(new MenuItem(R.drawable.blur_1, getResources().getString(R.string.blur), blurBackgroundItems));
        frameAdapterItems.add(new MenuItem(R.drawable.wall_1, getResources().getString(R.string.Brick_Wall), brickWallBackgroundItems));
        frameAdapterItems.add(new MenuItem(R.drawable.flor_1, getResources().getString(R.string.Floral_Bg), floralBackgroundItems));
        frameAdapterItems.add(new MenuItem(R.drawable.love_1, getResources().getString(R.string.Love), loveBackgroundItems));
        frameAdapterItems.add(new MenuItem(R.drawable.text_1, getResources().getString(R.string.Texture), textureBackgroundItems));

        frameAdapter = new OptionAdapter(DashboardActivity.this, frameAdapterItems);
        recyclerFrame.setAdapter(frameAdapter);

        frameAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(MenuItem model, int position) {
                // Swaps the category list for the tapped category's images and shows the category
                // name in the title bar. The background menu's close handler checks for this state
                // to step back.
                hideRecyclers();
                recyclerOptions.setVisibility(View.VISIBLE);

                txtMenuTitle.setText(model.getTitle());

                // A new adapter wraps the tapped category's sub-items on every category tap,
                // replacing the previous one on recyclerOptions.
                final OptionAdapter optionAdapter = new OptionAdapter(DashboardActivity.this, model.getItems());
                recyclerOptions.setAdapter(optionAdapter);

                optionAdapter.setOnItemClickListener(new ItemClickListener() {
                    @Override
                    public void onItemClick(MenuItem model, int position) {
                        optionAdapter.setSelectedPosition(position);
                        optionAdapter.notifyDataSetChanged();
                        // Shows the chosen texture image over any background color set earlier,
                        // stretched to the frame even after the blur option set CENTER_CROP.
                        imgBackground.setScaleType(ImageView.ScaleType.FIT_XY);
                        imgBackground.setImageDrawable(getResources().getDrawable(model.getResId()));
                    }
                });
            }
        });
        // Stretches texture images to the frame's size; the blur option switches to CENTER_CROP
        // and a texture tap switches back.
        imgBackground.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    /**
     * Wires submit, plus default close and done handlers that return to the main icons; each menu
     * opener later replaces the close handler with its own.
     */
    public void setupButtons() {
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FrameLayout visibleLayout = frameMain;
                // The drawing cache captures frameMain as currently laid out, including the
                // background, padding and rotation of the photo.
                visibleLayout.setDrawingCacheEnabled(true);
                Bitmap bm = Bitmap.createBitmap(visibleLayout.getDrawingCache());

                // Names the file photox_ followed by a seven-digit random number, for example
                // photox_3141592.jpg.
                saveImage(bm,  "photox_" + randomInRange(1000000, 5000000) +".jpg", Bitmap.CompressFormat.JPEG);
            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMainMenu();
            }
        });

        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMainMenu();
            }
        });
    }

    /**
     * Closing the crop menu resets the padding to 0, undoing whichever fit level was chosen.
     */
    public void showCropMenu() {
        resetPanels();
        recyclerSquareCrop.setVisibility(View.VISIBLE);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgPicture.setPadding(0, 0, 0, 0);
                showMainMenu();
            }
        });
    }

    /**
     * Closing the rotate menu resets the rotation to 0, discarding every step taken in it.
     */
    public void showRotateMenu() {
        resetPanels();
        recyclerRotate.setVisibility(View.VISIBLE);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgPicture.setRotation(0);
                showMainMenu();
            }
        });
    }


    /**
     * Only delegates to the default back behavior.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Inflates the dashboard layout, which must happen before the findViewById calls in the setup
     * methods.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dashboard_activity);

        initViews();
        setupMenus();
        setupButtons();
    }

    /**
     * Closing this menu drops the background color set through it.
     */
    public void showColorMenu() {
        resetPanels();
        recyclerColor.setVisibility(View.VISIBLE);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgBackground.setBackgroundResource(0);
                showMainMenu();
            }
        });
    }

    /**
     * The close button works in two steps. From a category's images, it returns to the category
     * list and restores the Background title. From the category list, it clears the background
     * image and leaves the menu.
     */
    public void showBackgroundMenu() {
        resetPanels();
        recyclerFrame.setVisibility(View.VISIBLE);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recyclerOptions.getVisibility() == View.VISIBLE) {
                    hideRecyclers();
                    recyclerFrame.setVisibility(View.VISIBLE);
                    txtMenuTitle.setText(getResources().getString(R.string.background));
                } else {
                    imgBackground.setImageDrawable(null);
                    showMainMenu();
                }
            }
        });
    }

    /**
     * Returns to the main icon row by hiding every list and the title bar.
     */
    public void showMainMenu() {
        resetPanels();
        lnvSelectMenu.setVisibility(View.GONE);
        lnvAdjust.setVisibility(View.VISIBLE);
    }

    /**
     * Hides every option list and shows the title bar in place of the main icons; each menu opener
     * calls this before showing its own list.
     */
    public void resetPanels() {
        recyclerSquareCrop.setVisibility(View.GONE);
        recyclerRotate.setVisibility(View.GONE);
        recyclerColor.setVisibility(View.GONE);
        recyclerFrame.setVisibility(View.GONE);
        recyclerOptions.setVisibility(View.GONE);
        lnvSelectMenu.setVisibility(View.VISIBLE);
        lnvAdjust.setVisibility(View.GONE);
    }

    /**
     * Hides only the lists and leaves the title bar visible, for moving between lists within one
     * menu.
     */
    public void hideRecyclers() {
        recyclerSquareCrop.setVisibility(View.GONE);
        recyclerRotate.setVisibility(View.GONE);
        recyclerColor.setVisibility(View.GONE);
        recyclerFrame.setVisibility(View.GONE);
        recyclerOptions.setVisibility(View.GONE);
    }
}
