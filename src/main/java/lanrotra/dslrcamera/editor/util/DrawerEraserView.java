/*
 * Erases parts of a bitmap shown in an ImageView with finger strokes and keeps an undo and redo
 * history of those strokes. setImageBitmap keeps an editable copy of the input as the untouched
 * original and shows a separate display bitmap; its canvas, drawCanvas, receives the strokes. Each
 * finished gesture is stored as a path plus its width in dp in parallel lists, and currentIndex
 * marks the last stroke in effect. Undo and redo rebuild the display from the original and replay
 * the strokes still in effect, and onDraw replays them again on each redraw outside a gesture.
 */
package lanrotra.dslrcamera.editor.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.ArrayList;

public class DrawerEraserView extends ImageView {

    float strokeScale;
    /**
     * Width in dp for the next stroke. ACTION_DOWN converts it to pixels for erasePaint and
     * ACTION_UP records it with the stroke, so later changes don't alter stored strokes.
     */
    public int strokeWidth;
    Paint erasePaint;
    Bitmap displayBitmap; // Bitmap that erase strokes are drawn onto
    private Bitmap originalBitmap; // Stores the initial image
    Path currentPath; // Current drawing path

    /**
     * Finished strokes in gesture order. Entry i pairs with entry i of strokeWidths and
     * redoStrokeIndices, and entries above currentIndex are undone strokes that redo can bring
     * back.
     */
    private ArrayList<Path> strokePaths;

    /**
     * Index of the last stroke in effect, or -1 when none is. onDraw, undo and redo replay strokes
     * from 0 up to this index.
     */
    private int currentIndex;
    Path historyPath;
    Paint circlePaint;
    Context context;

    int touchX = 0;
    int touchY = 0;
    boolean firstTouch = true;
    boolean drawing = false;

    int eraserRadius = 5;

    private ArrayList<Integer> strokeWidths;
    /**
     * Kept the same length as strokePaths, so its size minus (currentIndex + 1) is the redo count
     * reported to the listener.
     */
    private ArrayList<Integer> redoStrokeIndices;

    private UndoRedoListener undoRedoListener;

    /**
     * Each call passes whether the action is available and how many steps it has.
     */
    public interface UndoRedoListener {
        void onUndoStateChanged(boolean isUndoable, int undoCount);
        void onRedoStateChanged(boolean isRedoable, int redoCount);
    }

    int offsetX = 0;
    int offsetY = 0;

    public DrawerEraserView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.strokeWidths = new ArrayList<>();
        this.strokeWidth = 5;
        this.strokePaths = new ArrayList<>();
        this.currentIndex = -1;
        this.historyPath = new Path();

        this.redoStrokeIndices = new ArrayList<>();
        this.context = context;
        this.currentPath = new Path();

        // Initialize circle paint for touch feedback
        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setDither(true);
        circlePaint.setColor(Color.GREEN);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(DensityUtil.dpToPx(getContext(), 1));

        // Initialize eraser paint for clearing areas
        erasePaint = new Paint();
        // CLEAR mode (set below) makes every pixel under the stroke fully transparent in
        // displayBitmap, so this colour and alpha never show. Round joins and caps give the eraser
        // a rounded tip.
        erasePaint.setAlpha(0);
        erasePaint.setColor(Color.TRANSPARENT);
        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setStrokeJoin(Paint.Join.ROUND);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
        erasePaint.setAntiAlias(true);
        erasePaint.setAntiAlias(true);
        erasePaint.setStrokeWidth(DensityUtil.dpToPx(getContext(), strokeWidth));
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    /**
     * Drops every stroke after currentIndex from all three lists and then reports that no redo is
     * available. Example: with five strokes and currentIndex 1, entries 2, 3 and 4 go, and the
     * undo count sent is 2.
     */
    private void trimRedoStack() {
        int totalSize = strokePaths.size();
        Log.i("testings", " Curindx " + currentIndex + " Size " + totalSize);
        // The index stays at currentIndex + 1 because each removal shifts the next entry into that
        // slot. The loop ends once the re-read size equals currentIndex + 1.
        for (int i = currentIndex + 1; i <totalSize; ) {
            strokePaths.remove(i);
            redoStrokeIndices.remove(i);
            strokeWidths.remove(i);
            totalSize = strokePaths.size();
        }

        if (undoRedoListener != null) {
            // Undo is available only while a stroke is applied; after reset() it is not.
            undoRedoListener.onUndoStateChanged(currentIndex >= 0, (currentIndex + 1));
            undoRedoListener.onRedoStateChanged(false, redoStrokeIndices.size() - (currentIndex + 1));
        }
    }

