/*
 * Serializable detail record for one style, produced by StyleDetailResult.getData2: text, several
 * ids, a price, like and own flags and the list of DialResource items. Fields are public with
 * pass-through accessors; Gson fills them by field name, so a renamed field is silently left at
 * its default.
 */
package app.http.api.model;

import java.io.Serializable;
import java.util.List;

public class StyleDetail implements Serializable {
    public int delStatus;
    public String description;
    public int id;
    /**
     * An int rather than a boolean; getIsMulti returns the raw number and nothing here maps it to
     * true or false.
     */
    public int isMulti;
    /**
     * Null when the payload lacks an items key; otherwise Gson builds one DialResource per array
     * element.
     */
    public List<DialResource> items;
    /**
     * The accessors are isLike and isOwn, but the JSON keys Gson reads are the field names like
     * and own.
     */
    public boolean like;
    public String name;
    public boolean own;
    /**
     * A float, so decimal prices are approximate.
     */
    public float price;
    public int screenId;
    public int sdkId;
    public int srcStyleId;
    public int uiId;

    public int getDelStatus() {
        return this.delStatus;
    }

    public String getDescription() {
        return this.description;
    }

    public int getId() {
        return this.id;
    }

    public int getIsMulti() {
        return this.isMulti;
    }

    public List<DialResource> getItems() {
        return this.items;
    }

    public String getName() {
        return this.name;
    }

    public float getPrice() {
        return this.price;
    }

    public int getScreenId() {
        return this.screenId;
    }

    public int getSdkId() {
        return this.sdkId;
    }

    public int getSrcStyleId() {
        return this.srcStyleId;
    }

    public int getUiId() {
        return this.uiId;
    }

    public boolean isLike() {
        return this.like;
    }

    public boolean isOwn() {
        return this.own;
    }

    public void setDelStatus(int delStatus) {
        this.delStatus = delStatus;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsMulti(int isMulti) {
        this.isMulti = isMulti;
    }

    public void setItems(List<DialResource> items) {
        this.items = items;
    }

    public void setLike(boolean like) {
        this.like = like;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOwn(boolean own) {
        this.own = own;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public void setScreenId(int screenId) {
        this.screenId = screenId;
    }

    public void setSdkId(int sdkId) {
        this.sdkId = sdkId;
    }

    public void setSrcStyleId(int srcStyleId) {
        this.srcStyleId = srcStyleId;
    }

    public void setUiId(int uiId) {
        this.uiId = uiId;
    }
}
