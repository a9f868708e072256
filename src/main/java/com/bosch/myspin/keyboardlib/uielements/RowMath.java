package com.bosch.myspin.keyboardlib.uielements;

/**
 * Spacing of keyboard rows.
 */
public final class RowMath {

    // Gap between two rows of a 4-row keyboard in dp; keyboards with more rows get less.
    private static final float ROW_GAP_DP_4_ROWS = 8f;

    private RowMath() {
    }

    /**
     * Returns the margin in dp that the gap between two rows leaves to each of parts neighbours,
     * e.g. 8 * 4 / 5 / 2 = 3.2 dp for 5 rows shared by the key above and the key below.
     */
    public static float getRowMargin(int rowCount, int parts) {
        return ROW_GAP_DP_4_ROWS * 4 / rowCount / parts;
    }
}
