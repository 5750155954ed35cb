/*
 * Gson model for one module in a LayoutGroup. It holds an id, layout2Id, module, show and data
 * types, a sequence number, and resource, a string that holds nested JSON. getLayoutReSource is
 * the only method that does more than read or write a field.
 */
package app.layout.model;

import com.google.gson.Gson;

import java.io.Serializable;

/*****************************
 * 版面圖資源
 *****************************/
public class LayoutModule implements Serializable {

    public int id;

    public int layout2Id;

    public int moduleType;

    public int sequence;

    public int showType;

    public int dataType;

    /**
     * Stored raw. It is parsed only when getLayoutReSource is called, and parsed again on every
     * call.
     */
    public String resource;


    public int getLayout2Id() {
        return layout2Id;
    }

    public int getModuleType() {
        return moduleType;
    }

    public int getSequence() {
        return sequence;
    }

    public String getResource() {
        return resource;
    }

    public int getId() {
        return id;
    }

    public int getShowType() {
        return showType;
    }

    public void setLayout2Id(int layout2Id) {
        this.layout2Id = layout2Id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setModuleType(int moduleType) {
        this.moduleType = moduleType;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public int getDataType() {
        return dataType;

    }


    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public Placeholder getLayoutReSource() {
        try {
            // A null resource skips parsing and returns null. Any exception from Gson, not only
            // syntax errors, is printed and also gives null.
            if (resource != null) {

                // Placeholder declares no fields, so any well-formed JSON object gives an empty
                // Placeholder. A JSON array, for example, throws and ends in null.
                return new Gson().fromJson(resource, Placeholder.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
