package app.pk.data;

/**
 * One entry of a rank picker (RankSelectActivity, RankGameSelectActivity): its name, the rank data
 * type it stands for (1 steps, 2 distance, 3 calories), whether it is the current choice and its
 * icon. Type 1 shows the remote image at url; any other type shows the local drawable. The list
 * travels between screens as Gson JSON.
 */
public class RankItem {
    /**
     * Gson matches JSON keys to these field names, so renaming a field drops it from lists passed
     * between screens.
     */
    public String name;
    public boolean select;
    public int dataType;
    public int type;
    public int drawable;
    public String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getDrawable() {
        return drawable;
    }

    public void setDrawable(int drawable) {
        this.drawable = drawable;
    }

    /**
     * Only shown when type is 1; there is no setter, so it is filled from JSON or through the
     * field.
     */
    public String getUrl() {
        return url;
    }
}
