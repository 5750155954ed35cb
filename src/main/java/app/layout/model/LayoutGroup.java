/*
 * Gson model for one group in a DeviceLayout's layout list. It carries an id, layout1Id,
 * layoutType, a sequence number and its LayoutModule list, and its accessors only read or write
 * single fields.
 */
package app.layout.model;

import java.io.Serializable;
import java.util.List;

public class LayoutGroup implements Serializable {

    public int id;

    public int layout1Id;

    public int layoutType;

    public int sequence;

    /**
     * Null when the JSON has no module key. setModule keeps the list reference it is given rather
     * than copying it.
     */
    public List<LayoutModule> module;

    public int getId() {
        return id;
    }

    public int getLayout1Id() {
        return layout1Id;
    }

    public int getLayoutType() {
        return layoutType;
    }

    public int getSequence() {
        return sequence;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLayout1Id(int layout1Id) {
        this.layout1Id = layout1Id;
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public List<LayoutModule> getModule() {
        return module;
    }

    public void setModule(List<LayoutModule> module1List) {
        this.module = module1List;
    }
}
