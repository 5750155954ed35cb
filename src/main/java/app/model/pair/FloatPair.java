/*
 * Holds two mutable floats, reachable through the public fields or the getters and setters; both
 * start at 0.
 */
package app.model.pair;

public class FloatPair {
    public float first;
    public float second;
    public FloatPair() {
    }

    public float getFirst(){
        return first;
    }

    public float getSecond(){
        return second;
    }

    public void setFirst(float f){
        first = f;
    }

    public void setSecond(float s){
        second = s;
    }
}
