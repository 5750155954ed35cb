/*
 * Holds one firmware version record as public fields with getters and setters; DeviceEntry keeps a
 * list of these in pjAddl.
 */
package app.http.api.model;

import java.io.Serializable;

public class FirmwareVersion implements Serializable {
    /**
     * Gson maps JSON keys to these exact names. The long fields take values beyond int range, and
     * the int and string fields are taken as sent.
     */
    public int bid;
    public String ct;
    public String ct2;
    public long fs;
    public long fs2;
    public String fver;
    public String n;

    public int getBid() { return bid; }

    public String getCt() { return ct; }

    public String getCt2() { return ct2; }

    public long getFs() { return fs; }

    public long getFs2() { return fs2; }

    public String getFver() { return fver; }

    public String getN() { return n; }

    public void setBid(int bid) { this.bid = bid; }

    public void setCt(String ct) { this.ct = ct; }

    public void setCt2(String ct2) { this.ct2 = ct2; }

    public void setFs(long fs) { this.fs = fs; }

    public void setFs2(long fs2) { this.fs2 = fs2; }

    public void setFver(String fver) { this.fver = fver; }

    public void setN(String n) { this.n = n; }

}
