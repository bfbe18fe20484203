/*
 * Only onDraw differs from ImageView; the constructors simply pass their arguments through.
 */
package com.coder.fouryear.framework;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Round avatar: whatever drawable is set is drawn clipped to the largest circle that fits the
 * view, centred.
 */
public class CircleImageView extends ImageView {

    /**
     * One Path is reused across draws and reset each time, so onDraw does not allocate a new one.
     */
    private final Path clipPath = new Path();

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The shorter half-side becomes the radius, so a 100x60 view gets a circle of radius 30
        // centred at (50,30).
        float radius = Math.min(cx, cy);
        clipPath.reset();
        clipPath.addCircle(cx, cy, radius, Path.Direction.CW);
        // Saving and restoring around the clip keeps it from applying to anything drawn on the
        // canvas after this view.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
