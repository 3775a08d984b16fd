/*
 * Edits a working copy of an image by touch, with four tools: a blurred erase brush, a pattern
 * brush, a lasso that clears or keeps the area inside a drawn outline, and a flood fill that makes
 * a tapped color region transparent. Each finished edit is appended to five parallel history
 * lists, and currentIndex marks the last applied entry. Undo and redo reset the image to the first
 * bitmap ever set and replay entries 0 to currentIndex. setImageBitmap must run before touches are
 * handled, since it creates the canvas that every tool draws into. Flood fill runs in an AsyncTask
 * that shows a progress dialog and records the cleared pixels as a history entry.
 */
package lanrotra.dslrcamera.editor.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.AsyncTask;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Vector;

import lanrotra.dslrcamera.R;

public class DrawerCutBlurView extends AppCompatImageView implements View.OnTouchListener {
    /**
     * Static, so it is shared by every instance of the view; holds the color under the last
     * in-bounds flood fill tap.
     */
    private static int pickedColor;
    /**
     * Set by setImageBitmap and used by the flood fill to size its pixel array, so it must match
     * the current working bitmap.
     */
    int imageWidth;
    private TouchModeListener actionListener;
    /**
     * A copy of the first non-null bitmap given to setImageBitmap; undo and redo restart from it
     * before replaying history.
     */
    private Bitmap originalBitmap;
    private int screenWidth;
    private UndoRedoListener undoRedoListener;
    /**
     * Draws into workingBitmap; it stays null until setImageBitmap runs, and onDraw skips all tool
     * drawing while it is null.
     */
    Canvas canvas;
    Context context;
    int imageHeight;
    /**
     * Bitmap coordinates of the last in-bounds flood fill tap, read by FloodFillTask when it
     * starts its fill.
     */
    public Point fillPoint;
    /**
     * Shader applied to the brush in pattern mode by createBrushPaint.
     */
    BitmapShader patternShader;
    /**
     * Start of the current lasso, kept so that ACTION_UP can draw a line back to it and close the
     * outline.
     */
    float lassoStartX;
    float lassoStartY;
    /**
     * Mode codes used by setMode, the history and the listeners: 0 none, 1 erase, 2 flood fill, 3
     * lasso, 4 pattern.
     */
    private int MODE_ERASE = 1;
    private int MODE_LASSO = 3;
    /**
     * The active tool, using the mode codes above; the view starts in erase mode.
     */
    private int mode = 1;
    /**
     * Returned by getLastChangeMode when nothing is applied; its value 0 also serves as the color
     * given to drawColor in drawLassoPath.
     */
    private int noMode = 0;
    private int MODE_PATTERN = 4;
    private int MODE_FLOOD_FILL = 2;
    /**
     * Largest difference allowed in each of red, green and blue for colorsMatch to treat two
     * colors as one region.
     */
    private int threshold = 30;
    /**
     * The bitmap that is shown and edited; setImageBitmap replaces it on each call, including the
     * calls made by undo and redo.
     */
    Bitmap workingBitmap = null;
    /**
     * The pixels from before the latest flood fill; setMode frees it when the tool leaves flood
     * fill.
     */
    Bitmap backupBitmap = null;
    /**
     * One of five parallel history lists (paths, brushWidths, modes, squareBrushes, lassoModes).
     * Every insert and removal touches all five at the same index, so one index describes one
     * edit.
     */
    private ArrayList<Integer> brushWidths = new ArrayList<>();
    private int brushWidth = 18;
    private int rawBrushWidth = 18;
    private ArrayList<Boolean> squareBrushes = new ArrayList<>();
    /**
     * The pixels from before the latest new lasso, so finishLasso can undo the lasso and apply it
     * again with the other mode.
     */
    Bitmap snapshotBitmap = null;
    private ArrayList<Path> paths = new ArrayList<>();
    /**
     * Index of the last applied history entry, or -1 when none is applied; entries after it are
     * redo steps.
     */
    private int currentIndex = -1;
    /**
     * Last touch point moved up by offsetPx, in view coordinates; the cursor is drawn here and the
     * tools work here.
     */
    float touchX = 100.0f;
    /**
     * True once a lasso outline has been closed; undo, redo and setMode clear it, and finishLasso
     * shows a message while it is false.
     */
    private boolean lassoReady = false;
    /**
     * While false, onDraw draws the dashed lasso outline.
     */
    private boolean lassoIdle = true;
    float touchY = 100.0f;
    /**
     * Blur radius of the mask filter that softens the edges of erase strokes and lasso cuts.
     */
    float blurRadius = 100.0f;
    Paint cursorPaint = new Paint();
    /**
     * Lasso mode flag: true clears the inside of the outline, false keeps only the inside; each
     * history entry stores its own copy.
     */
    private boolean lassoMode = true;
    /**
     * Stops a second FloodFillTask from starting before finishFill of the running one.
     */
    private boolean floodFilling = false;
    /**
     * Set by ACTION_DOWN of a new lasso; finishLasso uses it to choose between recording a new
     * entry and applying the last lasso again.
     */
    private boolean lassoInProgress = false;
    private boolean squareBrush = false;
    public boolean autoFill = true;
    public boolean showGuides = true;
    private boolean touchEnabled = true;
    /**
     * Set on every erase or pattern touch event; onDraw then paints currentPath into the bitmap
     * and clears it.
     */
    private boolean redrawPending = false;
    public boolean showCursor = true;
    Paint lassoPaint = new Paint();
    int cursorStrokeWidth = ImageUtils.dpToPx(getContext(), 2);
    private ArrayList<Boolean> lassoModes = new ArrayList<>();
    /**
     * Set by ACTION_MOVE of a stroke; decides whether a stroke cut short by a second finger is
     * kept.
     */
    boolean strokeMoved = false;
    public float maxScale = 8.0f;
    public float minScale = 0.5f;
    private ArrayList<Integer> modes = new ArrayList<>();
    Path lassoPath = new Path();
    Paint overlayPaint = new Paint();
    /**
     * Vertical gap in pixels between the finger and the working point, so the finger does not
     * cover the spot being edited.
     */
    private int offsetPx = 200;
    /**
     * The value last passed to setOffset, returned unchanged by getOffset.
     */
    private int offsetDp = 200;
    private boolean ready = true;
    Paint brushPaint = new Paint();
    public ProgressDialog progressDialog = null;
    float density = 1.0f;
    /**
     * Diameter of the ring cursor in flood fill and lasso modes; init sets it to 50dp in pixels.
     */
    private int cursorSize = 18;
    private int cursorHeight = 18;
    /**
     * The stroke being drawn; set to null once a stroke is recorded or dropped.
     */
    Path currentPath = new Path();
    /**
     * Set by setOffset, setRadius and fill; while true, the next onDraw pass does not paint the
     * pending stroke, and that pass clears it.
     */
    private boolean needsRefresh = false;

