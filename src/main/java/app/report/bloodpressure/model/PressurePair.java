/*
 * Groups a systolic and a diastolic PressureRange; both stay null until set, and
 * BloodPressureReporter sets both before filling one pair per hour or per day.
 */
package app.report.bloodpressure.model;

public class PressurePair {
    public PressureRange systolic;
    public PressureRange diastolic;

    public PressureRange getDiastolic() {
        return this.diastolic;
    }

    public PressureRange getSystolic() {
        return this.systolic;
    }

    public void setDiastolic(PressureRange range) {
        this.diastolic = range;
    }

    public void setSystolic(PressureRange range) {
        this.systolic = range;
    }
}
