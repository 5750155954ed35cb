/*
 * Serializable data holder for one classify entry: a numeric id and type, text fields, an sn value
 * and the list of StyleBrief items under it. ResourceIndex keeps a list of these, which Gson fills
 * by field name when ResourceIndexResult parses its payload, so renaming a field quietly leaves it
 * at its default. Accessors read and replace fields without checks or copies.
 */
package app.http.api.model;

import java.io.Serializable;
import java.util.List;

public class Classify implements Serializable {
    private int classifyId;
    private int classifyType;
    private String content;
    private String description;
    private int sn;
    /**
     * Null when the JSON has no styleBriefs key, so check it before iterating.
     */
    private List<StyleBrief> styleBriefs;
    private String tag;
    private String title;
    /**
     * Kept as raw text; nothing here parses it as a time.
     */
    private String updateTime;

    public int getClassifyId() {
        return this.classifyId;
    }

    public int getClassifyType() {
        return this.classifyType;
    }

    public String getContent() {
        return this.content;
    }

    public String getDescription() {
        return this.description;
    }

    public int getSn() {
        return this.sn;
    }

    public List<StyleBrief> getStyleBriefs() {
        return this.styleBriefs;
    }

    public String getTag() {
        return this.tag;
    }

    public String getTitle() {
        return this.title;
    }

    public String getUpdateTime() {
        return this.updateTime;
    }

    public void setClassifyId(int classifyId) {
        this.classifyId = classifyId;
    }

    public void setClassifyType(int classifyType) {
        this.classifyType = classifyType;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setSn(int sn) {
        this.sn = sn;
    }

    public void setStyleBriefs(List<StyleBrief> styleBriefs) {
        this.styleBriefs = styleBriefs;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
