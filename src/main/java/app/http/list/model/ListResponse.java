/*
 * Carries a list of entries as a data string and decodes it on request into ListItem objects. Each
 * item has single and list forms of media and url, plus skip and type ints.
 */
package app.http.list.model;

import app.net.response.BaseResponse;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ListResponse extends BaseResponse implements Serializable {

    public String data;

    public String getData() {
        return data;
    }

    /**
     * Failures are printed and swallowed, and a null result is replaced, so this always returns a
     * list, at worst an empty one.
     */
    public List<ListItem> getData2() {
        List<ListItem> res = null;
        try {
            res = new Gson().fromJson(parseStringByData(data), new TypeToken<List<ListItem>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (res == null) res = new ArrayList<>();
        return res;
    }

    public void setData(String data) {
        this.data = data;
    }

    public class ListItem implements Serializable{
        /**
         * media and url sit beside mediaList and urlList; nothing here keeps a single value and
         * its list in step, and any of them is null when its key is absent.
         */
        public String media;
        public List<String> mediaList;
        /**
         * This per-item skip is read from the reply and is a separate value from the skip argument
         * that ListRequester.getList sends.
         */
        public int skip;
        public int type;
        public String url;
        public List<String> urlList;

        public String getMedia() {
            return media;
        }

        public List<String> getMediaList() {
            return mediaList;
        }

        public int getSkip() {
            return skip;
        }

        public int getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        public List<String> getUrlList() {
            return urlList;
        }

        public void setMedia(String media) {
            this.media = media;
        }

        public void setMediaList(List<String> mediaList) {
            this.mediaList = mediaList;
        }

        public void setSkip(int skip) {
            this.skip = skip;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setUrlList(List<String> urlList) {
            this.urlList = urlList;
        }
    }

}
