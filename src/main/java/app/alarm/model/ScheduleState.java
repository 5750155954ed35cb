/*
 * Mutable pair of a position and a selected flag; the fields are public, so the accessors are not
 * the only way to change them.
 */
package app.alarm.model;

public class ScheduleState {
    public boolean selected;
    public  int position;

    public int getPosition() {
        return position;
    }
    public boolean isSelected() {
        return selected;
    }
    public void setPosition(int position) {
        this.position = position;
    }
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
