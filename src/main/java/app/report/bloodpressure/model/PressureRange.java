/*
 * Holds an upper and a lower reading, both starting at 0, which BloodPressureReporter treats as no
 * value yet.
 */
package app.report.bloodpressure.model;

public class PressureRange {
    public int upper;
    public int lower;
    public PressureRange() {
    }

    public int getUpper(){
        return upper;
    }

    public int getLower() {
        return lower;
    }

    public void setUpper(int u) {
        upper = u;
    }

    public void setLower(int l){
        lower = l;
    }

}
