/*
 * Mutable pair of a String name and an int index, both public and exposed through plain getters
 * and setters.
 */
package app.dial.model;

public class NameIndex {

    public String name;

    public int index;

    public String getName() {
        return name;
    }

    public int getIndex() {
        return index;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
