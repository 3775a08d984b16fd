/*
 * Draws a rotatable band with an inner and an outer edge over an image, and builds from it a mask
 * image shown in a second ImageView. renderMask fills a blurred band around the centre line,
 * rotated by angle about centerX and centerY. It then draws sourceBitmap with SRC_OUT, so the
 * image stays outside the band. Each press in onTouchEvent chooses whether to move the centre,
 * rotate the band or drag one of its four edges, and moves then update the matching fields. setup
 * must supply the bitmap and target view before the first draw, because onDraw calls renderMask on
 * every pass.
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
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class DrawerRectView extends View {

    /**
     * fillPaint draws the centre dot, strokePaint the inner band outline and dashPaint the outer
     * one. All three fade together after a lift.
     */
    public Paint fillPaint, strokePaint, dashPaint;
    /**
     * diagonal is the view's diagonal length in pixels, set in onSizeChanged. angle is the band
     * rotation in degrees, counter-clockwise on screen, because drawing rotates by -angle.
     */
    double diagonal, angle;
    float centerX, centerY, blurRadius, blurSize;
    /**
     * radius and bigRadius are the half-heights in pixels of the inner and outer bands about the
     * centre line. maxRadius caps bigRadius.
     */
    int radius, bigRadius, maxRadius;
    Path clipPath;
    /**
     * Later hit tests in ACTION_DOWN override the editing modes set by earlier ones, and ACTION_UP
     * clears them all.
     */
    boolean centerRectSelected, smallUpActive, smallDownActive, bigUpActive, bigDownActive, moving, firstDraw, wasRotated, wasDragged, showCenterRect, showHandle;
    /**
     * startAngle and angleOffset hold the band angle at the press and its difference from the
     * finger's angle, and rotation uses them.
     */
    double touchAngle, startAngle, angleOffset;
    float touchX, touchY;
    Bitmap scratchBitmap;
    Context context;
    public ValueAnimator fadeAnimator;
    Bitmap sourceBitmap;
    ImageView previewView;

    public DrawerRectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bigUpActive = smallDownActive = smallUpActive = bigDownActive = false;
        startAngle = 0;
        touchX = 0;
        touchY = 0;
        showHandle = true;
        angle = 0;
        centerRectSelected = false;
        angleOffset = 0;
        firstDraw = true;
        moving = false;
        wasDragged = false;
        centerX = 0;
        centerY = 0;
        wasRotated = false;
        showCenterRect = false;
        touchAngle = 0;
        this.context = context;
        clipPath = new Path();

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setDither(true);
        fillPaint.setColor(Color.GREEN);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setStrokeJoin(Paint.Join.MITER);

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setColor(Color.GREEN);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.MITER);

        dashPaint = new Paint();
        dashPaint.setAntiAlias(true);
        dashPaint.setDither(true);
        dashPaint.setColor(Color.GREEN);
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setStrokeJoin(Paint.Join.MITER);
        dashPaint.setPathEffect(new DashPathEffect(new float[]{5, 5}, 1));

        float scaledStrokeWidth = DensityUtil.dpToPx(context, 3);

        strokePaint.setStrokeWidth(scaledStrokeWidth);
        fillPaint.setStrokeWidth(scaledStrokeWidth);
        dashPaint.setStrokeWidth(scaledStrokeWidth);
        dashPaint.setAlpha(255);
        // The view has no size yet during construction, so these values come from a zero width and
        // height. onSizeChanged recomputes them once the size is known.
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;

        int width = getWidth() / 2;
        int height = getHeight() / 2;

        if (width > height) {
            maxRadius = width - DensityUtil.dpToPx(context, 10);
        } else {
            maxRadius = height - DensityUtil.dpToPx(context, 10);
        }
    }

    /**
     * Builds the mask in a new bitmap the size of sourceBitmap and hands it to previewView. The
     * parameter is the band angle in whole degrees. The return value is sourceBitmap itself, and
     * the calls in this file ignore it.
     */
    private Bitmap renderMask(int angle) {
        int maskRadius = bigRadius - radius;
        // The blur spread equals the gap between the two bands, and falls back to blurSize / 10
        // when they coincide. Example: radius 100 and bigRadius 160 give a 60 px blur.
        blurRadius = bigRadius - radius != 0 ? maskRadius : blurSize / 10;

        Paint blur;

        Paint clearPaint = new Paint();
        clearPaint.setStyle(Paint.Style.FILL);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        clearPaint.setMaskFilter(null);


        blur = new Paint();
        blur.setStyle(Paint.Style.FILL);
        blur.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));
        blur.setAntiAlias(true);
        Bitmap maskBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas tempCanvas = new Canvas(maskBitmap);
        Path path = new Path();

        tempCanvas.save();

        if (angle != 0) {
            // Rotating by -angle about the centre tilts the mask band the same way onDraw tilts
            // its outlines.
            tempCanvas.rotate(-angle, centerX, centerY);
        }

        // The band spans from -(diagonal - width) to diagonal + (diagonal - width) horizontally.
        // Example: a 1080 by 1920 view has diagonal 2202 after truncation, giving -1122 to 3324,
        // well past both sides before rotation.
        path.addRect(-((int) diagonal - getWidth()), centerY - bigRadius, ((int) diagonal + ((int) diagonal - getWidth())), centerY + bigRadius, Path.Direction.CW);
        tempCanvas.drawPath(path, blur);
        tempCanvas.restore();

        // SRC_OUT keeps each source pixel scaled by one minus the mask alpha. The image therefore
        // shows outside the band, disappears inside it and fades across the blurred border.
        blur.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        blur.setMaskFilter(null);
        tempCanvas.drawBitmap(sourceBitmap, 0, 0, blur);
        previewView.setImageBitmap(maskBitmap);
        return sourceBitmap;
    }

    private void startFadeAnimation() {
        // Fades alpha from 255 to 0 over 2000 ms on all three paints and redraws on every frame.
        // ACTION_DOWN cancels it and restores full alpha.
        fadeAnimator = ValueAnimator.ofInt(255, 0);
        fadeAnimator.setDuration(2000);

        fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                strokePaint.setAlpha((Integer) animator.getAnimatedValue());
                fillPaint.setAlpha((Integer) animator.getAnimatedValue());
                dashPaint.setAlpha((Integer) animator.getAnimatedValue());
                invalidate();
            }
        });
        fadeAnimator.start();
        fadeAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * "CheckBigRact" tests the whole outer band, "CheckBigUpRact" a 20 dp strip centred on its
     * upper edge, and any other type the strip on its lower edge. The shape is rotated as drawn,
     * turned into a Region and checked at the truncated touch point.
     */
    private boolean hitTestRect(float touchX, float touchY, String type) {
        Path path = new Path();
        if (type.equals("CheckBigRact")) {
            path.addRect(-((int) diagonal - getWidth()),
                    centerY - bigRadius,
                    ((int) diagonal + ((int) diagonal - getWidth())),
                    centerY + bigRadius, Path.Direction.CW);
        } else if (type.equals("CheckBigUpRact")) {
            path.addRect(-((int) diagonal - getWidth()),
                    centerY - bigRadius - DensityUtil.dpToPx(context, 10),
                    ((int) diagonal + ((int) diagonal - getWidth())),
                    centerY - bigRadius + DensityUtil.dpToPx(context, 10), Path.Direction.CW);
        } else {
            path.addRect(-((int) diagonal - getWidth()),
                    centerY + bigRadius - DensityUtil.dpToPx(context, 10),
                    ((int) diagonal + ((int) diagonal - getWidth())),
                    centerY + bigRadius + DensityUtil.dpToPx(context, 10), Path.Direction.CW);
        }


        Matrix matrix = new Matrix();
        RectF rectF = new RectF();
        path.computeBounds(rectF, true);
        matrix.postRotate(-(int) angle, centerX, centerY); // 旋转路径
        path.transform(matrix); // 对路径进行旋转

        rectF = new RectF();
        // Bounds are taken after rotation, so the clip Region encloses the whole rotated shape.
        // Bounds from the unrotated shape would cut off its tilted corners.
        path.computeBounds(rectF, true);

        Region region = new Region();
        Region clip = new Region((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF
                .bottom);
        region.setPath(path, clip);

        return region.contains((int) touchX, (int) touchY);
    }

    /**
     * Same test as hitTestRect on a 20 dp strip around the inner band's edge: the upper edge for
     * "CheckSmallUpRact" and the lower edge for any other type.
     */
    private boolean hitTestSmallRect(float touchX, float touchY, String type) {

        Path path = new Path();
        if (type.equals("CheckSmallUpRact")) {
            path.addRect(-((int) diagonal - getWidth()),
                    centerY - radius - DensityUtil.dpToPx(context, 10),
                    ((int) diagonal + ((int) diagonal - getWidth())),
                    centerY - radius + DensityUtil.dpToPx(context, 10), Path.Direction.CW);
        } else {
            path.addRect(-((int) diagonal - getWidth()),
                    centerY + radius - DensityUtil.dpToPx(context, 10),
                    ((int) diagonal + ((int) diagonal - getWidth())),
                    centerY + radius + DensityUtil.dpToPx(context, 10), Path.Direction.CW);
        }


        Matrix matrix = new Matrix();
        RectF rectF = new RectF();
        path.computeBounds(rectF, true);
        matrix.postRotate(-(int) angle, centerX, centerY); // 旋转路径
        path.transform(matrix); // 对路径进行旋转

        rectF = new RectF();
        path.computeBounds(rectF, true);

        Region region = new Region();
        Region clip = new Region((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF
                .bottom);
        region.setPath(path, clip);

        return region.contains((int) touchX, (int) touchY);

    }

    /**
     * Places the outer edge 20 dp beyond the inner half-height, so at density 3 an iniRadius of
     * 100 gives a bigRadius of 160. The stored blurRadius is replaced by renderMask, which
     * computes its own from the band gap.
     */
    public void setup(int iniRadius, Bitmap bitmap, ImageView view, float blurRadius, float blurSize) {
        this.radius = iniRadius;
        this.bigRadius = DensityUtil.dpToPx(context, 20) + iniRadius;
        this.sourceBitmap = bitmap;
        this.previewView = view;
        this.blurRadius = blurRadius;
        this.blurSize = blurSize;
        invalidate();
    }

    @Override
    public void onDraw(final Canvas canvas) {
        // Both branches call renderMask and invalidate, so the mask is rebuilt and another frame
        // requested on every pass. firstDraw only records that the first pass happened.
        if (!moving && firstDraw) {
            renderMask((int) angle);
            this.invalidate();
            firstDraw = false;
        } else {
            renderMask((int) angle);
            this.invalidate();
        }

        // During rotation or an edge drag, each of these blocks draws the inner band outline under
        // the current rotation and rebuilds the mask again.
        if (showCenterRect) {
            canvas.save();
            canvas.rotate(-(int) angle, centerX, centerY);
            canvas.drawRect(new Rect(-((int) diagonal - getWidth()),
                    (int) (centerY - radius),
                    ((int) diagonal + ((int) diagonal - getWidth())),
                    (int) (centerY + radius)), strokePaint);
            canvas.restore();
            renderMask((int) angle);
        }

        if (smallUpActive || smallDownActive) {
            canvas.save();
            canvas.rotate(-(int) angle, centerX, centerY);
            canvas.drawRect(new Rect(-((int) diagonal - getWidth()),
                    (int) (centerY - radius),
                    ((int) diagonal + ((int) diagonal - getWidth())),
                    (int) (centerY + radius)), strokePaint);
            canvas.restore();
            renderMask((int) angle);
        }

        if (bigUpActive || bigDownActive) {
            canvas.save();
            canvas.rotate(-(int) angle, centerX, centerY);
            canvas.drawRect(new Rect(-((int) diagonal - getWidth()),
                    (int) (centerY - radius),
                    ((int) diagonal + ((int) diagonal - getWidth())),
                    (int) (centerY + radius)), strokePaint);
            canvas.restore();
            renderMask((int) angle);
        }



        // 画线
        if (showHandle) {
            // The handle is a 10 dp dot at the centre, with the inner band drawn as a solid
            // outline and the outer band dashed, both rotated like the mask.
            canvas.drawCircle(centerX, centerY, DensityUtil.dpToPx(context, 10), fillPaint);
            canvas.save();
            canvas.rotate(-(int) angle, centerX, centerY);
            canvas.drawRect(new Rect(-((int) diagonal - getWidth()),
                    (int) (centerY - radius),
                    ((int) diagonal + ((int) diagonal - getWidth())),
                    (int) (centerY + radius)), strokePaint);
            canvas.drawRect(new Rect(-((int) diagonal - getWidth()),
                    (int) (centerY - bigRadius),
                    ((int) diagonal + ((int) diagonal - getWidth())),
                    (int) (centerY + bigRadius)), dashPaint);
            canvas.restore();
        }

    }

    @Override
    public void onSizeChanged(int newWidth, int newHeight, int oldWidth, int oldHeight) {

        super.onSizeChanged(newWidth, newHeight, oldWidth, oldHeight);
        // Places the rotation centre at the middle of the view and sets maxRadius to the larger
        // half-dimension less 10 dp. Example: 1080 by 1920 at density 3 gives centre (540, 960), a
        // diagonal of about 2202.9 and a maxRadius of 930.
        scratchBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;
        diagonal = Math.sqrt(Math.pow(getWidth(), 2) + Math.pow(getHeight(), 2));
        int width = getWidth() / 2;
        int height = getHeight() / 2;

        if (width > height) {
            maxRadius = width - DensityUtil.dpToPx(context, 10);
        } else {
            maxRadius = height - DensityUtil.dpToPx(context, 10);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        touchX = event.getX();
        touchY = event.getY();

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                // A new press stops any fade in progress and shows the guides at full alpha again.
                if (fadeAnimator != null) {
                    fadeAnimator.cancel();
                }
                strokePaint.setAlpha(255);
                fillPaint.setAlpha(255);
                dashPaint.setAlpha(255);

                // 判断点击的是哪条边
                float x2 = touchX - centerX;
                float y2 = touchY - centerY;
                double distance = Math.sqrt(x2 * x2 + y2 * y2);

                // A press counts as grabbing the centre when its distance is within 10 dp of 25
                // px. At density 3 the lower bound is negative, so any distance under 55 px
                // qualifies.
                if (distance > ((25) - DensityUtil.dpToPx(context, 10)) && distance < ((25) + DensityUtil.dpToPx(context, 10))) {

                    // The negated test is true when angle lies strictly between 25 and 155 or
                    // between -155 and -25. In that case the press sets centerX; otherwise it sets
                    // centerY. Example: angle 0 moves centerY to the touch, angle 90 moves
                    // centerX.
                    if (!((angle <= -155 || angle >= -25) && (angle <= 25 || angle >= 155))) {
                        centerX = touchX;
                    } else {
                        centerY = touchY;
                    }
                    moving = true;
                    smallUpActive = smallDownActive = bigUpActive = bigDownActive = false;

                } else if (hitTestRect(touchX, touchY, "CheckBigRact")) {
                    moving = false;
                    centerRectSelected = true;
                    showCenterRect = true;
                    smallUpActive = false;
                    invalidate();
                }


                // These edge checks are separate ifs, so a hit on an edge strip overrides the
                // centre or rotation choice above. A later matching strip overrides an earlier
                // one, and the outer lower edge is checked last.
                if (hitTestSmallRect(touchX, touchY, "CheckSmallUpRact")) {
                    moving = false;
                    centerRectSelected = false;
                    showCenterRect = false;
                    smallUpActive = true;
                    smallDownActive = bigUpActive = bigDownActive = false;
                    invalidate();
                }

                if (hitTestSmallRect(touchX, touchY, "CheckSmallBottomRact")) {
                    moving = false;
                    centerRectSelected = false;
                    showCenterRect = false;
                    smallDownActive = true;
                    smallUpActive = bigUpActive = bigDownActive = false;
                    invalidate();
                }


                if (hitTestRect(touchX, touchY, "CheckBigUpRact")) {
                    moving = false;
                    centerRectSelected = false;
                    showCenterRect = false;
                    bigUpActive = true;
                    smallUpActive = smallDownActive = bigDownActive = false;
                    invalidate();
                }

                if (hitTestRect(touchX, touchY, "CheckBigBottomRact")) {
                    moving = false;
                    centerRectSelected = false;
                    showCenterRect = false;
                    bigDownActive = true;
                    smallUpActive = smallDownActive = bigUpActive = false;
                    invalidate();
                }

                startAngle = angle;
                // angleOffset keeps the band from jumping to the finger angle when rotation
                // starts.
                touchAngle = (Math.atan2(centerY - touchY, touchX - centerX) * 180) / Math.PI;
                // Example: angle 10 and a press at 40 degrees give an offset of -30, so moving the
                // finger to 50 degrees sets angle to 20.
                angleOffset = startAngle - touchAngle;
                break;

            case MotionEvent.ACTION_MOVE:

                strokePaint.setAlpha(255);
                fillPaint.setAlpha(255);
                dashPaint.setAlpha(255);

                if (moving) {
                    // The centre follows the finger only inside a margin of 25 px at the top, 20
                    // px at the bottom and right, and 5 px at the left. Outside it, the centre
                    // stays where it was.
                    if (touchY > 25 && touchY < getHeight() - 20 && touchX > 5 && touchX < getWidth() - 20) {
                        centerX = touchX;
                        centerY = touchY;
                        renderMask((int) angle);
                        invalidate();
                    }
                }

                if (centerRectSelected) {

                    // The finger's angle about the centre is measured with y pointing up, matching
                    // the -angle canvas rotation. Adding angleOffset keeps it relative to the
                    // press.
                    angle = (Math.atan2(centerY - touchY, touchX - centerX) * 180) / Math.PI;
                    Log.e("angle is", angle + " ," + angleOffset);
                    angle = angle + angleOffset;
                    showCenterRect = true;
                    invalidate();
                }

                if (smallUpActive) {
                    float vertical = touchX - centerX;
                    float horizon = touchY - centerY;
                    // Signed distance of the touch from the centre line of the rotated band
                    double angleInRad = angle / (180 / Math.PI);
                    // The negation makes d grow toward the upper edge. With angle 0 and a touch
                    // straight above the centre, atan2 gives -90 degrees, angleY is 90 and d
                    // equals the full distance.
                    double angleY = -(angleInRad + Math.atan2(touchY - centerY, touchX - centerX));

                    int d = (int) (Math.sin(angleY) * Math.sqrt(vertical * vertical + horizon * horizon));

                    // The inner half-height follows d only from 15 up to 30 px short of bigRadius.
                    // Below 15 it snaps to 15, and at or beyond the upper limit it keeps its last
                    // value. Example: a bigRadius of 160 accepts d from 15 to 129.
                    if (d >= 15 && d < (bigRadius - 30)) {
                        radius = d;
                        Log.e("radious nowA", "" + radius);
                    } else {
                        if (d < 15) {
                            Log.e("radious nowB", "" + radius);
                            radius = 15;
                        } else {
                            Log.e("radious nowC", "" + radius);
                        }
                    }
                    invalidate();
                }

                if (smallDownActive) {

                    float vertical = touchX - centerX;
                    float horizon = touchY - centerY;
                    double angleInRad = angle / (180 / Math.PI);
                    // Without the negation d grows toward the lower edge: angle 0 and a touch
                    // straight below give atan2 90 degrees and d equal to the distance.
                    double angleY = angleInRad + Math.atan2(touchY - centerY, touchX - centerX);
                    int d = (int) (Math.sin(angleY) * Math.sqrt(vertical * vertical + horizon * horizon));


                    if (d >= 15 && d < (bigRadius - 30)) {
                        radius = d;
                        Log.e("radious nowA", "" + radius);
                    } else {
                        if (d < 15) {
                            Log.e("radious nowB", "" + radius);
                            radius = 15;
                        } else {
                            Log.e("radious nowC", "" + radius);
                        }
                    }

                    invalidate();
                }


                if (bigUpActive) {

                    float vertical = touchX - centerX;
                    float horizon = touchY - centerY;
                    double angleInRad = angle / (180 / Math.PI);
                    double angleY = -(angleInRad + Math.atan2(touchY - centerY, touchX - centerX));

                    int d = (int) (Math.sin(angleY) * Math.sqrt(vertical * vertical + horizon * horizon));

                    // This reduces to d < radius + 30. The outer band is kept at least 30 px
                    // beyond the inner one. Above that, d is taken up to maxRadius.
                    if ((d < (radius + 30) || d > maxRadius) && d < (radius + 30)) {
                        // Example: with radius 100 and maxRadius 930, any d under 130 gives 130, d
                        // 200 gives 200, and d 1000 is capped at 930.
                        bigRadius = radius + 30;
                    } else {
                        bigRadius = Math.min(d, maxRadius);
                    }

                    invalidate();
                }

                if (bigDownActive) {
                    float vertical = touchX - centerX;
                    float horizon = touchY - centerY;

                    double angleInRad = angle / (180 / Math.PI);
                    double angleY = angleInRad + Math.atan2(touchY - centerY, touchX - centerX);

                    int d = (int) (Math.sin(angleY) * Math.sqrt(vertical * vertical + horizon * horizon));

                    // Same limits as the upper outer edge, with d measured toward the lower edge.
                    if ((d < (radius + 30) || d > maxRadius) && d < (radius + 30)) {
                        bigRadius = radius + 30;
                    } else {
                        bigRadius = Math.min(d, maxRadius);
                    }

                    invalidate();
                }

                break;

            case MotionEvent.ACTION_UP:
                // A lift inside the move margins puts the centre at the lift point. Otherwise the
                // centre keeps its last position inside the margins.
                if (moving) {
                    moving = false;
                    if (touchY > 25 && touchY < getHeight() - 20 && touchX > 5 && touchX < getWidth() - 20) {
                        moving = false;
                        centerX = touchX;
                        centerY = touchY;
                    }
                }
                // Lifting ends every editing mode, so the next press must hit-test again.
                if (centerRectSelected) {
                    showCenterRect = false;
                    centerRectSelected = false;
                    wasDragged = false;
                    wasRotated = false;
                }
                if (smallUpActive) {
                    smallUpActive = false;
                }
                if (smallDownActive) {
                    smallDownActive = false;
                }
                if (bigUpActive) {
                    bigUpActive = false;
                }
                if (bigDownActive) {
                    bigDownActive = false;
                }
                // Every lift starts a new fade of the guides and replaces the animator in
                // fadeAnimator.
                startFadeAnimation();
                break;
        }
        return true;
    }

    /**
     * Replaces the image that renderMask masks, and the next draw rebuilds the preview from it.
     */
    public void setSourceBitmap(Bitmap bitmap) {
        sourceBitmap = bitmap;
        invalidate();
    }
}
