/*
 * Holds a tag: a name, an int type and a list of classify ids, with a getter and setter for each.
 */
package app.http.api.model;

import java.io.Serializable;
import java.util.List;

public class TagInfo implements Serializable {
    /**
     * tagName is private while the other fields are public. Gson fills all three by reflection,
     * but other code reaches the name only through its accessors.
     */
    private String tagName;
    public List<Integer> classifyId;
    public int tagType;

    public List<Integer> getClassifyId() {
        return classifyId;
    }

    public String getTagName() {
        return tagName;
    }

    public int getTagType() {
        return tagType;
    }

    public void setClassifyId(List<Integer> classifyId) {
        this.classifyId = classifyId;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public void setTagType(int tagType) {
        this.tagType = tagType;
    }
}
