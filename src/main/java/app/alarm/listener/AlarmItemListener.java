/*
 * Callback contract for alarm list rows: taps and switch toggles, both reported by position.
 */
package app.alarm.listener;

public interface AlarmItemListener {
    // 点击Item的事件
    void onItemSelected(int position);
    // Switch开关状态改变的事件
    void onItemToggled(int position, boolean isChecked);
}
