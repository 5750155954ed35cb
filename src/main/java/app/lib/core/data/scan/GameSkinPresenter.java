/*
 * A mutable holder for one scan hit. DeviceFinder treats the address as its identity and sorts by
 * rssi, so -40 ranks above -90.
 */
package app.lib.core.data.scan;

/** One watch found by the scan: its address, advertised name and signal strength (rssi, dBm). */
public class GameSkinPresenter {
    private String address;
    private String name;
    private int rssi;

    /**
     * Leaves address null, and DeviceFinder calls equals on it, so set an address before adding
     * the object.
     */
    public GameSkinPresenter() {
    }

    public GameSkinPresenter(String address, String name, int rssi) {
        this.address = address;
        this.name = name;
        this.rssi = rssi;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }
}
