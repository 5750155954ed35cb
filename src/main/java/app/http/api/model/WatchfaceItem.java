/*
 * Describes one watchface with text fields, a list of DialInfo items and untyped modules, all
 * private behind getters and setters.
 */
package app.http.api.model;

import java.io.Serializable;
import java.util.List;

public class WatchfaceItem implements Serializable {

    /**
     * count, id and price are strings, so any arithmetic needs parsing first, and a non-numeric
     * value is kept as it is.
     */
    private String count;
    private String description;
    private String id;
    /**
     * The "0" comes from the field initializer. It survives when Gson builds the object through
     * the implicit no-argument constructor and the key is absent.
     */
    private String styleType = "0";
    private List<DialInfo> items;
    /**
     * With Object elements, Gson builds maps, lists, strings, doubles or booleans, so a JSON
     * number like 3 arrives as 3.0.
     */
    private List<Object> modules;
    private String name;
    private String price;

    public String getCount() {
        return count;
    }

    public String getDescription() {
        return description;
    }

    public String getId() {
        return id;
    }

    public List<DialInfo> getItems() {
        return items;
    }

    public List<Object> getModules() {
        return modules;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getStyleType() {
        return styleType;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setItems(List<DialInfo> items) {
        this.items = items;
    }

    public void setModules(List<Object> modules) {
        this.modules = modules;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setStyleType(String styleType) {
        this.styleType = styleType;
    }
}
