package app.contact.data;

import java.io.Serializable;

/**
 * In Case of Emergency entries shown on the watch: three free texts (a name, a number or a
 * medical note). Empty slots stay null.
 */
public class IceEntity implements Serializable {
    /**
     * No serialVersionUID is declared, so changing any field changes the computed one, and older
     * serialized copies no longer read back.
     */
    public String ice1;
    public String ice2;
    public String ice3;

    public String getIce1() {
        return ice1;
    }

    public String getIce2() {
        return ice2;
    }

    public String getIce3() {
        return ice3;
    }

    public void setIce1(String ice1) {
        this.ice1 = ice1;
    }

    public void setIce2(String ice2) {
        this.ice2 = ice2;
    }

    public void setIce3(String ice3) {
        this.ice3 = ice3;
    }
}
