/*
 * Shows a bitmap and erases parts of it with finger strokes, with undo and redo over the strokes.
 * setImageBitmap keeps a copy of the given bitmap as the base and displays a second bitmap that
 * canvas draws into; each stroke is drawn there with a CLEAR paint, making its pixels transparent.
 * A finished stroke is stored with its width at currentIndex + 1 in parallel lists, and any
 * strokes after it are dropped; undo and redo reset the display to the base and replay the strokes
 * they keep. A listener is told after each change whether undo and redo are possible and how many
 * steps each has. A bitmap must be set before strokes are drawn, since drawing and replay go
 * through canvas, which only setImageBitmap creates.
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

public class DrawerBlurEraserView extends ImageView {

    Paint strokePaint;
    android.content.Context Context;
    Bitmap sourceBitmap;
    ImageView previewView;
    float scale;
    android.graphics.Path touchPath;
    int startX = 0;
    int startY = 0;
    boolean firstMove = true;
    Bitmap editedBitmap;
    boolean drawing = false;
    /**
     * Stroke width in dp, turned into pixels by DensityUtil.dpToPx wherever it is applied; a touch
     * down reads it for the new stroke.
     */
    public int strokeSize = 5;
    int eraserSize = 5;
    Paint erasePaint;
    Canvas canvas;
    private Bitmap baseBitmap;
    private ArrayList<Path> paths = new ArrayList<>(); //Arraylist of path drawn, to undo
    private ArrayList<Integer> strokeWidths = new ArrayList<>(); //ArrayList of strokeWidths of path drawn
    private ArrayList<Integer> stepCounts = new ArrayList<>(); //ArrayList of no of undo/redo steps possible when path was drawn
    private int currentIndex = -1; //Index till where undo/redo is possible
    private UndoRedoListener listener; //UndoRedo callback to update UI

    public DrawerBlurEraserView(android.content.Context context, AttributeSet attrs) {
        super(context, attrs);
        touchPath = new Path();
        this.Context = context;
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setColor(Color.GREEN);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(DensityUtil.dpToPx(getContext(), 1));

        erasePaint = new Paint();
        erasePaint.setAlpha(0);
        erasePaint.setColor(Color.TRANSPARENT);
        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setStrokeJoin(Paint.Join.ROUND);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
        erasePaint.setAntiAlias(true);
        erasePaint.setAntiAlias(true);
        erasePaint.setStrokeWidth(DensityUtil.dpToPx(getContext(), strokeSize));

        // CLEAR makes every pixel under the stroke fully transparent in the bitmap canvas draws
        // into, so strokes remove image rather than add color.
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }





    /**
     * Drops every stored stroke after currentIndex from all three parallel lists at once, so they
     * stay the same length. It then reports undo as possible when at least one stroke is kept, and
     * redo as not possible. With 5 stored strokes and currentIndex 2, indices 3 and 4 go, leaving
     * undo at 3 steps and redo at 0.
     */
    private void discardRedoSteps() {
        int pathSize = paths.size();
        Log.i("testings", " Curindx " + currentIndex + " Size " + pathSize);
        int index = currentIndex + 1;
        while (pathSize > index) {
            paths.remove(index);
            strokeWidths.remove(index);
            stepCounts.remove(index);
            pathSize = paths.size();
        }
        if (listener != null) {
            listener.onUndoChanged(currentIndex >= 0, currentIndex + 1);
            listener.onRedoChanged(false, stepCounts.size() - (currentIndex + 1));
        }
    }

    /**
     * An index of -1 makes discardRedoSteps drop every stored stroke and report undo as not
     * possible with 0 steps.
     */
    public void clear() {
        currentIndex = -1;
        discardRedoSteps();
    }

    /**
     * strokeSize takes effect from the next touch down, which reads it; innerRadius is kept as
     * eraserSize.
     */
    public void setup(Bitmap sourceBitmap, ImageView previewView, float scale, int strokeSize, int innerRadius, boolean vertical) {
        this.sourceBitmap = sourceBitmap;
        this.previewView = previewView;
        this.scale = scale;
        this.strokeSize = strokeSize;
        this.eraserSize = innerRadius;

        this.invalidate();
    }

    Path currentPath = new Path();

    /**
     * Only acts when a stroke is stored past currentIndex. Resetting to the base and replaying
     * strokes 0 through currentIndex + 1, each at its own width, restores one more stroke. With 3
     * stored and currentIndex 0, strokes 0 and 1 are drawn and currentIndex becomes 1, giving 2
     * undo steps and 1 redo step.
     */
    public void redo() { //if some items are present to redo
        Log.e("redoChange", "" + paths.size());
        if ((currentIndex + 1) < paths.size()) {
            setImageBitmap(baseBitmap);

            for (int i = 0; i <= currentIndex + 1; i++) {
                currentPath = new Path(paths.get(i));
                erasePaint.setStrokeWidth(DensityUtil.dpToPx(getContext(), strokeWidths.get(i)));
                canvas.drawPath(currentPath, erasePaint);
                currentPath.reset();
            }

            currentIndex++; //Increment the index
            if (listener != null) {
                listener.onUndoChanged(true, currentIndex + 1);
                listener.onRedoChanged(true, stepCounts.size() - (currentIndex + 1));
            }
            // Once the last stored stroke is restored nothing is left to redo, so redo is reported
            // again, this time as not possible.
            if ((currentIndex + 1) >= paths.size() && listener != null) {
                listener.onRedoChanged(false, stepCounts.size() - (currentIndex + 1));
            }
        }
    }

    /**
     * Resets the display to the base and replays the first currentIndex strokes, which is every
     * kept stroke but the one at currentIndex, then steps the index back. With currentIndex 2,
     * strokes 0 and 1 are drawn and currentIndex becomes 1. At -1 the loop does not run, the base
     * is still shown afresh and the index stays put.
     */
    public void undo() { //If some items are present to undo

        setImageBitmap(baseBitmap);
        Log.e("undoChange", "" + currentIndex);
        int index = 0;
        for (int i = currentIndex; i > 0; i--, index++) { //level UP to Index by re-drawing
            currentPath = new Path(paths.get(index));
            erasePaint.setStrokeWidth(DensityUtil.dpToPx(getContext(), strokeWidths.get(index)));
            canvas.drawPath(currentPath, erasePaint);
            currentPath.reset();

            Log.i("testings", i + "  " + index + " " + strokeWidths.get(index));
        }

        // The index does not go below -1, where no stroke is kept.
        if (currentIndex >= 0) {
            currentIndex--; //Decrement the index
            if (listener != null) {
                listener.onUndoChanged(true, currentIndex + 1);
                listener.onRedoChanged(true, stepCounts.size() - (currentIndex + 1));
            }
            // Reaching -1 leaves nothing to undo.
            if (currentIndex < 0 && listener != null) {
                listener.onUndoChanged(false, currentIndex + 1);
            }
        }
    }

    /**
     * super draws the displayed bitmap. During a gesture, the stroke in progress is erased into
     * that bitmap and a green outline marks the touch; otherwise every kept stroke up to
     * currentIndex is drawn into it again with its own width.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (drawing) {
            this.canvas.drawPath(currentPath, erasePaint);
            // startX and startY follow each move, since firstMove stays true until the lift;
            // strokeSize / 2 is integer division, so 5 gives a 2 dp radius.
            canvas.drawCircle(startX, startY, DensityUtil.dpToPx(Context, strokeSize / 2), strokePaint);
        } else {
            if (currentIndex >= 0) {
                for (int i = 0; i <= currentIndex; i++) {
                    currentPath = new Path(paths.get(i));
                    erasePaint.setStrokeWidth(DensityUtil.dpToPx(getContext(), strokeWidths.get(i)));
                    this.canvas.drawPath(currentPath, erasePaint);
                    currentPath.reset();
                }
            }
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        float[] coords = new float[]{event.getX(), event.getY()};
        int touchX = (int) event.getX();
        int touchY = (int) event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                drawing = true;
                erasePaint.setStrokeWidth(DensityUtil.dpToPx(getContext(), strokeSize));
                firstMove = true;
                currentPath = new Path();
                currentPath.moveTo(touchX, touchY);
                touchPath.moveTo(touchX, touchY);
                break;
            case MotionEvent.ACTION_MOVE:
                if (firstMove) {
                    startX = (int) coords[0];
                    startY = (int) coords[1];

                }
                touchPath.lineTo(touchX, touchY);
                currentPath.lineTo(touchX, touchY);


                break;
            // A cancelled gesture keeps and records the stroke drawn so far, as a lift does.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                touchPath.lineTo(touchX, touchY);
                currentPath.lineTo(touchX, touchY);
                if (firstMove) {
                    startX = (int) coords[0];
                    startY = (int) coords[1];
                    firstMove = false;
                }
                invalidate();
                // Inserting at currentIndex + 1 means that after undos the new stroke takes the
                // slot of the first undone one; discardRedoSteps below then drops the rest, so a
                // new stroke ends the redo history. A copy is stored because currentPath is reset
                // next.
                paths.add(currentIndex + 1, new Path(currentPath)); //Add the drawn path to paths list used to redraw
                strokeWidths.add(currentIndex + 1, strokeSize); //Add the strokeWidth of path to list, to be used while redrawing
                currentPath.reset();
                currentIndex++; //Increment index
                drawing = false;
                // Records how many strokes are kept once this one is counted.
                stepCounts.add(currentIndex + 1);
                discardRedoSteps();

                return true;
            // Other actions are consumed without a redraw.
            default:
                return true;
        }
        this.invalidate();
        return true;
    }

    /**
     * A null bitmap is ignored. The base is a mutable ARGB_8888 copy, and the displayed bitmap is
     * a new blank one of the same size with the base drawn in, so erasing never alters the base;
     * undo and redo pass the base back in here to start over from it.
     */
    @Override
    public void setImageBitmap(Bitmap bmp) {
        if (bmp != null) {
            baseBitmap = bmp.copy(Bitmap.Config.ARGB_8888, true);
            editedBitmap = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
            canvas = new Canvas(editedBitmap);
            canvas.drawBitmap(baseBitmap, 0, 0, null);
            super.setImageBitmap(editedBitmap);
        }
    }

    public void setUndoRedoListener(UndoRedoListener listener) {
        this.listener = listener;
    }

    public interface UndoRedoListener {
        void onUndoChanged(boolean enable, int steps);

        void onRedoChanged(boolean enable, int steps);
    }
}
