/*
 * Argument for DialAIApi.like and unlike: the project and the style being liked or unliked, both
 * plain ints that default to 0 when not set.
 */
package app.watchface.model;

import java.io.Serializable;

public class WatchfaceLikeRequest implements Serializable {
    public int projectId;
    public int styleId;

    public int getProjectId() {
        return projectId;
    }

    public int getStyleId() {
        return styleId;
    }

    public void setProjectId(int projectId) {
        this.projectId = projectId;
    }

    public void setStyleId(int styleId) {
        this.styleId = styleId;
    }
}
