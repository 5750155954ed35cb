package app.core.base.main.decoration.shape.model;

/**
 * A vertex of a drawn shape, in pixels.
 */
public class VertexPoint {

    private final float x;
    private final float y;

    /**
     * Immutable: both coordinates are final and set only here.
     */
    public VertexPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
