/*
 * Holds the layout reply. getData2 decodes its data string into a LayoutPackage, the root of the
 * WatchPicture and DeviceLayout tree.
 */
package app.layout.model;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import app.net.response.BaseResponse;

import java.io.Serializable;

/**
 * 解析父布局結果
 */
public class LayoutDataResult extends BaseResponse implements Serializable {

    public String data;

    public LayoutPackage getData2(){
        try{
            // data passes through the inherited parseStringByData before Gson reads it. A
            // JsonSyntaxException is printed and gives null.
            return new Gson().fromJson(parseStringByData(data), LayoutPackage.class);
        }catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
