/*
 * Mutable pair of integer x and y values, with public fields and plain getters and setters.
 */
package app.model2;

public class Coordinates {

    public int posX;
    public int posY;
    public int getPosX() {
        return this.posX;
    }

    public int getPosY() {
        return this.posY;
    }

    public void setPosX(int posX) {
        this.posX = posX;
    }

    public void setPosY(int posY) {
        this.posY = posY;
    }
}
