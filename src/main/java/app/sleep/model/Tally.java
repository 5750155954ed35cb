/*
 * Mutable pair of ints, count and total, both zero until set through their setters or fields.
 */
package app.sleep.model;

public class Tally {
    public int count;
    public int total;

    public int getCount() {
        return count;
    }

    public int getTotal() {
        return total;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
