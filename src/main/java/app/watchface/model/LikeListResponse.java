/*
 * Holds the like-list reply, whose payload stays raw text in data and can be read two ways:
 * getData2 parses it as a list of LikeItem, and isData parses it as a single boolean. Both first
 * run the text through the inherited parseStringByData. The caller picks the view that fits the
 * reply.
 */
package app.watchface.model;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import app.net.response.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class LikeListResponse extends BaseResponse implements Serializable {
    public String data;

    public String getData() {
        return data;
    }

    public List<LikeItem> getData2() {
        try {
            String str = parseStringByData(data);
            return new Gson().fromJson(str, new TypeToken<List<LikeItem>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Any failure yields false, with nothing printed. That covers a parse error, and also a JSON
     * null: Gson returns it as a null Boolean, which throws on unboxing inside the try and is
     * caught.
     */
    public boolean isData() {
        try {
            String str = parseStringByData(data);
            return new Gson().fromJson(str, Boolean.class);
        } catch (Exception e) {
        }
        return false;
    }

    public void setData(String data) {
        this.data = data;
    }

    public class LikeItem implements Serializable {
        public int id;
        public String pic;
        public long updateTime;

        public int getId() {
            return id;
        }

        public String getPic() {
            return pic;
        }

        public long getUpdateTime() {
            return updateTime;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public void setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
        }
    }
}