    // Reset eraser state
    public void reset() {
        // Setting -1 before the trim makes trimRedoStack remove every stroke, so the history ends
        // up empty.
        currentIndex = -1;
        trimRedoStack();
    }

    // Configure eraser with parameters
    public void setup(Bitmap bitmap, ImageView imageView, float scale, int width, int radius, boolean reset) {
        // The width applies from the next ACTION_DOWN. Only when reset is true is the bitmap
        // reloaded through setImageBitmap, which also replaces the original that undo and redo
        // restore.
        Log.e("width now 1", bitmap.getWidth() + " ," + bitmap.getHeight());
        strokeScale = scale;
        strokeWidth = width;
        eraserRadius = radius;
        if (reset) {
            setImageBitmap(bitmap);
        }
        invalidate();
    }

    // Redo the last undone erase action
    public void redo() {
        // Runs only while an undone stroke exists past currentIndex. Example: with three strokes
        // and currentIndex 0, strokes 0 and 1 are replayed onto a fresh copy of the original and
        // currentIndex becomes 1.
        if (currentIndex + 1 < strokePaths.size()) {
            // Restore original bitmap and reapply strokes up to the next index
            setImageBitmap(originalBitmap);
            int endIndex = currentIndex + 1;

            for (int i = 0; i <= endIndex; i++) {
                currentPath = new Path(strokePaths.get(i));
                // Each stroke is replayed with its own recorded width, so erasePaint's width is
                // set again for every stroke.
                erasePaint.setStrokeWidth(DensityUtil.dpToPx(this.getContext(), strokeWidths.get(i)));
                drawCanvas.drawPath(currentPath, erasePaint);
                currentPath.reset();
            }

            currentIndex += 1;

            if (undoRedoListener != null) {
                undoRedoListener.onUndoStateChanged(true, (currentIndex + 1));
                undoRedoListener.onRedoStateChanged(true, redoStrokeIndices.size() - (currentIndex + 1));
            }

            // Once the last stored stroke is back in effect, redo is reported unavailable with a
            // count of zero.
            if (currentIndex + 1 >= strokePaths.size()) {
                if (undoRedoListener != null) {
                    undoRedoListener.onRedoStateChanged(false, (redoStrokeIndices.size() - (currentIndex + 1)));
                }
            }
        }
    }

    // Undo the last erase action
    public void undo() {
        // Rebuilds the display from the original, replays the first currentIndex strokes (leaving
        // out the last one in effect), then steps currentIndex back. Example: with three strokes
        // and currentIndex 2, strokes 0 and 1 are replayed and the index ends at 1, giving an undo
        // count of 2 and a redo count of 1.
        setImageBitmap(originalBitmap);
        int endIndex = currentIndex;
        Log.e("undoChange", "" + endIndex);
        int pathIndex = 0;

        // When currentIndex is 0 or -1, this loop draws nothing and only the original is shown.
        while (endIndex > 0) {
            currentPath = new Path(strokePaths.get(pathIndex));
            erasePaint.setStrokeWidth(DensityUtil.dpToPx(this.getContext(), strokeWidths.get(pathIndex)));
            drawCanvas.drawPath(currentPath, erasePaint);
            currentPath.reset();
            Log.i("testings", endIndex + "  " + pathIndex + " " + strokeWidths.get(pathIndex));
            endIndex--;
            pathIndex++;
        }

        // At -1 nothing is in effect, so the index stays put and the listener is not called.
        if (currentIndex >= 0) {
            currentIndex -= 1;

            if (undoRedoListener != null) {
                undoRedoListener.onUndoStateChanged(true, (currentIndex + 1));
                undoRedoListener.onRedoStateChanged(true, redoStrokeIndices.size() - (currentIndex + 1));
            }

            if (currentIndex < 0) {
                if (undoRedoListener != null) {
                    undoRedoListener.onUndoStateChanged(false, (currentIndex + 1));
                }
            }
        }
    }

    // Canvas backed by displayBitmap
    Canvas drawCanvas;

