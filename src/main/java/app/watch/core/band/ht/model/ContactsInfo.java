package app.watch.core.band.ht.model;

/**
 * What the watch reports about its dial support: its raw firmware version (the hardware info the
 * dial server asks for), its screen (lcd) code and its dial tool version.
 */
public class ContactsInfo {
    /**
     * All fields are final and set only in the constructor, so an instance never changes after it
     * is read from the watch.
     */
    private final String hardwareInfo;
    private final int lcd;
    private final String toolVersion;

    public ContactsInfo(String hardwareInfo, int lcd, String toolVersion) {
        this.hardwareInfo = hardwareInfo;
        this.lcd = lcd;
        this.toolVersion = toolVersion;
    }

    public String getHardwareInfo() {
        return hardwareInfo;
    }

    public int getLcd() {
        return lcd;
    }

    public String getToolVersion() {
        return toolVersion;
    }
}
