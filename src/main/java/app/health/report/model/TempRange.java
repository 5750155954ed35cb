/*
 * Mutable max/min temperature holder; HealthReport treats 0 in both fields as an empty slot and
 * sets them equal for weekly day averages.
 */
package app.health.report.model;

public class TempRange {
    // 最大温度
    public float max;
    // 最小温度
    public float min;

    public float getMax() {
        return max;
    }

    public float getMin() {
        return min;
    }

    public void setMax(float max) {
        this.max = max;
    }

    public void setMin(float min) {
        this.min = min;
    }
}
