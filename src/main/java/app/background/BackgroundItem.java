/*
 * Pairs a display string with a drawable resource id, where an id of 0 makes the adapter show the
 * row without an image.
 */
package app.background;

public class BackgroundItem {

    public String text; // 文本
    public int imageRes; // 图片资源ID

    // 构造函数，接受文本和图片资源ID
    public BackgroundItem(String text, int imageRes) {
        this.text = text;
        this.imageRes = imageRes;
    }

    // 获取文本的方法
    public String getText() {
        return text;
    }

    // 获取图片资源ID的方法
    public int getImageRes() {
        return imageRes;
    }
}
