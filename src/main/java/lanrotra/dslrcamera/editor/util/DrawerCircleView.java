/*
 * Draws a movable focus circle over an image, made of a center dot, a solid ring and a dashed
 * outer circle, and on every draw sends a feathered cut-out of the image to a target view. A touch
 * down chooses what to drag by its distance from the center: the center dot, the dashed circle, or
 * else the solid ring. Moves then shift the center or change one radius, keeping the dashed circle
 * at least 30 px outside the ring. setup must run before the first draw, since onDraw renders the
 * mask from the image and target it stores. After each lift the guides fade out over two seconds;
 * the next touch cancels the fade and shows them fully again.
 */
package lanrotra.dslrcamera.editor.util;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class DrawerCircleView extends View {
    Context context;
    ImageView targetView;
    int ringRadius;
    int innerRadius;
    public Paint fillPaint;
    public Paint strokePaint;
    public Paint dashPaint;
    boolean draggingCenter = false;
    boolean draggingRing = false;
    boolean draggingInner = false;
    float centerX = 0;
    float centerY = 0;
    float touchX = 0;
    float touchY = 0;
    int maxRadius;
    Path path;
    Bitmap image;
    Bitmap buffer;
    float blurRadius;
    float blurStrength;
    public android.animation.ValueAnimator fadeAnimator;
    /**
     * Sets up the three green paints, with 3 dp outlines. getWidth and getHeight are 0 while
     * constructing, so the center and maxRadius set here are replaced by onSizeChanged once the
     * view has a size.
     */
    public DrawerCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        path = new Path();
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setDither(true);
        fillPaint.setColor(Color.GREEN);
        fillPaint.setStyle(Paint.Style.FILL);

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setColor(Color.GREEN);
        strokePaint.setStyle(Paint.Style.STROKE);

        dashPaint = new Paint();
        dashPaint.setAntiAlias(true);
        dashPaint.setDither(true);
        dashPaint.setColor(Color.GREEN);
        // Dash pattern of 5 px on and 5 px off, starting 1 px into it.
        dashPaint.setPathEffect(new DashPathEffect(new float[]{5, 5}, 1));
        dashPaint.setStyle(Paint.Style.STROKE);
        float strokeSize = DensityUtil.dpToPx(context, 3);
        strokePaint.setStrokeWidth(strokeSize);
        dashPaint.setStrokeWidth(strokeSize);


        centerX = getWidth() / 2;
        centerY = getHeight() / 2;
        if (getWidth() / 2 > getHeight() / 2)
            maxRadius = getWidth() / 2 - DensityUtil.dpToPx(context, 10);
        else
            maxRadius = getHeight() / 2 - DensityUtil.dpToPx(context, 10);
    }

    /**
     * Feather width is the gap between the two radii, for example 30 px right after setup(100,
     * ...) with ring 100 and dashed circle 130. The radii keep a gap of at least 30 px from setup
     * on, which keeps the blur radius above 0 as BlurMaskFilter requires. A blurred disc of the
     * dashed radius is drawn on a blank bitmap the image's size, then the image is drawn over it
     * with SRC_OUT, keeping the image only where the disc is not and fading it across the blurred
     * edge. The target view gets this new bitmap; the image itself is returned unchanged.
     */
    private Bitmap renderBlurMask(float centerX, float centerY) {

        blurRadius = innerRadius - ringRadius;
        Paint blurPaint = new Paint();
        blurPaint.setStyle(Paint.Style.FILL);
        blurPaint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));
        blurPaint.setAntiAlias(true);

        Bitmap mask = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas maskCanvas = new Canvas(mask);
        Path maskPath = new Path();
        maskPath.addCircle(centerX, centerY, innerRadius, Path.Direction.CW);
        maskCanvas.drawPath(maskPath, blurPaint);

        blurPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        blurPaint.setMaskFilter(null);
        maskCanvas.drawBitmap(image, 0, 0, blurPaint);

        targetView.setImageBitmap(mask);
        return image;
    }

    /**
     * Animates one alpha value from 255 to 0 over 2000 ms and applies it to all three paints,
     * redrawing on every frame; a touch down cancels it.
     */
    private void startFade() {
        fadeAnimator = ValueAnimator.ofInt(255, 0);
        fadeAnimator.setDuration(2000);
        fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                strokePaint.setAlpha((Integer) animation.getAnimatedValue());
                dashPaint.setAlpha((Integer) animation.getAnimatedValue());
                fillPaint.setAlpha((Integer) animation.getAnimatedValue());
                invalidate();
            }
        });
        fadeAnimator.start();

        fadeAnimator.addListener(new android.animation.Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(android.animation.Animator animation) {

            }

            @Override
            public void onAnimationEnd(android.animation.Animator animation) {

            }

            @Override
            public void onAnimationCancel(android.animation.Animator animation) {

            }

            @Override
            public void onAnimationRepeat(android.animation.Animator animation) {

            }
        });
    }

    /**
     * The first argument sets the solid ring's radius and the dashed circle sits 30 px outside it,
     * so setup(100, ...) gives radii 100 and 130; size is kept as blurStrength.
     */
    public void setup(int innerRadius, Bitmap image, ImageView targetView, float radius, float size) {
        this.ringRadius = innerRadius;
        this.innerRadius = innerRadius + 30;

        this.image = image;
        this.targetView = targetView;
        this.blurStrength = size;

        this.invalidate();
    }

    /**
     * While only the center is being dragged and a touch point is known, the dot and ring follow
     * the finger and the dashed circle goes with them; a touch at exactly x 0 or y 0 counts as no
     * touch point.
     */
    @Override
    public void onDraw(Canvas canvas) {

        float tempCenterX = centerX;
        float tempCenterY = centerY;
        if (draggingCenter && !draggingInner && !draggingRing && touchX != 0 && touchY != 0) {
            canvas.drawCircle(touchX, touchY, DensityUtil.dpToPx(context, 10), fillPaint);
            canvas.drawCircle(touchX, touchY, ringRadius, strokePaint);
            tempCenterX = touchX;
            tempCenterY = touchY;
        } else {
            canvas.drawCircle(centerX, centerY, DensityUtil.dpToPx(context, 10), fillPaint);
            canvas.drawCircle(centerX, centerY, ringRadius, strokePaint);
        }

        canvas.drawCircle(tempCenterX, tempCenterY, innerRadius, dashPaint);

        // The mask is rendered at the stored center, not the finger, so during a center drag it
        // lags the drawn ring by one touch event.
        image = renderBlurMask(centerX, centerY);
    }

    /**
     * The center goes back to the middle, and maxRadius is half the larger side less 10 dp, for
     * example 960 px less 10 dp for a 1080 x 1920 view. buffer is sized to the view.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        buffer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;
        if (getWidth() / 2 > getHeight() / 2)
            maxRadius = getWidth() / 2 - DensityUtil.dpToPx(context, 10);
        else
            maxRadius = getHeight() / 2 - DensityUtil.dpToPx(context, 10);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // The point from the previous event becomes the center before this one is read, so during
        // a center drag the stored center trails the finger by one event, and the lift commits the
        // last move point.
        if (touchX != 0 && touchY != 0 && draggingCenter) {
            centerX = touchX;
            centerY = touchY;
        }
        touchX = event.getX();
        touchY = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (fadeAnimator != null) {
                    fadeAnimator.cancel();
                }
                strokePaint.setAlpha(255);
                dashPaint.setAlpha(255);
                fillPaint.setAlpha(255);
                float diff_x = touchX - centerX;
                float diff_y = touchY - centerY;

                double distance = Math.sqrt((diff_x * diff_x) + (diff_y * diff_y));
                // A touch whose distance from the center is within 10 dp of 25 px grabs the center
                // dot and moves the center to it at once.
                if (distance > (25 - DensityUtil.dpToPx(context, 10)) && distance < (25 + DensityUtil.dpToPx(context, 10))) {
                    centerX = touchX;
                    centerY = touchY;

                    draggingCenter = true;
                    draggingInner = false;
                } else {
                    // Touch on the outer dashed circle (and not on the inner ring) resizes the outer circle
                    if ((distance <= ringRadius - DensityUtil.dpToPx(context, 10) || distance >= ringRadius + DensityUtil.dpToPx(context, 10))
                            && distance > innerRadius - DensityUtil.dpToPx(context, 10) && distance < innerRadius + DensityUtil.dpToPx(context, 10)) {
                        draggingCenter = false;
                        draggingRing = true;
                        draggingInner = false;
                        return true;
                    }
                    draggingCenter = false;
                    draggingInner = true;
                }
                draggingRing = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                strokePaint.setAlpha(255);
                dashPaint.setAlpha(255);
                fillPaint.setAlpha(255);
                float diff_x1 = touchX - centerX;
                float diff_y1 = touchY - centerY;

                double distance1 = Math.sqrt((diff_x1 * diff_x1) + (diff_y1 * diff_y1));
                if (draggingInner) {
                    // The solid ring follows the finger only while staying more than 30 px inside
                    // the dashed circle: with the dashed circle at 130, distances up to 99 are
                    // taken.
                    if (innerRadius - 30 > (int) distance1)
                        ringRadius = (int) distance1;
                    this.invalidate();
                    return true;
                }
                // A center drag re-renders the mask at the stored center right away.
                if (!draggingRing && draggingCenter) {
                    renderBlurMask(centerX, centerY);
                    this.invalidate();
                    return true;
                }
                // Reached when the dashed circle was grabbed; it resizes only to a radius below
                // maxRadius and more than 30 px beyond the ring.
                if (maxRadius > (int) distance1 && (int) distance1 > ringRadius + 30)
                    innerRadius = (int) distance1;
                this.invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                if (draggingCenter)
                    draggingCenter = false;
                if (draggingInner)
                    draggingInner = false;
                if (draggingRing)
                    draggingRing = false;
                startFade();
                return true;
            default:
                return true;
        }
    }

    /**
     * Replaces the image the mask is cut from; the redraw renders a new mask with it.
     */
    public void setSourceBitmap(Bitmap image) {
        this.image = image;
        invalidate();
    }
}
