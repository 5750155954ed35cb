/*
 * Data holder for one training entry: id, name, image URL, type, checked state, content text and
 * count. The four constructors fill more fields in turn. Any field not passed stays at its Java
 * default, so checked is false, content null and count 0 unless supplied. Only getters exist, so
 * after construction values change only through the public fields.
 */
package app.gametype.bean;

//训练项目
public class TrainingItem {
    public int itemId;
    public String name;
    public String imageUrl;
    public int type;
    public boolean checked;
    public String content;
    public int count;

    /**
     * Leaves every field at its default: numbers 0, strings null, checked false.
     */
    public TrainingItem() {
    }

    public int getType() {
        return type;
    }

    public int getCount() {
        return count;
    }

    public int getItemId() {
        return itemId;
    }

    public String getContent() {
        return content;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean isChecked() {
        return checked;
    }

    // the second parameter is accepted but not stored
    public TrainingItem(int itemId, int ignored, String name,  String imageUrl,int type) {
        this.itemId = itemId;
        this.name = name;
        this.imageUrl = imageUrl;
        this.type = type;
    }

    /**
     * Adds the checked state to the five-argument form; content stays null and count 0.
     */
    public TrainingItem(int itemId, int ignored, String name,  String imageUrl,int type,boolean checked) {
        this.itemId = itemId;
        this.name = name;
        this.imageUrl = imageUrl;
        this.type = type;
        this.checked = checked;
    }
    /**
     * Sets content and count but not the checked state, which stays false.
     */
    public TrainingItem(int itemId, int ignored, String name,  String imageUrl,int type,String content,int count) {
        this.itemId = itemId;
        this.name = name;
        this.imageUrl = imageUrl;
        this.type = type;
        this.content = content;
        this.count = count;
    }

    /**
     * The only constructor that fills every stored field.
     */
    public TrainingItem(int itemId, int ignored, String name,  String imageUrl,int type,boolean checked,String content,int count) {
        this.itemId = itemId;
        this.name = name;
        this.imageUrl = imageUrl;
        this.type = type;
        this.checked = checked;
        this.content = content;
        this.count = count;
    }
}
