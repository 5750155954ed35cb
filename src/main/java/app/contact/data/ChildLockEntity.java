/*
 * Serializable holder for a child-lock switch and its password, starting off with an empty
 * password; setters store values as given.
 */
package app.contact.data;

import java.io.Serializable;

public class ChildLockEntity implements Serializable {
    public String pwd = "";
    public boolean open = false;

    public String getPwd() {
        return pwd;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }
}