    // Handle drawing on the view
    @Override
    public void onDraw(Canvas canvas) {
        // super.onDraw shows displayBitmap. The erasing happens on drawCanvas, which writes into
        // that same bitmap.
        super.onDraw(canvas);

        // During a gesture only the live path is applied, plus a green ring at the touch point.
        // Otherwise every stroke through currentIndex is drawn again, and clearing pixels that are
        // already cleared changes nothing.
        if (drawing) {
            // Draw the current erase path
            drawCanvas.drawPath(currentPath, erasePaint);
            // strokeWidth / 2 is integer division in dp, so a width of 5 gives a ring radius of 2
            // dp.
            canvas.drawCircle(touchX, touchY, DensityUtil.dpToPx(context, strokeWidth / 2), circlePaint);
        } else {
            if (currentIndex >= 0) {
                for (int i = 0; i <= currentIndex; i++) {
                    currentPath = new Path(strokePaths.get(i));
                    erasePaint.setStrokeWidth(DensityUtil.dpToPx(this.getContext(), strokeWidths.get(i)));
                    drawCanvas.drawPath(currentPath, erasePaint);
                    currentPath.reset();
                }
            }
        }
    }

    @Override
    public void onSizeChanged(int newWidth, int newHeight, int oldWidth, int oldHeight) {
        super.onSizeChanged(newWidth, newHeight, oldWidth, oldHeight);
    }

    // Handle touch events for erasing
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float[] displayPoint = new float[2];
        displayPoint[0] = event.getX();
        displayPoint[1] = event.getY();

        // Coordinates are cut to whole pixels before they go into the paths.
        float xCoord = (int) event.getX();
        float yCoord = (int) event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                erasePaint.setStrokeWidth(DensityUtil.dpToPx(this.getContext(), strokeWidth));
                touchX = (int) displayPoint[0];
                touchY = (int) displayPoint[1];
                currentPath = new Path();
                currentPath.moveTo(xCoord, yCoord);
                // The one-pixel segment gives the path length, so a tap without movement still
                // clears a round spot under the round cap.
                currentPath.lineTo(xCoord + 1, yCoord + 1);
                historyPath.moveTo(xCoord, yCoord);
                drawing = true;
                // firstTouch stays true through the moves, so touchX and touchY follow the finger
                // and the ring tracks it until the lift clears the flag.
                firstTouch = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (firstTouch) {
                    touchX = (int) displayPoint[0];
                    touchY = (int) displayPoint[1];
                }
                historyPath.lineTo(xCoord, yCoord);
                currentPath.lineTo(xCoord, yCoord);
                break;
            // A cancelled gesture keeps and records the stroke drawn so far, as a lift does.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                historyPath.lineTo(xCoord, yCoord);
                currentPath.lineTo(xCoord, yCoord);
                if (firstTouch) {
                    touchX = (int) displayPoint[0];
                    touchY = (int) displayPoint[1];
                    firstTouch = false;
                }
                invalidate();
                // The new stroke is inserted right after currentIndex, any undone strokes shift
                // up, and trimRedoStack then drops them. Example: three strokes with currentIndex
                // 0 become [0, new, old1, old2], which are trimmed to two entries.
                strokePaths.add(currentIndex + 1, new Path(currentPath));
                strokeWidths.add(currentIndex + 1, strokeWidth);
                // The stored path is a copy, so clearing the live path does not empty the history
                // entry.
                currentPath.reset();
                currentIndex += 1;
                drawing = false;

                // One entry is appended for each stroke, so this list matches strokePaths in size
                // before the trim.
                redoStrokeIndices.add(currentIndex + 1);
                trimRedoStack();
                return true;
            default:
                return true;
        }

        // Down and move reach this point to request a redraw. Returning true keeps the following
        // move and up events coming to this view.
        invalidate();

        return true;
    }

    // Override setImageBitmap to initialize drawing layers
    @Override
    public void setImageBitmap(Bitmap bitmap) {
        // A null bitmap is ignored, which leaves the previous original and display layers in
        // place.
        if (bitmap != null) {
            // copy gives a separate mutable ARGB_8888 original, so strokes on displayBitmap leave
            // both the caller's bitmap and this original intact. displayBitmap starts as that
            // original drawn at 0,0.
            originalBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            displayBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            drawCanvas = new Canvas(displayBitmap);
            drawCanvas.drawBitmap(originalBitmap, 0, 0, null);
            // The view shows displayBitmap, so pixels cleared through drawCanvas appear on screen.
            super.setImageBitmap(displayBitmap);
        }
    }

    public void setUndoRedoListener(UndoRedoListener listener) {
        this.undoRedoListener = listener;
    }
}
