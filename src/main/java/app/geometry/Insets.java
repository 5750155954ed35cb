/*
 * Holds four float edge distances, set together by the constructor in left, top, right, bottom
 * order. The getters return them unchanged, and the public fields can still be reassigned.
 */
package app.geometry;

public class Insets {
    public float left;
    public float top;
    public float right;
    public float bottom;

    public Insets(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public float getTop(){return top;}
    public float getLeft(){return left;}
    public float getBottom(){
        return bottom;
    }
    public float getRight(){
        return right;
    }

}