    /**
     * The context must be an Activity, because init casts it to read the display metrics.
     */
    public DrawerCutBlurView(Context context) {
        super(context);
        init(context);
    }

    public DrawerCutBlurView(Context context, AttributeSet set) {
        super(context, set);
        init(context);
    }

    /**
     * Builds a new paint for one history entry and also stores it in brushPaint. A round brush
     * strokes the path at the given width, while a square brush fills the rectangles that the path
     * is made of. Erase clears pixels under a blurred mask so the edge fades, and pattern paints
     * white through patternShader. Other modes get no transfer mode or shader.
     */
    private Paint createBrushPaint(int brushMode, int width, boolean square) {
        this.brushPaint = new Paint();
        this.brushPaint.setAlpha(0);
        if (square) {
            this.brushPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            this.brushPaint.setStrokeJoin(Paint.Join.MITER);
            this.brushPaint.setStrokeCap(Paint.Cap.SQUARE);
        } else {
            this.brushPaint.setStyle(Paint.Style.STROKE);
            this.brushPaint.setStrokeJoin(Paint.Join.ROUND);
            this.brushPaint.setStrokeCap(Paint.Cap.ROUND);
            this.brushPaint.setStrokeWidth(width);
        }
        this.brushPaint.setAntiAlias(true);
        if (brushMode == this.MODE_ERASE) {
            this.brushPaint.setColor(0);
            this.brushPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            this.brushPaint.setMaskFilter(new BlurMaskFilter(this.blurRadius, BlurMaskFilter.Blur.NORMAL));
        }
        if (brushMode == this.MODE_PATTERN) {
            this.brushPaint.setColor(Color.WHITE);
            this.brushPaint.setShader(this.patternShader);
        }
        return this.brushPaint;
    }

    private void drawCursor(float x, float y, float rawX, float rawY, Paint paint, boolean visible) {
    }

    private void init(Context context) {
        this.context = context;
        setFocusable(true);
        setFocusableInTouchMode(true);
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        this.screenWidth = metrics.widthPixels;
        this.brushWidth = ImageUtils.dpToPx(this.context, this.brushWidth);
        this.rawBrushWidth = ImageUtils.dpToPx(getContext(), this.brushWidth);
        this.cursorSize = ImageUtils.dpToPx(getContext(), 50);
        this.cursorHeight = ImageUtils.dpToPx(getContext(), 50);
        // The default brush matches the erase brush from createBrushPaint: a round stroke that
        // clears pixels with a blurred edge.
        this.brushPaint.setAlpha(0);
        this.brushPaint.setColor(0);
        this.brushPaint.setStyle(Paint.Style.STROKE);
        this.brushPaint.setStrokeJoin(Paint.Join.ROUND);
        this.brushPaint.setStrokeCap(Paint.Cap.ROUND);
        this.brushPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        this.brushPaint.setMaskFilter(new BlurMaskFilter(this.blurRadius, BlurMaskFilter.Blur.NORMAL));
        this.brushPaint.setAntiAlias(true);
        // With a density of 1 the stroke width is rawBrushWidth unchanged.
        this.brushPaint.setStrokeWidth(scaleByDensity(this.rawBrushWidth, this.density));
        this.cursorPaint = new Paint();
        this.cursorPaint.setAntiAlias(true);
        this.cursorPaint.setColor(Color.GREEN);
        this.cursorPaint.setAntiAlias(true);
        this.cursorPaint.setStyle(Paint.Style.STROKE);
        this.cursorPaint.setStrokeJoin(Paint.Join.MITER);
        this.cursorPaint.setStrokeWidth(scaleByDensity(this.cursorStrokeWidth, this.density));
        this.lassoPaint = new Paint();
        this.lassoPaint.setAntiAlias(true);
        this.lassoPaint.setColor(Color.GREEN);
        this.lassoPaint.setAntiAlias(true);
        this.lassoPaint.setStyle(Paint.Style.STROKE);
        this.lassoPaint.setStrokeJoin(Paint.Join.MITER);
        this.lassoPaint.setStrokeWidth(scaleByDensity(this.cursorStrokeWidth, this.density));
        // Dashes of 10 pixels separated by gaps of 20 pixels, so the lasso outline reads as a
        // guide rather than as part of the image.
        this.lassoPaint.setPathEffect(new DashPathEffect(new float[]{10.0f, 20.0f}, 0.0f));
    }

