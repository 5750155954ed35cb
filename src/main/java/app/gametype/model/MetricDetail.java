/*
 * Describes one metric by an integer code fixed at construction, with name, level and unit filled
 * later through setters. code has no setter, so it changes only through the public field.
 */
package app.gametype.model;

public class MetricDetail {
    public String name;
    public byte level;
    public String unit;
    public int code;

    public MetricDetail(int code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public byte getLevel() {
        return level;
    }

    public String getUnit() {
        return unit;
    }

    public int getCode() {
        return code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLevel(byte level) {
        this.level = level;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
