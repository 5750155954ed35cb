/*
 * Serializable holder for three float components, h, s and b, plus an int count. All of them are
 * public and can be changed through setters. No range is checked, so any float, including negative
 * values or NaN, is stored exactly as given.
 */
package app.dial.model;

import java.io.Serializable;

public class HsbColor implements Serializable {

    public float h;

    public float s;

    public float b;


    public int count;

    public HsbColor(float h, float s, float b, int count) {
        this.h = h;
        this.s = s;
        this.b = b;
        this.count = count;
    }

    public float getB() {
        return b;
    }

    public int getCount() {
        return count;
    }

    public float getH() {
        return h;
    }

    public float getS() {
        return s;
    }

    public void setB(float b) {
        this.b = b;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setH(float h) {
        this.h = h;
    }

    public void setS(float s) {
        this.s = s;
    }
}