    /**
     * Applies a lasso path to the working bitmap. When removeInside is true, the inside of the
     * path is cleared. When removeInside is false, only the inside is kept.
     */
    private void drawLassoPath(Path lasso, boolean removeInside) {
        Log.i("testings", removeInside + " New PAth false " + lasso.isEmpty());
        // SRC_IN with a transparent source leaves transparent pixels wherever the blurred path
        // covers existing pixels, so the inside is cleared with a soft edge.
        if (removeInside) {
            Paint newPaint = new Paint();
            newPaint.setAntiAlias(true);
            newPaint.setColor(Color.TRANSPARENT);
            newPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            newPaint.setMaskFilter(new BlurMaskFilter(this.blurRadius, BlurMaskFilter.Blur.NORMAL));
            this.canvas.drawPath(lasso, newPaint);
        } else {
            // Saves the current pixels before the canvas is wiped, since they are needed again as
            // the source of the kept area.
            Bitmap colorBitmap = this.workingBitmap.copy(this.workingBitmap.getConfig(), true);
            new Canvas(colorBitmap).drawBitmap(this.workingBitmap, 0.0f, 0.0f, null);
            // Wipes the whole bitmap to transparent.
            this.canvas.drawColor(this.noMode, PorterDuff.Mode.CLEAR);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setMaskFilter(new BlurMaskFilter(this.blurRadius, BlurMaskFilter.Blur.NORMAL));
            // Draws the blurred outline filled with the paint's default opaque color; it serves as
            // a mask for the next step.
            this.canvas.drawPath(lasso, paint);
            // SRC_IN now draws the saved copy only where the mask has coverage, so only the inside
            // survives, fading at the blurred edge.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            this.canvas.drawBitmap(colorBitmap, 0.0f, 0.0f, paint);
            // The copy is no longer needed once it has been drawn back.
            colorBitmap.recycle();
        }
        // Hides the dashed outline, since the cut is now part of the image.
        this.lassoIdle = true;
    }

    /**
     * Removes every history entry after currentIndex from all five lists, then tells the
     * listeners. Undo is reported as enabled only when an entry is applied, and redo is always
     * disabled with a count of 0. Example: with currentIndex 1 and four entries, index 2 is
     * removed twice and two entries are left.
     */
    private void discardRedoSteps() {
        int size = this.paths.size();
        Log.i("testings", "ClearNextChange Curindx " + this.currentIndex + " Size " + size);
        // index stays fixed because each removal shifts the next entry down into the same slot.
        // The loop ends once the list size reaches currentIndex + 1.
        int index = this.currentIndex + 1;
        while (true) {
            if (size <= index) {
                break;
            }
            Log.i("testings", " indx " + index);
            this.paths.remove(index);
            this.brushWidths.remove(index);
            this.modes.remove(index);
            this.squareBrushes.remove(index);
            this.lassoModes.remove(index);
            size = this.paths.size();
        }
        // The undo count is the number of applied entries, and the redo count is the number of
        // entries left after currentIndex.
        if (this.undoRedoListener != null) {
            this.undoRedoListener.updateUndo(this.currentIndex >= 0, this.currentIndex + 1);
            this.undoRedoListener.updateRedo(false, this.modes.size() - (this.currentIndex + 1));
        }
        if (this.actionListener != null) {
            this.actionListener.onModeChange(this.mode);
        }
    }

    /**
     * Replays entries 0 to currentIndex onto the canvas, each with its own recorded width, shape
     * and lasso mode. The caller must first reset the bitmap through
     * setImageBitmap(originalBitmap), or the edits would be drawn a second time over themselves.
     * This replaces brushPaint and leaves currentPath empty rather than null.
     */
    private void redrawHistory() {
        for (int i = 0; i <= this.currentIndex; i++) {
            // Flood fill entries hold the path of the pixels they cleared, which is cleared again.
            if (this.modes.get(i) == this.MODE_FLOOD_FILL) {
                Paint fillPaint = new Paint();
                fillPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                this.canvas.drawPath(this.paths.get(i), fillPaint);
            }
            if (this.modes.get(i) == this.MODE_ERASE || this.modes.get(i) == this.MODE_PATTERN) {
                // Draws a copy so that the reset below does not empty the stored history path.
                this.currentPath = new Path(this.paths.get(i));
                this.brushPaint = createBrushPaint(this.modes.get(i), this.brushWidths.get(i), this.squareBrushes.get(i));
                this.canvas.drawPath(this.currentPath, this.brushPaint);
                this.currentPath.reset();
            }
            if (this.modes.get(i) == this.MODE_LASSO) {
                Log.i("testings", " onDraw Lassoo ");
                drawLassoPath(new Path(this.paths.get(i)), this.lassoModes.get(i));
            }
        }
    }

    /**
     * Divides a pixel size by density. Example: 36 pixels at density 1.5 gives 24.0, and at
     * density 1 the size is unchanged.
     */
    public float scaleByDensity(int px, float density) {
        return px / density;
    }

    /**
     * Maps (x, y) to an index in the pixel array. For example, with w = 100: (5, 0) gives 5 and
     * (5, 3) gives 305.
     */
    public int pixelIndex(int x, int y, int w) {
        return x + (y * w);
    }

    /**
     * Setting the index to -1 first makes discardRedoSteps remove every entry. The bitmap itself
     * is left as it is.
     */
    public void resetHistory() {
        this.currentIndex = -1;
        discardRedoSteps();
    }

