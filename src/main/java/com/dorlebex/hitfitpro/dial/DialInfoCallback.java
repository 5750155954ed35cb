/*
 * Handles the answer to the face-detail request made by WatchFaceItemActivity.getDialInfo. On
 * failure it re-requests the same face up to three times, then shows a failure dialog whose retry
 * goes through DialInfoRetryCallback. On success it merges the list entry the screen was opened
 * with and the server detail into a StyleSummary and stores it on the activity. It then rebuilds
 * the views and, while the activity is running, loads the face data.
 */
package com.dorlebex.hitfitpro.dial;

import app.http.HttpRequester;
import app.http.api.model.DialInfo;
import app.http.api.model.DialResource;
import app.http.api.model.StyleDetail;
import app.http.api.model.StyleDetailResult;
import app.http.api.model.StyleSummary;
import app.http.api.model.WatchfaceItem;

import java.util.ArrayList;
import java.util.List;

public class DialInfoCallback implements HttpRequester.ResultCallback {
    public final WatchFaceItemActivity activity;
    public final int dialId;

    public DialInfoCallback(WatchFaceItemActivity activity, int dialId) {
        this.activity = activity;
        this.dialId = dialId;
    }

    @Override
    public <T> void onError(T error) {
        activity.dismissLoadDialog();
        int i = activity.retryCount;
        // retryCount starts at 0. Errors seen at counts 0, 1 and 2 each re-request the face,
        // leaving the count at 3, so the fourth consecutive error opens the dialog.
        if (i < 3) {
            activity.retryCount = ++i;
            activity.getDialInfo(dialId);
        } else {
            activity.showRequestFailDialog(error, new DialInfoRetryCallback(this));
        }
    }

    @Override
    public <T> void onSuccess(T o) {
        activity.dismissLoadDialog();
        StyleDetailResult result = (StyleDetailResult) o;
        // A null result or null data builds no dial.
        if (result == null) {
            return;
        }
        StyleDetail detail = result.getData2();
        if (detail == null) {
            return;
        }
        // Picture, tag and sale fields come from the list entry (watchFaceMessage). Style id,
        // original price, ownership and like state come from the server detail.
        StyleSummary dial = new StyleSummary();
        dial.setId(activity.watchFaceMessage.getId());
        dial.setPicUrl(activity.watchFaceMessage.getPic());
        dial.setStyleId(detail.getSrcStyleId());
        dial.setTagValue(activity.watchFaceMessage.getTagValue());
        dial.setOriginPrice(detail.getPrice());
        dial.setTagStart(activity.watchFaceMessage.getTagStart());
        dial.setTagEnd(activity.watchFaceMessage.getTagEnd());
        dial.setSaleEnd(activity.watchFaceMessage.getSaleEnd());
        dial.setSaleStart(activity.watchFaceMessage.getSaleStart());
        dial.setSalePrice(activity.watchFaceMessage.getSalePrice());
        dial.setSaleStatue(activity.watchFaceMessage.getSaleStatus());
        dial.setTagStatus(activity.watchFaceMessage.getTagStatus());
        dial.setOwn(detail.isOwn());
        dial.setLike(detail.isLike());
        WatchfaceItem item = new WatchfaceItem();
        List<DialInfo> items = new ArrayList<>();
        List<DialResource> items2 = detail.getItems();
        // Each downloadable resource becomes one DialInfo, in the server's order, and every one
        // carries the style's name.
        for (DialResource res : items2) {
            DialInfo dialInfo = new DialInfo();
            dialInfo.setPicUrl(res.getPic());
            dialInfo.setBinMd5(res.getBinMd5());
            dialInfo.setBinUrl(res.getBin());
            dialInfo.setCount(res.getCount());
            dialInfo.setId(res.getId());
            dialInfo.setName(detail.getName());
            items.add(dialInfo);
        }
        item.setItems(items);
        dial.setStyle(item);
        // dial is stored first because initView and loadData read it for store faces.
        WatchFaceItemActivity.setDial(activity, dial);
        WatchFaceItemActivity.callInitView(activity);
        if (activity.activityRun) {
            WatchFaceItemActivity.callLoadData(activity);
        }
    }
}
