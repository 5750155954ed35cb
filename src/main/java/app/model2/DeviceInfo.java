/*
 * Plain mutable holder for a type, name, token, level, count and timestamp, each a public field
 * with a matching getter and setter. Nothing validates or links the values, and fields stay 0 or
 * null until set.
 */
package app.model2;

public class DeviceInfo {

    public int type;
    public String name;
    public String token;
    public int level;
    public int count;
    public long timestamp;

    public String getToken() { return  token; }

    public int getLevel() { return level; }

    public int getCount() { return  count; }

    public String getName() { return name; }

    public long getTimestamp() { return timestamp; }

    public int getType() { return  type; }

    public void setToken(String token) { this.token = token; }

    public void setLevel(int level) { this.level = level; }

    public void setCount(int count) { this.count = count; }

    public void setName(String name) { this.name = name; }

    public void setTimestamp(long timestamp) { this.timestamp = timestamp; }

    public void setType(int type) { this.type = type; }
}