    /**
     * The argument is the lasso mode (clear inside or keep inside), not a tool mode. A new outline
     * is recorded as a history entry. A lasso that was already recorded is applied again to the
     * saved snapshot with the new mode, and its stored flag is overwritten.
     */
    public void finishLasso(boolean mode) {
        this.lassoMode = mode;
        if (this.lassoReady) {
            Log.i("testings", " draw lassso   on up ");
            if (this.lassoInProgress) {
                // The snapshot is taken before the cut, so a later call can go back to these
                // pixels.
                this.snapshotBitmap = this.workingBitmap.copy(this.workingBitmap.getConfig(), true);
                drawLassoPath(this.lassoPath, this.lassoMode);
                this.paths.add(this.currentIndex + 1, new Path(this.lassoPath));
                this.brushWidths.add(this.currentIndex + 1, Integer.valueOf(this.brushWidth));
                // Records the tool mode, which is the lasso code whenever a lasso was drawn; the
                // lasso flag goes in the last list.
                this.modes.add(this.currentIndex + 1, Integer.valueOf(this.mode));
                this.squareBrushes.add(this.currentIndex + 1, Boolean.valueOf(this.squareBrush));
                this.lassoModes.add(this.currentIndex + 1, Boolean.valueOf(this.lassoMode));
                this.currentIndex++;
                // Removes any redo steps that the new entry replaced and updates the listeners.
                discardRedoSteps();
                invalidate();
                this.lassoInProgress = false;
                return;
            }
            Log.i("testings", " New PAth false ");
            // Re-apply the last lasso on the snapshot with the new mode
            setImageBitmap(this.snapshotBitmap);
            drawLassoPath(this.lassoPath, this.lassoMode);
            // Updates the flag stored for the entry, so undo and redo replay the mode that was
            // chosen last.
            this.lassoModes.set(this.currentIndex, Boolean.valueOf(this.lassoMode));
            return;
        }
        // Shown when no closed lasso outline is waiting.
        Toast.makeText(this.context, getResources().getString(R.string.selectPth), Toast.LENGTH_SHORT).show();
    }

    /**
     * Clearing lassoReady stops finishLasso from applying a lasso again after the history has
     * moved.
     */
    public void redo() {
        this.lassoReady = false;
        Log.i("testings", (this.currentIndex + 1 >= this.paths.size()) + " Curindx " + this.currentIndex + " " + this.paths.size());
        if (this.currentIndex + 1 < this.paths.size()) {
            // Restarts from the original and replays up to the next entry. Example: with three
            // entries and currentIndex 0, entries 0 and 1 are replayed and the listener gets an
            // undo count of 2 and a redo count of 1.
            setImageBitmap(this.originalBitmap);
            this.currentIndex++;
            redrawHistory();
            if (this.undoRedoListener != null) {
                this.undoRedoListener.updateUndo(true, this.currentIndex + 1);
                this.undoRedoListener.updateRedo(true, this.modes.size() - (this.currentIndex + 1));
            }
            // Overrides the enabled redo just reported once no entries are left after
            // currentIndex.
            if (this.currentIndex + 1 >= this.paths.size() && this.undoRedoListener != null) {
                this.undoRedoListener.updateRedo(false, this.modes.size() - (this.currentIndex + 1));
            }
        }
    }

