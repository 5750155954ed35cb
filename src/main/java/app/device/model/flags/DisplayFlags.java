/*
 * Serializable bean of three display switches (icon, label and repeat) with plain getters and
 * setters. All three start false, and because the fields are public they can also be set directly.
 */
package app.device.model.flags;

import java.io.Serializable;

public class DisplayFlags implements Serializable {

    public boolean icon;
    public boolean label;
    public boolean repeat;

    public boolean isIcon() {
        return icon;
    }

    public boolean isLabel() {
        return label;
    }

    public boolean isRepeat() {
        return repeat;
    }

    public void setIcon(boolean icon) {
        this.icon = icon;
    }

    public void setLabel(boolean label) {
        this.label = label;
    }

    public void setRepeat(boolean repeat) {
        this.repeat = repeat;
    }

}
