/*
 * Marks each dial in the device's cached list with a tag type and a dial type, using the push
 * rules from the manager's classifies, then reports counts to a callback. Rules are first indexed
 * in a map, then every cached dial is matched against it. The callback gets the list, changed in
 * place, plus a Position whose y is the list size, x the new-tag count and z the hot-tag count.
 */
package app.dial.manager;

import app.dial.model.Position;
import app.http.api.model.Classify;
import app.http.api.model.DialInfo;
import app.http.api.model.StyleBrief;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <pre>
 *     @desc   :  列表数据加载类
 *  </pre>
 */
public class DialTagLoader {


    public void applyStyleTags(StyleCallback callback) {
        Position position = new Position();
        // 当前设备所有的系统表盘数据集  先拿缓存
        List<DialInfo> dials = PushCacheManager.getInstance().getRecords(DialManager.getInstance().getBluetoothName());
        //表盘推送规则 classify
        Map<String, StyleBrief> map = new HashMap<>();
        // Keys join classify id and style id with a dash, so classify 5, style 12 becomes "5-12";
        // a later duplicate key replaces the earlier brief.
        List<Classify> classifyList = DialManager.getInstance().getClassifiesOrEmpty();
        if (null != classifyList) {
            for (Classify classify : classifyList) {
                int classifyId = classify.getClassifyId();
                List<StyleBrief> styleBriefs = classify.getStyleBriefs();
                for (StyleBrief styleBrief : styleBriefs) {
                    map.put(classifyId + "-" + styleBrief.getId(), styleBrief);
                }
            }
        }
        // With no cached dials the method returns without calling the callback.
        if (null == dials)
            return;
        position.setY(dials.size());
        int newTags = 0;
        int hotTags = 0;
        for (DialInfo dial : dials) {
            // DIY dials and dials with classify id 0 keep their current tag and dial type and are
            // not counted.
            if (!dial.isDiy() && dial.getClassifyId() != 0) {
                StyleBrief styleBrief = map.get(dial.getClassifyId() + "-" + dial.getStyleId());
                if (styleBrief != null) {
                    dial.setTagType(styleBrief.getTagType());
                    // Only a nonzero tagStart with the current time strictly between tagStart and
                    // tagEnd gives type 0; such dials are counted neither new nor hot, whatever
                    // their tag status.
                    if (styleBrief.getTagStart() != 0 && styleBrief.getTagStart() < System.currentTimeMillis() && styleBrief.getTagEnd() > System.currentTimeMillis()) {
                        dial.setDialType(0);
                    } else {
                        if (styleBrief.getTagStatus() == 1) {
                            dial.setDialType(1);
                            newTags++;
                        } else if (styleBrief.getTagStatus() == 2) {
                            dial.setDialType(2);
                            hotTags++;
                        } else {
                            dial.setDialType(-1);
                        }
                    }
                }
            }
        }
        position.setX(newTags);
        position.setZ(hotTags);
        callback.onStylesReady(position, dials);
    }


    public interface StyleCallback {
        void onStylesReady(Position position, List<DialInfo> dials);
    }



}
