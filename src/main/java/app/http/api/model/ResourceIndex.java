/*
 * Top-level index payload holding a base URL string and lists of Classify and TagInfo entries.
 * ResourceIndexResult.getData2 fills it through Gson and IndexResponse carries one; either list
 * stays null when its JSON key is absent.
 */
package app.http.api.model;

import java.io.Serializable;
import java.util.List;

public class ResourceIndex implements Serializable {
    private String baseUrl;
    private List<Classify> classifies;
    private List<TagInfo> tagBriefs;

    public String getBaseUrl() {
        return this.baseUrl;
    }

    public List<Classify> getClassifies() {
        return this.classifies;
    }

    public List<TagInfo> getTagBriefs() {
        return this.tagBriefs;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void setClassifies(List<Classify> classifies) {
        this.classifies = classifies;
    }

    public void setTagBriefs(List<TagInfo> tagBriefs) {
        this.tagBriefs = tagBriefs;
    }
}
