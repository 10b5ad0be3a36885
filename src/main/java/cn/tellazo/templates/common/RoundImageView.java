/*
 * An ImageView that clips its whole draw pass to a rounded rectangle the size of the view. The
 * radius is stored in pixels, converted from dp both in the constructor and in setmBorderRadius,
 * which also redraws.
 */
package cn.tellazo.templates.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * ImageView drawn inside a rounded rectangle, picture and background alike. The corner radius is
 * in dp, 10 by default.
 */
public class RoundImageView extends AppCompatImageView {

    private static final int DEFAULT_RADIUS_DP = 10;

    /**
     * The path and rect are reused to avoid allocating in draw(), but they are rebuilt on every
     * draw because the view's size may change.
     */
    private final Path mClipPath = new Path();
    private final RectF mBounds = new RectF();
    private float mBorderRadius;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Example: at density 3, the default of 10 dp becomes a radius of 30 px.
        mBorderRadius = dp2px(DEFAULT_RADIUS_DP);
    }

    /**
     * Corner radius in dp.
     */
    public void setmBorderRadius(int borderRadius) {
        mBorderRadius = dp2px(borderRadius);
        invalidate();
    }

    /**
     * Clips the whole drawing, background included.
     */
    @Override
    public void draw(Canvas canvas) {
        mBounds.set(0, 0, getWidth(), getHeight());
        mClipPath.reset();
        // The same radius is used on both axes, so every corner is a circular arc.
        mClipPath.addRoundRect(mBounds, mBorderRadius, mBorderRadius, Path.Direction.CW);
        // Restoring to the saved count removes the clip, so content drawn on the same canvas after
        // this view is not clipped.
        int saveCount = canvas.save();
        canvas.clipPath(mClipPath);
        super.draw(canvas);
        canvas.restoreToCount(saveCount);
    }

    private float dp2px(int dp) {
        // The result is not rounded, so the radius can be a fractional number of pixels.
        return dp * getResources().getDisplayMetrics().density;
    }
}
