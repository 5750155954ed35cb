/*
 * Fills one public map with seven fixed animation keys and their short resource names, and returns
 * that same map object. Each call clears the map first, so repeated calls rebuild it rather than
 * add to it.
 */
package app.skin;

import java.util.HashMap;

public class AnimationNameMap {
    public HashMap<String,String> animationMap = new HashMap<>();
    public HashMap buildAnimationMap(){
        animationMap.clear();
        animationMap.put("LoadingAnimation","loding");
        animationMap.put("SyncAnimation","syncing");
        animationMap.put("TabbarMainPage","home");
        animationMap.put("TabbarTheme","theme");
        animationMap.put("TabbarGame","game");
        animationMap.put("TabbarWatchFace","watchface");
        animationMap.put("SyncPkAnimation","tb");
        return animationMap;
    }
}
