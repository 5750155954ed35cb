/*
 * Holds one name string given at construction, with a getter.
 */
package app.model;

public class NameHolder {
    public String name;

    public NameHolder(String name) {
        this.name = name;
    }
    public String getName() {
        return name;
    }
}
