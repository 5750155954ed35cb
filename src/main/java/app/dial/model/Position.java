/*
 * Mutable holder for three public int fields, y, x and z, each with a plain getter and setter. All
 * three default to 0 until set.
 */
package app.dial.model;

public class Position {

    public int y;

    public int x;

    public int z;

    public int getY() {
        return y;
    }

    public int getX() {
        return x;
    }

    public int getZ() {
        return z;
    }

    public void setY(int y) {
        this.y = y;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setZ(int z) {
        this.z = z;
    }
}
