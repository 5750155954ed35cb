/*
 * Serializable game-lock settings: a password, a switch and a daily window, with no interval; it
 * is off with an empty password by default.
 */
package app.contact.data;

import java.io.Serializable;

public class GameLockEntity implements Serializable {
    public String pwd = "";
    public boolean open = false;
    /**
     * Minutes from midnight, 480 to 1080, that is 08:00 to 18:00, which ends earlier than the
     * reminder schedules' default window.
     */
    public int start = 8*60;
    public int end = 18*60;

    public int getEnd() {
        return end;
    }

    public String getPwd() {
        return pwd;
    }

    public int getStart() {
        return start;
    }

    public boolean isOpen() {
        return open;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }


    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setStart(int start) {
        this.start = start;
    }
}
