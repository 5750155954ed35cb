/*
 * Mutable status record holding an active flag, a count and a level, each readable and writable
 * through its public field or a matching accessor.
 */
package app.pk.data;

public class PkStatus {
    public boolean active;
    public int count;
    public int level;

    public boolean isActive() {
        return active;
    }

    public int getCount() {
        return count;
    }

    public int getLevel() {
        return level;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setDuration(long duration) {
    }

    public void setLabel(String s) {
    }
}
