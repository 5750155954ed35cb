/*
 * Mutable pair of float bounds, high and low, with public fields and plain accessors; nothing
 * checks that low ≤ high.
 */
package app.health.report.model;

// 浮点区间
public class FloatRange {
    public float high;
    public float low;

    public float getHigh() {
        return high;
    }

    public float getLow() {
        return low;
    }

    public void setHigh(float high) {
        this.high = high;
    }

    public void setLow(float low) {
        this.low = low;
    }
}
