// Stand-in for the SpinKit library (com.github.ybq.android.spinkit.style): the shared part of its
// FoldingCube and CubeGrid progress drawables, here an n x n grid of squares in one color whose
// alphas the subclass animates with time. While running it redraws itself each frame.
package com.github.ybq.android.spinkit.style;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

abstract class GridDrawable extends Drawable implements Animatable {
    private final int n;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int color = Color.WHITE;
    private int alpha = 255;
    private boolean running;
    private long startTime;

    GridDrawable(int n) {
        this.n = n;
    }

    /** Alpha (0..1) of the square at row, col after elapsed milliseconds of animation. */
    abstract float cellAlpha(int row, int col, long elapsed);

    public void setColor(int color) {
        this.color = color;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        int side = Math.min(b.width(), b.height());
        float cell = side / (float) n;
        float gap = cell * 0.1f;
        float left = b.centerX() - side / 2f;
        float top = b.centerY() - side / 2f;
        long elapsed = running ? SystemClock.uptimeMillis() - startTime : 0;
        for (int row = 0; row < n; row++) {
            for (int col = 0; col < n; col++) {
                paint.setColor(color);
                paint.setAlpha((int) (Color.alpha(color) * (alpha / 255f) * cellAlpha(row, col, elapsed)));
                canvas.drawRect(left + col * cell + gap, top + row * cell + gap,
                        left + (col + 1) * cell - gap, top + (row + 1) * cell - gap, paint);
            }
        }
        if (running) {
            invalidateSelf();
        }
    }

    @Override
    public void start() {
        if (!running) {
            running = true;
            startTime = SystemClock.uptimeMillis();
            invalidateSelf();
        }
    }

    @Override
    public void stop() {
        running = false;
        invalidateSelf();
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
