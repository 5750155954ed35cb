/*
 * Pairs a display tag with the list of sport UI items under that tag. The setter stores the list
 * reference it is given rather than a copy, so the grouper's lists are shared.
 */
package app.sport.item;

import app.firmware2.SportUiListResponse.SportUiItem;
import java.io.Serializable;
import java.util.List;

public class SportCategory implements Serializable {
    public String typeTag;
    public List<SportUiItem> dataList;

    public List<SportUiItem> getDataList() {
        return dataList;
    }

    public String getTypeTag() {
        return typeTag;
    }

    public void setDataList(List<SportUiItem> dataList) {
        this.dataList = dataList;
    }

    public void setTypeTag(String typeTag) {
        this.typeTag = typeTag;
    }
}
