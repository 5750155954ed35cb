/*
 * Holds two independent integer lists; getters return the stored lists themselves, so changes made
 * through them alter this object, and either list may be null.
 */
package app.http.api.model;

import java.io.Serializable;
import java.util.List;

public class IntListPair implements Serializable {
    public List<Integer> type1;
    public List<Integer> type2;

    public List<Integer> getType1() {
        return this.type1;
    }

    public List<Integer> getType2() {
        return this.type2;
    }

    public void setType1(List<Integer> type1) {
        this.type1 = type1;
    }

    public void setType2(List<Integer> type2) {
        this.type2 = type2;
    }
}
