package lanrotra.dslrcamera.editor.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;

/**
 * Frame that zooms itself, between 1x and 4x, with a two-finger pinch.
 */
public class ZoomLayout extends FrameLayout {
    private float scale = 1.0f;
    private ScaleGestureDetector detector;

    /**
     * This is the only constructor, so the layout has to be built with an AttributeSet, as
     * inflation from XML does.
     */
    public ZoomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector gesture) {
                // The product is clamped. For example, 3.5 × 1.5 = 5.25 is held at 4.0, and
                // pinching below 1x stops at 1.0.
                scale = Math.max(1.0f, Math.min(4.0f, scale * gesture.getScaleFactor()));
                setScaleX(scale);
                setScaleY(scale);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The pinch is measured in the parent's frame, so the zoom already applied does not feed
        // back into the next step.
        MotionEvent parentEvent = MotionEvent.obtain(event);
        parentEvent.transform(getMatrix());
        detector.onTouchEvent(parentEvent);
        // Only the copy obtained above is recycled. The incoming event still belongs to the
        // caller.
        parentEvent.recycle();
        // Returning true claims the gesture from ACTION_DOWN onwards, so the detector receives the
        // later moves and the second finger.
        return true;
    }
}
