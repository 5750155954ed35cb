/*
 * Holds one text string given at construction, exposed as a field and through a getter.
 */
package app.model.text;

public class TextItem {
    public String text;

    public TextItem(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
