/*
 * Mutable row model for a setting: a numeric code and value, a text label and three flags. The
 * fields are public as well as exposed through getters and setters.
 */
package app.setting.model;

public class SettingItem {
    public int code;
    public int value;
    public String label;
    public boolean connected;
    public boolean checked;
    /**
     * Starts true while connected and checked start false, so a new item is enabled until
     * setEnabled(false) is called.
     */
    public boolean enabled=true;

    public int getCode(){
        return this.code;
    }
    public int getValue(){
        return this.value;
    }

    public String getLabel(){
        return this.label;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
