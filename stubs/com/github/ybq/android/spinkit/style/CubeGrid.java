// Stand-in for the SpinKit library: com.github.ybq.android.spinkit.style.CubeGrid, an
// indeterminate progress drawable. A 3 x 3 grid of squares fades out and back in, in a wave that
// runs diagonally from the bottom-left corner; one wave takes 1.3 s.
package com.github.ybq.android.spinkit.style;

public class CubeGrid extends GridDrawable {
    private static final long DURATION = 1300;

    public CubeGrid() {
        super(3);
    }

    @Override
    float cellAlpha(int row, int col, long elapsed) {
        long t = elapsed - (col + (2 - row)) * 100;
        float p = ((t % DURATION + DURATION) % DURATION) / (float) DURATION;
        if (p < 0.35f) return 1f - p / 0.35f;
        if (p < 0.7f) return (p - 0.35f) / 0.35f;
        return 1f;
    }
}
