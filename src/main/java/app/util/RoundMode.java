package app.util;

import java.math.RoundingMode;

/**
 * Rounding used by StringUtils.formatDecimal. ROUND_DOWN cuts toward zero, so 1.239 at two
 * decimals gives 1.23.
 */
public enum RoundMode {
    /**
     * The constant carries the java.math mode, so BigDecimal and DecimalFormat cut the same way.
     */
    ROUND_DOWN(RoundingMode.DOWN);

    private final RoundingMode mode;

    RoundMode(RoundingMode mode) {
        this.mode = mode;
    }

    public RoundingMode toRoundingMode() {
        return mode;
    }
}
