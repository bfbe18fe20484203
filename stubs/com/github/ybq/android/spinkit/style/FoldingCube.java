// Stand-in for the SpinKit library: com.github.ybq.android.spinkit.style.FoldingCube, an
// indeterminate progress drawable. Four squares appear one after another going round the 2 x 2
// grid, stay, and vanish in the same order; one round takes 2.4 s.
package com.github.ybq.android.spinkit.style;

public class FoldingCube extends GridDrawable {
    private static final long DURATION = 2400;
    // Position of each cell in the round: top-left, top-right, bottom-right, bottom-left.
    private static final int[][] ORDER = {{0, 1}, {3, 2}};

    public FoldingCube() {
        super(2);
    }

    @Override
    float cellAlpha(int row, int col, long elapsed) {
        long t = elapsed - ORDER[row][col] * (DURATION / 8);
        float p = ((t % DURATION + DURATION) % DURATION) / (float) DURATION;
        if (p < 0.1f) return p / 0.1f;
        if (p < 0.75f) return 1f;
        if (p < 0.9f) return (0.9f - p) / 0.15f;
        return 0f;
    }
}