    /**
     * Registers or removes this view as its own touch listener, so a disabled view ignores
     * touches.
     */
    public void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
        if (enabled) {
            setOnTouchListener(this);
        } else {
            setOnTouchListener(null);
        }
    }

    public void undo() {
        this.lassoReady = false;
        // The bitmap is reset even when nothing can be undone; it is then already the original
        // image.
        setImageBitmap(this.originalBitmap);
        Log.i("testings", "Performing UNDO Curindx " + this.currentIndex + "  " + this.paths.size());
        if (this.currentIndex >= 0) {
            // Example: with currentIndex 2, the index becomes 1 and entries 0 and 1 are replayed,
            // so the undo count is 2.
            this.currentIndex--;
            redrawHistory();
            Log.i("testings", " Curindx " + this.currentIndex + "  " + this.paths.size());
            if (this.undoRedoListener != null) {
                this.undoRedoListener.updateUndo(true, this.currentIndex + 1);
                this.undoRedoListener.updateRedo(true, this.modes.size() - (this.currentIndex + 1));
            }
            // At -1 no entry is applied, so undo is disabled after the enabled state reported
            // above.
            if (this.currentIndex < 0 && this.undoRedoListener != null) {
                this.undoRedoListener.updateUndo(false, this.currentIndex + 1);
            }
        }
    }

    /**
     * Returns a separate mutable copy, so later edits in the view do not change the bitmap handed
     * out.
     */
    public Bitmap getFinalBitmap() {
        return this.workingBitmap.copy(this.workingBitmap.getConfig(), true);
    }

    /**
     * Gives the mode of the last applied entry, or noMode when the history is empty or fully
     * undone.
     */
    public int getLastChangeMode() {
        if (this.currentIndex < 0) {
            return this.noMode;
        }
        return this.modes.get(this.currentIndex).intValue();
    }

    public int getMode() {
        return this.mode;
    }

    public int getOffset() {
        return this.offsetDp;
    }

    public boolean isLassoInProgress() {
        return this.lassoInProgress;
    }

    /**
     * The base class draws workingBitmap. A pending stroke is painted into the bitmap itself,
     * while the cursors are drawn only on the screen canvas, so they never become part of the
     * image.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.canvas == null) {
            return;
        }
        // Right after a settings change, one pass skips painting. redrawPending stays true, so the
        // stroke is painted on the next pass.
        if (!this.needsRefresh && this.redrawPending) {
            this.brushPaint = createBrushPaint(this.mode, this.brushWidth, this.squareBrush);
            if (this.currentPath != null) {
                this.canvas.drawPath(this.currentPath, this.brushPaint);
            }
            this.redrawPending = false;
        }
        // Flood fill cursor: a ring of diameter cursorSize with a crosshair at the working point,
        // plus a 7dp dot at touchY + offsetPx, which is under the finger.
        if (this.mode == this.MODE_FLOOD_FILL) {
            this.overlayPaint = new Paint();
            this.overlayPaint.setColor(Color.GREEN);
            this.cursorPaint.setStrokeWidth(scaleByDensity(this.cursorStrokeWidth, this.density));
            canvas.drawCircle(this.touchX, this.touchY, this.cursorSize / 2, this.cursorPaint);
            canvas.drawCircle(this.touchX, this.touchY + this.offsetPx, scaleByDensity(ImageUtils.dpToPx(getContext(), 7), this.density), this.overlayPaint);
            this.overlayPaint.setStrokeWidth(scaleByDensity(ImageUtils.dpToPx(getContext(), 1), this.density));
            canvas.drawLine(this.touchX - (this.cursorSize / 2), this.touchY, this.touchX + (this.cursorSize / 2), this.touchY, this.overlayPaint);
            canvas.drawLine(this.touchX, this.touchY - (this.cursorSize / 2), this.touchX, this.touchY + (this.cursorSize / 2), this.overlayPaint);
            this.lassoIdle = true;
        }
        if (this.mode == this.MODE_LASSO) {
            this.overlayPaint = new Paint();
            this.overlayPaint.setColor(Color.GREEN);
            this.cursorPaint.setStrokeWidth(scaleByDensity(this.cursorStrokeWidth, this.density));
            canvas.drawCircle(this.touchX, this.touchY, this.cursorSize / 2, this.cursorPaint);
            canvas.drawCircle(this.touchX, this.touchY + this.offsetPx, scaleByDensity(ImageUtils.dpToPx(getContext(), 7), this.density), this.overlayPaint);
            this.overlayPaint.setStrokeWidth(scaleByDensity(ImageUtils.dpToPx(getContext(), 1), this.density));
            canvas.drawLine(this.touchX - (this.cursorSize / 2), this.touchY, this.touchX + (this.cursorSize / 2), this.touchY, this.overlayPaint);
            canvas.drawLine(this.touchX, this.touchY - (this.cursorSize / 2), this.touchX, this.touchY + (this.cursorSize / 2), this.overlayPaint);
            // The dashed outline is shown only while a lasso is being drawn, not after
            // drawLassoPath has applied it.
            if (!this.lassoIdle) {
                this.lassoPaint.setStrokeWidth(scaleByDensity(this.cursorStrokeWidth, this.density));
                canvas.drawPath(this.lassoPath, this.lassoPaint);
            }
        }
        // The cursor takes the brush shape: a square with side brushWidth, or a circle with radius
        // brushWidth / 2.
        if (this.mode == this.MODE_ERASE || this.mode == this.MODE_PATTERN) {
            this.overlayPaint = new Paint();
            this.overlayPaint.setColor(Color.GREEN);
            this.cursorPaint.setStrokeWidth(scaleByDensity(this.cursorStrokeWidth, this.density));
            if (this.squareBrush) {
                canvas.drawRect(this.touchX - (this.brushWidth / 2), this.touchY - (this.brushWidth / 2), this.touchX + (this.brushWidth / 2), this.touchY + (this.brushWidth / 2), this.cursorPaint);
            } else {
                canvas.drawCircle(this.touchX, this.touchY, this.brushWidth / 2, this.cursorPaint);
            }
            canvas.drawCircle(this.touchX, this.touchY + this.offsetPx, scaleByDensity(ImageUtils.dpToPx(getContext(), 7), this.density), this.overlayPaint);
        }
        this.needsRefresh = false;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getAction();
        if (event.getPointerCount() == 1) {
            if (this.actionListener != null) {
                this.actionListener.onAction(event.getAction());
            }
            if (this.mode == this.MODE_FLOOD_FILL) {
                this.lassoIdle = false;
                // The working point sits above the finger by the offset
                this.touchX = event.getX();
                this.touchY = event.getY() - this.offsetPx;
                switch (action) {
                    case MotionEvent.ACTION_UP:
                        // View coordinates are used directly as bitmap pixel coordinates. Example:
                        // a touch at y 150 with an offset of 200 gives -50 and is ignored.
                        if (this.touchX >= 0.0f && this.touchY >= 0.0f && this.touchX < this.workingBitmap.getWidth() && this.touchY < this.workingBitmap.getHeight()) {
                            this.fillPoint = new Point((int) this.touchX, (int) this.touchY);
                            pickedColor = this.workingBitmap.getPixel((int) this.touchX, (int) this.touchY);
                            // A tap made while a fill is still running is ignored, although
                            // pickedColor and fillPoint are still updated.
                            if (!this.floodFilling) {
                                this.floodFilling = true;
                                new FloodFillTask(pickedColor).execute(new Void[0]);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
            if (this.mode == this.MODE_LASSO) {
                this.touchX = event.getX();
                this.touchY = event.getY() - this.offsetPx;
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        this.lassoInProgress = true;
                        this.lassoIdle = false;
                        this.lassoStartX = this.touchX;
                        this.lassoStartY = this.touchY;
                        this.lassoPath = new Path();
                        this.lassoPath.moveTo(this.touchX, this.touchY);
                        break;
                    case MotionEvent.ACTION_UP:
                        // The outline is closed by a line back to its start point rather than by
                        // Path.close.
                        this.lassoPath.lineTo(this.touchX, this.touchY);
                        this.lassoPath.lineTo(this.lassoStartX, this.lassoStartY);
                        this.lassoReady = true;
                        invalidate();
                        if (this.actionListener != null) {
                            // Tells the listener that an outline is ready; finishLasso then cuts
                            // it.
                            this.actionListener.onModeChange(5);
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        this.lassoPath.lineTo(this.touchX, this.touchY);
                        break;
                    default:
                        // Actions other than down, move and up are not handled and are not
                        // consumed.
                        return false;
                }
                invalidate();
            }
            if (this.mode == this.MODE_ERASE || this.mode == this.MODE_PATTERN) {
                int halfWidth = this.brushWidth / 2;
                this.touchX = event.getX();
                this.touchY = event.getY() - this.offsetPx;
                // Every event lets onDraw paint the growing path into the bitmap, so the stroke
                // appears while it is drawn.
                this.redrawPending = true;
                this.cursorPaint.setStrokeWidth(scaleByDensity(this.cursorStrokeWidth, this.density));
                drawCursor(this.touchX, this.touchY, event.getRawX(), event.getRawY(), this.cursorPaint, true);
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        this.brushPaint.setStrokeWidth(this.brushWidth);
                        this.currentPath = new Path();
                        // A square brush stamps a rectangle of side brushWidth at each event,
                        // while a round brush draws connected line segments.
                        if (this.squareBrush) {
                            float half = halfWidth;
                            this.currentPath.addRect(this.touchX - half, this.touchY - half, this.touchX + half, this.touchY + half, Path.Direction.CW);
                        } else {
                            this.currentPath.moveTo(this.touchX, this.touchY);
                        }
                        invalidate();
                        break;
                    case MotionEvent.ACTION_UP:
                        drawCursor(this.touchX, this.touchY, event.getRawX(), event.getRawY(), this.cursorPaint, false);
                        if (this.currentPath != null) {
                            if (this.squareBrush) {
                                float half = halfWidth;
                                this.currentPath.addRect(this.touchX - half, this.touchY - half, this.touchX + half, this.touchY + half, Path.Direction.CW);
                            } else {
                                this.currentPath.lineTo(this.touchX, this.touchY);
                            }
                            invalidate();
                            // A copy is stored because currentPath is reset just below. The entry
                            // goes at currentIndex + 1, and discardRedoSteps then drops the redo
                            // steps it pushed back.
                            this.paths.add(this.currentIndex + 1, new Path(this.currentPath));
                            this.brushWidths.add(this.currentIndex + 1, Integer.valueOf(this.brushWidth));
                            this.modes.add(this.currentIndex + 1, Integer.valueOf(this.mode));
                            this.squareBrushes.add(this.currentIndex + 1, Boolean.valueOf(this.squareBrush));
                            this.lassoModes.add(this.currentIndex + 1, Boolean.valueOf(this.lassoMode));
                            this.currentPath.reset();
                            this.currentIndex++;
                            discardRedoSteps();
                            // With no path left, onDraw has nothing pending to paint until the
                            // next ACTION_DOWN.
                            this.currentPath = null;
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (this.currentPath != null) {
                            Log.e("movetest", " In Action Move " + this.touchX + " " + this.touchY);
                            if (this.squareBrush) {
                                float half = halfWidth;
                                this.currentPath.addRect(this.touchX - half, this.touchY - half, this.touchX + half, this.touchY + half, Path.Direction.CW);
                            } else {
                                this.currentPath.lineTo(this.touchX, this.touchY);
                            }
                            invalidate();
                            this.strokeMoved = true;
                        }
                        break;
                    default:
                        return false;
                }
            }
        } else if (this.currentPath != null) {
            // A second pointer ends the stroke: keep it if it was drawn, else drop it
            if (this.strokeMoved && (this.mode == this.MODE_ERASE || this.mode == this.MODE_PATTERN)) {
                int halfWidth = this.brushWidth / 2;
                if (this.squareBrush) {
                    float half = halfWidth;
                    this.currentPath.addRect(this.touchX - half, this.touchY - half, this.touchX + half, this.touchY + half, Path.Direction.CW);
                } else {
                    this.currentPath.lineTo(this.touchX, this.touchY);
                }
                invalidate();
                this.paths.add(this.currentIndex + 1, new Path(this.currentPath));
                this.brushWidths.add(this.currentIndex + 1, Integer.valueOf(this.brushWidth));
                this.modes.add(this.currentIndex + 1, Integer.valueOf(this.mode));
                this.squareBrushes.add(this.currentIndex + 1, Boolean.valueOf(this.squareBrush));
                this.lassoModes.add(this.currentIndex + 1, Boolean.valueOf(this.lassoMode));
                this.currentPath.reset();
                this.currentIndex++;
                discardRedoSteps();
                this.currentPath = null;
                this.strokeMoved = false;
            } else {
                // The dropped stroke gets no history entry.
                this.currentPath.reset();
                invalidate();
                this.currentPath = null;
            }
        }
        invalidate();
        drawCursor(this.touchX, this.touchY, event.getRawX(), event.getRawY(), this.cursorPaint, false);
        // Each event handled here is consumed, so the view keeps receiving the rest of the
        // gesture.
        return true;
    }

    public void setActionListener(TouchModeListener listener) {
        this.actionListener = listener;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        if (bm != null) {
            if (this.originalBitmap == null) {
                this.originalBitmap = bm.copy(bm.getConfig(), true);
            }
            this.imageWidth = bm.getWidth();
            this.imageHeight = bm.getHeight();
            this.workingBitmap = Bitmap.createBitmap(this.imageWidth, this.imageHeight, bm.getConfig());
            this.canvas = new Canvas();
            this.canvas.setBitmap(this.workingBitmap);
            this.canvas.drawBitmap(bm, 0.0f, 0.0f, null);
            // Registers the touch listener again each time an image is set, while touch is
            // enabled.
            if (this.touchEnabled) {
                setTouchEnabled(this.touchEnabled);
            }
            super.setImageBitmap(this.workingBitmap);
        }
    }

    /**
     * Leaving flood fill frees the backup of the last fill. Leaving lasso clears the lasso state
     * and frees the snapshot, so finishLasso cannot apply the old outline again.
     */
    public void setMode(int mode) {
        this.mode = mode;
        if (mode != this.MODE_FLOOD_FILL && this.backupBitmap != null) {
            this.backupBitmap.recycle();
            this.backupBitmap = null;
        }
        if (mode != this.MODE_LASSO) {
            this.lassoIdle = true;
            this.lassoReady = false;
            if (this.snapshotBitmap != null) {
                this.snapshotBitmap.recycle();
                this.snapshotBitmap = null;
            }
        }
    }

    /**
     * The dp value is converted to pixels and then divided by density; needsRefresh delays
     * painting of the pending stroke by one pass.
     */
    public void setOffset(int offset) {
        this.offsetDp = offset;
        this.offsetPx = (int) scaleByDensity(ImageUtils.dpToPx(this.context, offset), this.density);
        this.needsRefresh = true;
    }

    /**
     * The radius is given in dp. The new width applies to new strokes and to the cursor, while
     * recorded entries keep their own widths.
     */
    public void setRadius(int radius) {
        this.rawBrushWidth = ImageUtils.dpToPx(getContext(), radius);
        this.brushWidth = (int) scaleByDensity(this.rawBrushWidth, this.density);
        this.needsRefresh = true;
    }

    /**
     * The new threshold is used only by later fills; fills already recorded are not run again.
     */
    public void setThreshold(int threshold) {
        this.threshold = threshold;
        if (this.currentIndex >= 0) {
            Log.i("testings", " Threshold " + threshold + "  " + (this.modes.get(this.currentIndex) == this.MODE_FLOOD_FILL));
        }
    }

    public void setUndoRedoListener(UndoRedoListener listener) {
        this.undoRedoListener = listener;
    }

    /**
     * Receives the enabled state and the count for each button: for undo, the number of applied
     * entries; for redo, the number of entries after them.
     */
    public interface UndoRedoListener {
        void updateRedo(boolean enable, int count);

        void updateUndo(boolean enable, int count);
    }

    /**
     * Fills from fillPoint off the UI thread. onPreExecute shows a dialog that cannot be
     * cancelled, doInBackground runs fill, which changes workingBitmap and the history lists, and
     * onPostExecute dismisses the dialog and redraws.
     */
    private class FloodFillTask extends AsyncTask<Void, Integer, Bitmap> {

        /**
         * Each pixel that the fill cleared, in fill order; fill turns them into the history path.
         */
        Vector<Point> filledPoints;
        int targetColor;

        public FloodFillTask(int targetColor) {
            this.targetColor = targetColor;
        }

        /**
         * Works like the outer method, except that undo is always reported as enabled, since it
         * runs right after an entry has been added.
         */
        private void discardRedoSteps() {
            int size = DrawerCutBlurView.this.paths.size();
            Log.i("testings", " Curindx " + DrawerCutBlurView.this.currentIndex + " Size " + size);
            int index = DrawerCutBlurView.this.currentIndex + 1;
            while (true) {
                if (size <= index) {
                    break;
                }
                Log.i("testings", " indx " + index);
                DrawerCutBlurView.this.paths.remove(index);
                DrawerCutBlurView.this.brushWidths.remove(index);
                DrawerCutBlurView.this.modes.remove(index);
                DrawerCutBlurView.this.squareBrushes.remove(index);
                DrawerCutBlurView.this.lassoModes.remove(index);
                size = DrawerCutBlurView.this.paths.size();
            }
            if (DrawerCutBlurView.this.undoRedoListener != null) {
                DrawerCutBlurView.this.undoRedoListener.updateUndo(true, DrawerCutBlurView.this.currentIndex + 1);
                DrawerCutBlurView.this.undoRedoListener.updateRedo(false, DrawerCutBlurView.this.modes.size() - (DrawerCutBlurView.this.currentIndex + 1));
            }
            if (DrawerCutBlurView.this.actionListener != null) {
                DrawerCutBlurView.this.actionListener.onModeChange(DrawerCutBlurView.this.mode);
            }
        }

        /**
         * Scanline fill over a copy of all pixels, written back once at the end. A target color of
         * 0 leaves the image as it is. Each queued seed that still matches is walked left and then
         * right, and matching pixels above and below are queued. Example: a seed at x 5 in a row
         * where x 2 to 8 match fills 5, 4, 3 and 2, then 6, 7 and 8.
         */
        private void floodFill(Bitmap image, Point point, int targetColor, int replacementColor) {
            if (targetColor != 0) {
                int width = DrawerCutBlurView.this.imageWidth;
                int height = DrawerCutBlurView.this.imageHeight;
                int[] pixels = new int[width * height];
                image.getPixels(pixels, 0, width, 0, 0, width, height);
                LinkedList<Point> queue = new LinkedList<>();
                // Seeds can be queued more than once; a seed that is already filled fails the
                // check below and is skipped.
                queue.add(point);
                while (queue.size() > 0) {
                    Point left = queue.poll();
                    if (colorsMatch(pixels[DrawerCutBlurView.this.pixelIndex(left.x, left.y, width)], targetColor)) {
                        Point right = new Point(left.x + 1, left.y);
                        while (true) {
                            if (left.x <= 0 || !colorsMatch(pixels[DrawerCutBlurView.this.pixelIndex(left.x, left.y, width)], targetColor)) {
                                break;
                            }
                            // colorsMatch never matches 0, so a pixel set to a replacement of 0 is
                            // never visited again.
                            pixels[DrawerCutBlurView.this.pixelIndex(left.x, left.y, width)] = replacementColor;
                            this.filledPoints.add(new Point(left.x, left.y));
                            if (left.y > 0 && colorsMatch(pixels[DrawerCutBlurView.this.pixelIndex(left.x, left.y - 1, width)], targetColor)) {
                                queue.add(new Point(left.x, left.y - 1));
                            }
                            if (left.y < height - 1 && colorsMatch(pixels[DrawerCutBlurView.this.pixelIndex(left.x, left.y + 1, width)], targetColor)) {
                                queue.add(new Point(left.x, left.y + 1));
                            }
                            // left is changed in place while walking left. right was created
                            // earlier for the walk to the right.
                            left.x--;
                        }
                        // The walk stops before column 0, which is filled here when it matches.
                        if (left.y > 0 && left.y < height && colorsMatch(pixels[DrawerCutBlurView.this.pixelIndex(left.x, left.y, width)], targetColor)) {
                            pixels[DrawerCutBlurView.this.pixelIndex(left.x, left.y, width)] = replacementColor;
                            this.filledPoints.add(new Point(left.x, left.y));
                        }
                        while (true) {
                            if (right.x >= width || !colorsMatch(pixels[DrawerCutBlurView.this.pixelIndex(right.x, right.y, width)], targetColor)) {
                                break;
                            }
                            pixels[DrawerCutBlurView.this.pixelIndex(right.x, right.y, width)] = replacementColor;
                            this.filledPoints.add(new Point(right.x, right.y));
                            if (right.y > 0 && colorsMatch(pixels[DrawerCutBlurView.this.pixelIndex(right.x, right.y - 1, width)], targetColor)) {
                                queue.add(new Point(right.x, right.y - 1));
                            }
                            if (right.y < height - 1 && colorsMatch(pixels[DrawerCutBlurView.this.pixelIndex(right.x, right.y + 1, width)], targetColor)) {
                                queue.add(new Point(right.x, right.y + 1));
                            }
                            right.x++;
                        }
                        // The walk ends past the row's end or at a pixel that does not match;
                        // neither is filled.
                        if (right.y > 0 && right.y < height && right.x < width && colorsMatch(pixels[DrawerCutBlurView.this.pixelIndex(right.x, right.y, width)], targetColor)) {
                            pixels[DrawerCutBlurView.this.pixelIndex(right.x, right.y, width)] = replacementColor;
                            this.filledPoints.add(new Point(right.x, right.y));
                        }
                    }
                }
                // The bitmap must have imageWidth by imageHeight pixels for this call to succeed.
                image.setPixels(pixels, 0, width, 0, 0, width, height);
            }
        }

        /**
         * Does nothing when the picked color is 0, so a tap on a transparent pixel records no
         * entry, although finishFill still runs.
         */
        public Bitmap fill(Void... voidArr) {
            if (this.targetColor != 0) {
                this.filledPoints = new Vector<>();
                // A copy of the pixels from before the fill. setMode frees it when leaving flood
                // fill.
                DrawerCutBlurView.this.backupBitmap = DrawerCutBlurView.this.workingBitmap.copy(DrawerCutBlurView.this.workingBitmap.getConfig(), true);
                // A copy of fillPoint is passed because floodFill moves the seed point in place
                // while walking left.
                floodFill(DrawerCutBlurView.this.workingBitmap, new Point(DrawerCutBlurView.this.fillPoint.x, DrawerCutBlurView.this.fillPoint.y), this.targetColor, 0);
                // The fill is stored as a path of the pixels it cleared, so undo and redo can
                // replay it.
                Path fillPath = new Path();
                for (Point p : this.filledPoints) {
                    // One 1x1 rectangle per cleared pixel, so redrawHistory can clear the same
                    // pixels again.
                    fillPath.addRect(p.x, p.y, p.x + 1, p.y + 1, Path.Direction.CW);
                }
                DrawerCutBlurView.this.paths.add(DrawerCutBlurView.this.currentIndex + 1, fillPath);
                // A flood fill entry does not use the brush values, but they are added so that all
                // five lists stay the same length.
                DrawerCutBlurView.this.brushWidths.add(DrawerCutBlurView.this.currentIndex + 1, Integer.valueOf(DrawerCutBlurView.this.brushWidth));
                DrawerCutBlurView.this.modes.add(DrawerCutBlurView.this.currentIndex + 1, Integer.valueOf(DrawerCutBlurView.this.MODE_FLOOD_FILL));
                DrawerCutBlurView.this.squareBrushes.add(DrawerCutBlurView.this.currentIndex + 1, Boolean.valueOf(DrawerCutBlurView.this.squareBrush));
                DrawerCutBlurView.this.lassoModes.add(DrawerCutBlurView.this.currentIndex + 1, Boolean.valueOf(DrawerCutBlurView.this.lassoMode));
                DrawerCutBlurView.this.currentIndex = DrawerCutBlurView.this.currentIndex + 1;
                discardRedoSteps();
                DrawerCutBlurView.this.needsRefresh = true;
                Log.i("testing", "Time : " + this.targetColor + "  " + DrawerCutBlurView.this.currentIndex + "   " + DrawerCutBlurView.this.paths.size());
            }
            return null;
        }

        /**
         * Dismisses the dialog made in onPreExecute, and clears floodFilling so that the next tap
         * can start a fill.
         */
        public void finishFill(Bitmap result) {
            DrawerCutBlurView.this.progressDialog.dismiss();
            DrawerCutBlurView.this.progressDialog = null;
            DrawerCutBlurView.this.invalidate();
            DrawerCutBlurView.this.floodFilling = false;
        }

        /**
         * Color 0 never matches. Equal colors match, and otherwise each of red, green and blue
         * must differ by at most threshold; alpha is not compared. Example with a threshold of 30:
         * red values 100 and 130 match, while 100 and 131 do not.
         */
        public boolean colorsMatch(int c1, int c2) {
            if (c1 == 0 || c2 == 0) {
                return false;
            }
            if (c1 == c2) {
                return true;
            }
            return Math.abs(Color.red(c1) - Color.red(c2)) <= DrawerCutBlurView.this.threshold && Math.abs(Color.green(c1) - Color.green(c2)) <= DrawerCutBlurView.this.threshold && Math.abs(Color.blue(c1) - Color.blue(c2)) <= DrawerCutBlurView.this.threshold;
        }

        @Override
        public Bitmap doInBackground(Void... voids) {
            return fill(voids);
        }

        @Override
        public void onPostExecute(Bitmap result) {
            finishFill(result);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            DrawerCutBlurView.this.progressDialog = new ProgressDialog(DrawerCutBlurView.this.getContext());
            DrawerCutBlurView.this.progressDialog.setMessage("...");
            DrawerCutBlurView.this.progressDialog.setCancelable(false);
            DrawerCutBlurView.this.progressDialog.show();
        }
    }

    /**
     * onAction gets the action of each single-pointer touch event. onModeChange gets the current
     * mode after each history change, and a separate code from onTouch when a lasso outline
     * closes.
     */
    public interface TouchModeListener {
        void onAction(int action);

        void onModeChange(int mode);
    }
}
