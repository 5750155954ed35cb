/*
 * Serves dial data for the bound watch. It fetches the dial shop index, the newest dials and the
 * user's paid list from remote APIs, and caches each in preferences under "DIAL_SHOP_LIST3",
 * "DIAL_NEW" and "PAY_LIST". Screens read those caches back through lookups that return empty
 * values instead of failing when nothing is stored. fetchDialShopList is the entry point: it
 * starts the index and newest-dial fetches when a device is bound, always starts the paid-list
 * fetch, and posts a Marker event when the cached index changes. Device checks read the bound
 * device's web info from WatchController and the wristband config from WristbandApplication on
 * every call, and the class keeps no state of its own besides the shared instance. getDialPreview
 * maps a dial type and selection to a local .bin path and a drawable resource, chosen by watch
 * kind and screen shape.
 */
package app.dial.manager;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.garmetor.wristband2.WristbandApplication;
import com.garmetor.wristband2.bean.WristbandConfig;

import com.google.gson.Gson;
import app.util.LocaleUtils;
import app.util.StringUtils;
import app.util.DateUtils;
import app.http.api.model.TagInfo;
import app.http.api.model.ResourceListResponse;
import app.http.api.model.ResourceList;
import app.http.api.model.Classify;
import app.http.api.model.IndexResponse;
import app.http.api.model.ResourceIndexResult;
import app.http.api.model.StyleBrief;
import app.http.api.model.ItemListResult;
import app.http.api.model.StyleSummary;
import app.http.api.model.DialInfo;
import app.http.api.model.DialResource;
import app.http.HttpRequester.ResultCallback;
import app.http.api.ApiRequester;
import app.watchface.DialAIApi;
import app.watchface.model.WatchfaceLikeRequest;
import app.pay.model.DialUnlockRequest;
import app.device.WatchController;
import app.device.model.DeviceWebInfo;
import app.device.model.ScreenType;
import app.device.manager.FeatureBits;
import app.constant.PrefKeys;
import app.data.DataManager;
import app.util2.PrefsUtils;
import app.dial.model.NameIndex;
import app.dial.state.Marker;
import app.pk.rank2.OnRankLoadedListener;
import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class DialManager {

    /**
     * Created on the first getInstance call and returned on every later call; getDialPreview also
     * reaches the device checks through getInstance().
     */
    public static DialManager instance;

    public static DialManager getInstance() {
        if (instance == null) {
            instance = new DialManager();
        }
        return instance;
    }

    /**
     * Decides the children branch of getDialPreview, which for non ext-GUI watches is tested
     * before any screen shape. With no bound device the result is false; otherwise it is whatever
     * FeatureBits.isBit0Set reports for the module value.
     */
    public boolean isChildrenWatch() {
        DeviceWebInfo deviceInfo = WatchController.getInstance().getBoundDeviceWebInfo();
        if (deviceInfo != null) {
            return FeatureBits.isBit0Set(deviceInfo.getModule());
        }
        return false;
    }

    /**
     * A device uid of exactly 1 selects the new_240 children files in getDialPreview instead of
     * the 019litex ones; any other uid, or no bound device, gives false.
     */
    public final boolean isNewChildrenDial() {
        DeviceWebInfo deviceInfo = WatchController.getInstance().getBoundDeviceWebInfo();
        return deviceInfo != null && deviceInfo.getUid() == 1;
    }

    /**
     * Matches only SQUARE_240_240. The 240x280 test that getDialPreview and hasExtGuiScreen use is
     * the separate isSquare240x280Screen.
     */
    public boolean isSquare240x240Screen() {
        DeviceWebInfo deviceInfo = WatchController.getInstance().getBoundDeviceWebInfo();
        return deviceInfo != null && ScreenType.valueOf(deviceInfo.getScreenId()) == ScreenType.SQUARE_240_240;
    }

    /**
     * When DateUtils.isClickAllowed(3000L) returns false, the call returns at once: nothing is
     * fetched and the listener is not called.
     */
    public void fetchDialShopList(final OnRankLoadedListener listener) {
        if (!DateUtils.isClickAllowed(3000L)) {
            return;
        }
        // The requests are started from a new thread so the caller returns at once; the listener
        // is called later from the index request's success callback.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    DeviceWebInfo deviceInfo = WatchController.getInstance().getBoundDeviceWebInfo();
                    if (deviceInfo != null) {
                        // Requests the shop index for the bound device's project id and the
                        // current language code. Only a success updates the cache, while an error
                        // just logs.
                        new DialAIApi().getMain(deviceInfo.getProjectId(), LocaleUtils.getLanguageCode(), new ResultCallback() {
                            @Override
                            public <T> void onSuccess(T message) {
                                Log.d("dial_test", "onSuccess: ");
                                // The previous cache is read before it is overwritten, so the old
                                // copy and the new one can be compared below.
                                IndexResponse indexResponse = (IndexResponse) PrefsUtils.getObject(HitFitApplication.getInstance(), "DIAL_SHOP_LIST3");
                                // A null result leaves the previous cache in place. A non-null
                                // result is cast to ResourceIndexResult, and only its getData2()
                                // is wrapped in a new IndexResponse that replaces the cache.
                                if (message != null) {
                                    ResourceIndexResult resourceIndexResult = (ResourceIndexResult) message;
                                    IndexResponse indexResponse2 = new IndexResponse();
                                    indexResponse2.setData(resourceIndexResult.getData2());
                                    PrefsUtils.putObject(HitFitApplication.getInstance(), "DIAL_SHOP_LIST3", indexResponse2);
                                }
                                // Changed when only one side exists, or when both exist and differ
                                boolean changed = true;
                                // The outer test passes only when the old cache and the message
                                // are both null or both non-null; mixed cases skip it and keep
                                // changed true. Example: on the first load the old cache is null
                                // and the message is set, so the test fails, changed stays true
                                // and Marker is posted.
                                if ((indexResponse == null || message != null) && (indexResponse != null || message == null)) {
                                    if (indexResponse == null && message == null) {
                                        changed = false;
                                    } else {
                                        // Reads back the cache just written, so the old and new
                                        // copies are compared in the same form that PrefsUtils
                                        // returns, not against the raw response object.
                                        IndexResponse savedResponse = (IndexResponse) PrefsUtils.getObject(HitFitApplication.getInstance(), "DIAL_SHOP_LIST3");
                                        changed = DialManager.this.isDataChanged(indexResponse, savedResponse);
                                    }
                                }
                                if (changed) {
                                    // Marker carries no data. Subscribers must read the new index
                                    // back from the cache, for example through getClassifies2,
                                    // getTagList or getBaseUrl2.
                                    EventBus.getDefault().post(new Marker());
                                }
                                // The listener is called on every successful response, whether or
                                // not the data changed, and never on error.
                                OnRankLoadedListener onRankLoadedListener = listener;
                                if (onRankLoadedListener != null) {
                                    onRankLoadedListener.onLoaded();
                                }
                            }

                            @Override
                            public <T> void onError(T message) {
                                Log.d("dial_test", "onFail: ");
                            }
                        });
                        // Started right after the index request is made, without waiting for its
                        // result, and only when a device is bound.
                        DialManager.this.fetchNewDial();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Outside the try, so the paid list is fetched even when no device is bound or the
                // block above throws. Passing null means no listener is told when it finishes.
                DialManager.this.fetchPayList(null);
            }
        }).start();
    }

    /**
     * Builds a Classify whose style briefs copy only the picture and style id of each resource in
     * the response, and caches it under DIAL_NEW for getNewDial. Errors are ignored, which leaves
     * the last cached copy in place.
     */
    public void fetchNewDial() {
        // The project id comes from WatchController's getProjectId2 rather than from the bound
        // device's web info.
        new ApiRequester().getWatchfaceList(WatchController.getInstance().getProjectId2(), new ResultCallback() {
            @Override
            public <T> void onSuccess(T message) {
                ItemListResult itemListResult = (ItemListResult) message;
                Classify classify = new Classify();
                List<StyleBrief> arrayList = new ArrayList<>();
                // Null entries are skipped, so the cached brief list can be shorter than the
                // response list.
                for (DialResource dialAiResource : itemListResult.getData2()) {
                    if (dialAiResource != null) {
                        StyleBrief styleBrief = new StyleBrief();
                        styleBrief.setPic(dialAiResource.getPic());
                        styleBrief.setId(dialAiResource.getStyleId());
                        arrayList.add(styleBrief);
                    }
                }
                classify.setStyleBriefs(arrayList);
                PrefsUtils.putObject(HitFitApplication.getInstance(), "DIAL_NEW", classify);
            }

            @Override
            public <T> void onError(T t) {
            }
        });
    }

    /**
     * Looks up the server-side web id of the current user. When it is empty no request is made and
     * the listener is never called.
     */
    public void fetchPayList(final OnRankLoadedListener listener) {
        String webId = DataManager.getInstance().getWebIdByUserId(DataManager.getInstance().getCurrentUserId());
        if (!StringUtils.isEmpty(webId)) {
            // The web id must parse as a decimal int, or Integer.parseInt throws
            // NumberFormatException to the caller before any request is sent.
            new ApiRequester().noop(Integer.parseInt(webId), new ResultCallback() {
                @Override
                public <T> void onSuccess(T message) {
                    ResourceListResponse resourceListResponse = (ResourceListResponse) message;
                    ResourceList resourceList = new ResourceList();
                    // Only getData2() of the response is kept, placed in the data field of a new
                    // ResourceList.
                    resourceList.setData(resourceListResponse.getData2());
                    // Stored as a string from Gson.toJson so that isItemPurchased can read it back
                    // with Gson.fromJson.
                    PrefsUtils.putString2(HitFitApplication.getInstance(), "PAY_LIST", new Gson().toJson(resourceList));
                    OnRankLoadedListener onRankLoadedListener = listener;
                    if (onRankLoadedListener != null) {
                        onRankLoadedListener.onLoaded();
                    }
                }

                @Override
                public <T> void onError(T t) {
                }
            });
        }
    }

    /**
     * Gives 6 when there is no summary or style, 5 when the style type string parses to 0, and 4
     * for any other number. Example: style type "0" gives 5 and "2" gives 4. A non-numeric style
     * type throws NumberFormatException.
     */
    public int getStyleViewType(StyleSummary styleSummary) {
        return (styleSummary == null || styleSummary.getStyle() == null) ? 6 : Integer.parseInt(styleSummary.getStyle().getStyleType()) == 0 ? 5 : 4;
    }

    /**
     * "PHOTO" stands in when no style is present, and "" when the style has no items. Otherwise
     * pos must be a valid item index, or get throws.
     */
    public String getItemName(StyleSummary styleSummary, int pos) {
        return (styleSummary == null || styleSummary.getStyle() == null) ? "PHOTO" : getStyleItems(styleSummary) == null ? "" : styleSummary.getStyle().getItems().get(pos).getName();
    }

    /**
     * Turns a null or empty item list into null, so callers test a single condition; a non-empty
     * list is returned as the style's own list.
     */
    public List<DialInfo> getStyleItems(StyleSummary styleSummary) {
        return (styleSummary == null || styleSummary.getStyle() == null || styleSummary.getStyle().getItems() == null || styleSummary.getStyle().getItems().size() <= 0) ? null : styleSummary.getStyle().getItems();
    }

    /**
     * Returns "0" when there are no items. Otherwise it returns the count of the item at pos as a
     * string, and a pos outside the list throws from get.
     */
    public String getItemCount(StyleSummary styleSummary, int pos) {
        return (styleSummary == null || styleSummary.getStyle() == null || styleSummary.getStyle().getItems() == null || styleSummary.getStyle().getItems().size() <= 0) ? "0" : String.valueOf(styleSummary.getStyle().getItems().get(pos).getCount());
    }

    /**
     * Returns a new list with one colour per item, in item order. The list is empty, never null,
     * when there is no summary, style or item, and null colours are added as they are.
     */
    public List<String> getItemColours(StyleSummary styleSummary) {
        List<String> arrayList = new ArrayList<>();
        if (styleSummary != null && styleSummary.getStyle() != null && styleSummary.getStyle().getItems() != null && styleSummary.getStyle().getItems().size() > 0) {
            for (int i = 0; i < styleSummary.getStyle().getItems().size(); i++) {
                arrayList.add(styleSummary.getStyle().getItems().get(i).getColour());
            }
        }
        return arrayList;
    }

    public boolean hasDescription(StyleSummary styleSummary) {
        // The explicit null check runs before StringUtils.isEmpty, so a null description and an
        // empty one both give false.
        return (styleSummary == null || styleSummary.getStyle() == null || styleSummary.getStyle().getDescription() == null || StringUtils.isEmpty(styleSummary.getStyle().getDescription())) ? false : true;
    }

    /**
     * Reads the PAY_LIST JSON written by fetchPayList and scans its entries for a matching item
     * id. Missing or empty JSON, a null data list, or no match all give false.
     */
    public boolean isItemPurchased(int itemId) {
        String payListJson = PrefsUtils.getString2(HitFitApplication.getInstance(), "PAY_LIST", "");
        if (!StringUtils.isEmpty(payListJson)) {
            ResourceList resourceList = new Gson().fromJson(payListJson, ResourceList.class);
            if (resourceList != null && resourceList.getData() != null) {
                // Exceptions while scanning, such as a null entry in the list, are caught and fall
                // through to the final false.
                try {
                    List<DialUnlockRequest> data = resourceList.getData();
                    if (data == null) {
                        return false;
                    }
                    for (DialUnlockRequest dialUnlockRequest : data) {
                        if (itemId == dialUnlockRequest.getItemId()) {
                            return true;
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        }
        return false;
    }

    /**
     * Sends an unlike request when isUnlike is true and a like request otherwise, keyed by the
     * bound device's project id and the style id. With no bound device nothing is sent and no
     * toast appears. Each outcome shows a short success or failure toast.
     */
    public void applyDialStyle(boolean isUnlike, int styleId) {
        DeviceWebInfo deviceInfo = WatchController.getInstance().getBoundDeviceWebInfo();
        if (deviceInfo != null) {
            WatchfaceLikeRequest watchfaceLikeRequest = new WatchfaceLikeRequest();
            watchfaceLikeRequest.setProjectId(deviceInfo.getProjectId());
            watchfaceLikeRequest.setStyleId(styleId);
            if (isUnlike) {
                new DialAIApi().unlike(watchfaceLikeRequest, new ResultCallback() {
                    @Override
                    public <T> void onSuccess(T message) {
                        Log.d("dial_test", "onSuccess: ");
                        // The literal 0 passed to makeText is Toast.LENGTH_SHORT.
                        Toast.makeText(HitFitApplication.getInstance(), HitFitApplication.getInstance().getResources().getString(R.string.toast_success), 0).show();
                    }

                    @Override
                    public <T> void onError(T t) {
                        Log.d("dial_test", "onFail: ");
                        Toast.makeText(HitFitApplication.getInstance(), HitFitApplication.getInstance().getResources().getString(R.string.toast_fail), 0).show();
                    }
                });
            } else {
                new DialAIApi().like(watchfaceLikeRequest, new ResultCallback() {
                    @Override
                    public <T> void onSuccess(T message) {
                        Log.d("dial_test", "onSuccess:1 ");
                        Toast.makeText(HitFitApplication.getInstance(), HitFitApplication.getInstance().getResources().getString(R.string.toast_success), 0).show();
                    }

                    @Override
                    public <T> void onError(T t) {
                        Log.d("dial_test", "onFail:1 ");
                        Toast.makeText(HitFitApplication.getInstance(), HitFitApplication.getInstance().getResources().getString(R.string.toast_fail), 0).show();
                    }
                });
            }
        }
    }

    public void ignore(int type) {
    }

    /**
     * Returns false when there is no earlier copy and true when only the later one is missing.
     * Otherwise the strings from Gson.toJson are compared, so any field difference that shows in them
     * counts as a change.
     */
    public boolean isDataChanged(IndexResponse beforeIndexResponse, IndexResponse afterIndexResponse) {
        if (beforeIndexResponse == null) {
            return false;
        }
        // Two responses with the same values in the same list order produce equal strings, so
        // reordering a list counts as a change.
        String json = new Gson().toJson(beforeIndexResponse);
        return afterIndexResponse == null || !json.equals(new Gson().toJson(afterIndexResponse));
    }

    /**
     * Returns the base URL from the cached shop index, or "" when nothing is cached; getItemPicUrl
     * prefixes item picture paths with it.
     */
    public String getBaseUrl2() {
        IndexResponse indexResponse = (IndexResponse) PrefsUtils.getObject(HitFitApplication.getInstance(), "DIAL_SHOP_LIST3");
        return (indexResponse == null || indexResponse.getData() == null) ? "" : indexResponse.getData().getBaseUrl();
    }

    /**
     * mClassifyId is a position in the cached tag brief list, not a classify id. The tag at that
     * position supplies a list of classify ids, which then pick matching classifies from the
     * cache. A position past the end of the tag list, or an empty cache, gives an empty list.
     */
    public List<Classify> getClassifiesForTag(int mClassifyId) {
        List<Classify> arrayList = new ArrayList<>();
        IndexResponse indexResponse = (IndexResponse) PrefsUtils.getObject(HitFitApplication.getInstance(), "DIAL_SHOP_LIST3");
        if (indexResponse != null && indexResponse.getData().getClassifies() != null && indexResponse.getData().getClassifies().size() > 0) {
            List<Integer> classifyId = null;
            int tag = -1;
            if (indexResponse.getData().getTagBriefs() != null && indexResponse.getData().getTagBriefs().size() > mClassifyId) {
                classifyId = indexResponse.getData().getTagBriefs().get(mClassifyId).getClassifyId();
                tag = indexResponse.getData().getTagBriefs().get(mClassifyId).getTagType();
            }
            if (classifyId != null) {
                // The outer loop follows the tag's id order. An id that appears twice in the tag,
                // or a classify id that appears twice in the cache, is added more than once.
                for (Integer cid : classifyId) {
                    for (int j = 0; j < indexResponse.getData().getClassifies().size(); j++) {
                        Log.v("DIAL_TEST", "watchFaceDataMessage.getData().getClassifies().get(i).getTag() = " + indexResponse.getData().getClassifies().get(j).getTag());
                        if (indexResponse.getData().getClassifies().get(j).getClassifyId() == cid.intValue()) {
                            Classify classify = indexResponse.getData().getClassifies().get(j);
                            // When the chosen tag has tag type 4, each matched classify gets
                            // classify type 3 before it is added.
                            if (tag == 4) {
                                classify.setClassifyType(3);
                            }
                            arrayList.add(classify);
                        }
                    }
                }
            }
        }
        return arrayList;
    }

    /**
     * Unlike getClassifiesOrEmpty, returns null when nothing is cached or the cached data is null.
     */
    public List<Classify> getClassifies2() {
        IndexResponse indexResponse = (IndexResponse) PrefsUtils.getObject(HitFitApplication.getInstance(), "DIAL_SHOP_LIST3");
        if (indexResponse == null || indexResponse.getData() == null) {
            return null;
        }
        return indexResponse.getData().getClassifies();
    }

    /**
     * Joins getBaseUrl2() and the item's picture path by plain concatenation, so with no cached
     * index the result is just the path. Returns "" when there are no items, and a pos outside the
     * list throws.
     */
    public String getItemPicUrl(StyleSummary styleSummary, int pos) {
        if (styleSummary == null || styleSummary.getStyle() == null || styleSummary.getStyle().getItems() == null || styleSummary.getStyle().getItems().size() <= 0) {
            return "";
        }
        return getBaseUrl2() + styleSummary.getStyle().getItems().get(pos).getPicUrl();
    }

    /**
     * Opens a connection on a new thread to read the Content-Length of urlString. It posts the
     * length to handler as a Message with what 1003 and the length, boxed as an Integer, in obj.
     * getContentLength gives -1 when the server reports no length. A malformed URL or an I/O error
     * is only printed, and the handler then gets no message.
     */
    public void getRemoteFileSize(final String urlString, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                URL url;
                try {
                    url = new URL(urlString);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    return;
                }
                try {
                    int contentLength = ((HttpURLConnection) url.openConnection()).getContentLength();
                    if (handler != null) {
                        // Message.obtain takes a message from the platform's pool instead of
                        // allocating a new one.
                        Message messageObtain = Message.obtain();
                        messageObtain.what = 1003;
                        messageObtain.obj = contentLength;
                        handler.sendMessage(messageObtain);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Returns the Classify cached under DIAL_NEW by fetchNewDial, or null until a fetch has
     * succeeded.
     */
    public Classify getNewDial() {
        Classify classify = (Classify) PrefsUtils.getObject(HitFitApplication.getInstance(), "DIAL_NEW");
        if (classify != null) {
            return classify;
        }
        return null;
    }

    /**
     * Gives the bound device's Bluetooth value, or "" when no device is bound.
     */
    public String getBluetoothName() {
        DeviceWebInfo deviceInfo = WatchController.getInstance().getBoundDeviceWebInfo();
        return deviceInfo != null ? deviceInfo.getBluetooth() : "";
    }

    /**
     * Copies the cached tag briefs in order, then appends a local tag. Errors while reading the
     * cache are printed, and the list then holds only what was copied before the error, plus the
     * local tag.
     */
    public List<TagInfo> getTagList() {
        List<TagInfo> arrayList = new ArrayList<>();
        try {
            IndexResponse indexResponse = (IndexResponse) PrefsUtils.getObject(HitFitApplication.getInstance(), "DIAL_SHOP_LIST3");
            if (indexResponse != null && indexResponse.getData().getTagBriefs() != null && indexResponse.getData().getTagBriefs().size() > 0) {
                for (int i = 0; i < indexResponse.getData().getTagBriefs().size(); i++) {
                    arrayList.add(indexResponse.getData().getTagBriefs().get(i));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Always appended, with type 99 and the dial_diy text, so the list is never empty. Its
        // position equals the number of cached briefs, so passing that position to
        // getClassifiesForTag returns an empty list.
        TagInfo tagInfo = new TagInfo();
        tagInfo.setTagType(99);
        tagInfo.setTagName(HitFitApplication.getInstance().getString(R.string.dial_diy));
        arrayList.add(tagInfo);
        return arrayList;
    }

    /**
     * Counts the entries of the list stored under PrefKeys.MY_PUSH_WATCH_POSITION_VALUE, not the
     * PAY_LIST data; returns 0 when nothing is stored there.
     */
    public int getPayListCount() {
        List list = (List) PrefsUtils.getObject(HitFitApplication.getInstance(), PrefKeys.MY_PUSH_WATCH_POSITION_VALUE);
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    /**
     * Returns the classify list of the cached index when a cache exists, and a new empty list
     * otherwise.
     */
    public List<Classify> getClassifiesOrEmpty() {
        List<Classify> arrayList = new ArrayList<>();
        IndexResponse indexResponse = (IndexResponse) PrefsUtils.getObject(HitFitApplication.getInstance(), "DIAL_SHOP_LIST3");
        return indexResponse != null ? indexResponse.getData().getClassifies() : arrayList;
    }

    /**
     * Picks the file path and preview drawable for a built-in dial, returned as a NameIndex with
     * the path as name and the drawable id as index. Most tables use dialSelectIndex = 3 * type +
     * isSelect + 1, so type 1 with isSelect 2 gives 6. Ext-GUI watches are handled first and
     * return early; other watches go through the children, 240x280 square, 360 circular and
     * default tables. In those non ext-GUI tables an index outside 1 to 6 leaves path "" and index
     * 0.
     */
    public NameIndex getDialPreview(int type, int isSelect) {
        int position = isSelect + 1;
        int dialSelectIndex = (3 * type) + position;
        DeviceWebInfo deviceInfo = WatchController.getInstance().getBoundDeviceWebInfo();
        WristbandConfig wristbandConfig = WristbandApplication.getWristbandManager().getWristbandConfig();
        int resId = 0;
        // With no wristband config the watch is treated as not ext-GUI and goes to the tables
        // further down.
        boolean isExtGui = wristbandConfig != null ? wristbandConfig.getWristbandVersion().isExtGUI() : false;
        String path = "";
        if (isExtGui) {
            boolean isSquare = getInstance().isSquare240x280Screen();
            // Starts as normal_right, which case 5 below keeps because it sets no drawable of its
            // own.
            int extResId = R.drawable.normal_right;
            if (isSquare) {
                // The square table uses 5 * type + position instead of dialSelectIndex, giving
                // five slots per type. Type 0 with isSelect 0 to 4 maps to 1 to 5 (the _w_ files),
                // and type 1 maps to 6 to 10 (the _b_ files). Any value not listed, including 10
                // and values below 1, falls to the default b_r entry.
                switch ((5 * type) + position) {
                    case 1:
                        path = HitFitApplication.getInstance().getFilesDir().getPath() + "/hitfitProDial/diy_240_280_w_t.bin";
                        extResId = R.drawable.normal_top;
                        break;
                    case 2:
                        path = HitFitApplication.getInstance().getFilesDir().getPath() + "/hitfitProDial/diy_240_280_w_c.bin";
                        extResId = R.drawable.normal_center;
                        break;
                    case 3:
                        path = HitFitApplication.getInstance().getFilesDir().getPath() + "/hitfitProDial/diy_240_280_w_b.bin";
                        extResId = R.drawable.normal_bottom;
                        break;
                    case 4:
                        path = HitFitApplication.getInstance().getFilesDir().getPath() + "/hitfitProDial/diy_240_280_w_l.bin";
                        extResId = R.drawable.normal_left;
                        break;
                    case 5:
                        path = HitFitApplication.getInstance().getFilesDir().getPath() + "/hitfitProDial/diy_240_280_w_r.bin";
                        break;
                    case 6:
                        path = HitFitApplication.getInstance().getFilesDir().getPath() + "/hitfitProDial/diy_240_280_b_t.bin";
                        extResId = R.drawable.normal_top_b;
                        break;
                    case 7:
                        path = HitFitApplication.getInstance().getFilesDir().getPath() + "/hitfitProDial/diy_240_280_b_c.bin";
                        extResId = R.drawable.normal_center_b;
                        break;
                    case 8:
                        path = HitFitApplication.getInstance().getFilesDir().getPath() + "/hitfitProDial/diy_240_280_b_b.bin";
                        extResId = R.drawable.normal_bottom_b;
                        break;
                    case 9:
                        path = HitFitApplication.getInstance().getFilesDir().getPath() + "/hitfitProDial/diy_240_280_b_l.bin";
                        extResId = R.drawable.normal_left_b;
                        break;
                    default:
                        path = HitFitApplication.getInstance().getFilesDir().getPath() + "/hitfitProDial/diy_240_280_b_r.bin";
                        extResId = R.drawable.normal_right_b;
                        break;
                }
            } else if (getInstance().isCircularScreen()) {
                // The circular ext-GUI table uses the three-per-type dialSelectIndex. Its drawable
                // comes from resId, so an index outside 1 to 6 returns drawable 0 and an empty
                // path.
                switch (dialSelectIndex) {
                    case 1:
                        path = HitFitApplication.getInstance().getFilesDir().getPath() + "/hitfitProDial/w_top_360.bin";
                        resId = R.drawable.white_normal_1;
                        break;
                    case 2:
                        path = HitFitApplication.getInstance().getFilesDir().getPath() + "/hitfitProDial/w_bottom_360.bin";
                        resId = R.drawable.white_normal_2;
                        break;
                    case 3:
                        path = HitFitApplication.getInstance().getFilesDir().getPath() + "/hitfitProDial/w_center_360.bin";
                        resId = R.drawable.white_normal_3;
                        break;
                    case 4:
                        path = HitFitApplication.getInstance().getFilesDir().getPath() + "/hitfitProDial/b_top_360.bin";
                        resId = R.drawable.black_normal_1;
                        break;
                    case 5:
                        path = HitFitApplication.getInstance().getFilesDir().getPath() + "/hitfitProDial/b_bottom_360.bin";
                        resId = R.drawable.black_normal_2;
                        break;
                    case 6:
                        path = HitFitApplication.getInstance().getFilesDir().getPath() + "/hitfitProDial/b_center_360.bin";
                        resId = R.drawable.black_normal_3;
                        break;
                    default:
                        break;
                }
                extResId = resId;
            } else if (type == 0) {
                PrefsUtils.putInt2(HitFitApplication.getInstance(), PrefKeys.DIAL_POSITION, 0);
                extResId = R.drawable.normal_top;
            } else if (type == 1) {
                PrefsUtils.putInt2(HitFitApplication.getInstance(), PrefKeys.DIAL_POSITION, 1);
                extResId = R.drawable.normal_bottom;
            } else if (type != 2) {
                PrefsUtils.putInt2(HitFitApplication.getInstance(), PrefKeys.DIAL_POSITION, 3);
            } else {
                PrefsUtils.putInt2(HitFitApplication.getInstance(), PrefKeys.DIAL_POSITION, 2);
                extResId = R.drawable.normal_left;
            }
            NameIndex nameIndex = new NameIndex();
            nameIndex.setName(path);
            nameIndex.setIndex(extResId);
            return nameIndex;
        }
        // For non ext-GUI watches the children test comes before any screen shape, so a children
        // watch uses the children tables whatever its screen.
        if (getInstance().isChildrenWatch()) {
            // Both children tables share the same six drawables and differ only in the file each
            // slot loads.
            if (getInstance().isNewChildrenDial()) {
                switch (dialSelectIndex) {
                    case 1:
                        path = HitFitApplication.getInstance().getFilesDir().getPath() + "/hitfitProDial/new_240bs.bin";
                        resId = R.drawable.white_children_1;
                        break;
                    case 2:
                        path = HitFitApplication.getInstance().getFilesDir().getPath() + "/hitfitProDial/new_240bx.bin";
                        resId = R.drawable.white_children_2;
                        break;
                    case 3:
                        path = HitFitApplication.getInstance().getFilesDir().getPath() + "/hitfitProDial/new_240bz.bin";
                        resId = R.drawable.white_children_3;
                        break;
                    case 4:
                        path = HitFitApplication.getInstance().getFilesDir().getPath() + "/hitfitProDial/new_240hs.bin";
                        resId = R.drawable.black_children_1;
                        break;
                    case 5:
                        path = HitFitApplication.getInstance().getFilesDir().getPath() + "/hitfitProDial/new_240hx.bin";
                        resId = R.drawable.black_children_2;
                        break;
                    case 6:
                        path = HitFitApplication.getInstance().getFilesDir().getPath() + "/hitfitProDial/new_240hz.bin";
                        resId = R.drawable.black_children_3;
                        break;
                    default:
                        break;
                }
            } else {
                switch (dialSelectIndex) {
                    case 1:
                        path = HitFitApplication.getInstance().getFilesDir().getPath() + "/hitfitProDial/white019litex1.bin";
                        resId = R.drawable.white_children_1;
                        break;
                    case 2:
                        path = HitFitApplication.getInstance().getFilesDir().getPath() + "/hitfitProDial/white019litex2.bin";
                        resId = R.drawable.white_children_2;
                        break;
                    case 3:
                        path = HitFitApplication.getInstance().getFilesDir().getPath() + "/hitfitProDial/white019litex3.bin";
                        resId = R.drawable.white_children_3;
                        break;
                    case 4:
                        path = HitFitApplication.getInstance().getFilesDir().getPath() + "/hitfitProDial/black019litex1.bin";
                        resId = R.drawable.black_children_1;
                        break;
                    case 5:
                        path = HitFitApplication.getInstance().getFilesDir().getPath() + "/hitfitProDial/black019litex2.bin";
                        resId = R.drawable.black_children_2;
                        break;
                    case 6:
                        path = HitFitApplication.getInstance().getFilesDir().getPath() + "/hitfitProDial/black019litex3.bin";
                        resId = R.drawable.black_children_3;
                        break;
                    default:
                        break;
                }
            }
        } else if (getInstance().isSquare240x280Screen()) {
            // Slots 1 to 3 hold the white files and drawables and slots 4 to 6 the black ones, so
            // type 0 selects white and type 1 black, as in the other three-per-type tables.
            switch (dialSelectIndex) {
                case 1:
                    resId = R.drawable.white_square_1;
                    path = HitFitApplication.getInstance().getFilesDir().getPath() + "/hitfitProDial/white019gc1.bin";
                    break;
                case 2:
                    resId = R.drawable.white_square_2;
                    path = HitFitApplication.getInstance().getFilesDir().getPath() + "/hitfitProDial/white019gc2.bin";
                    break;
                case 3:
                    resId = R.drawable.white_square_3;
                    path = HitFitApplication.getInstance().getFilesDir().getPath() + "/hitfitProDial/white019gc3.bin";
                    break;
                case 4:
                    resId = R.drawable.black_square_1;
                    path = HitFitApplication.getInstance().getFilesDir().getPath() + "/hitfitProDial/black019gc1.bin";
                    break;
                case 5:
                    resId = R.drawable.black_square_2;
                    path = HitFitApplication.getInstance().getFilesDir().getPath() + "/hitfitProDial/black019gc2.bin";
                    break;
                case 6:
                    resId = R.drawable.black_square_3;
                    path = HitFitApplication.getInstance().getFilesDir().getPath() + "/hitfitProDial/black019gc3.bin";
                    break;
                default:
                    break;
            }
        } else if (deviceInfo != null && ScreenType.valueOf(deviceInfo.getScreenId()) == ScreenType.CIRCULAR_360_360) {
            switch (dialSelectIndex) {
                case 1:
                    path = HitFitApplication.getInstance().getFilesDir().getPath() + "/hitfitProDial/white4.bin";
                    resId = R.drawable.white_normal_1;
                    break;
                case 2:
                    path = HitFitApplication.getInstance().getFilesDir().getPath() + "/hitfitProDial/white5.bin";
                    resId = R.drawable.white_normal_2;
                    break;
                case 3:
                    path = HitFitApplication.getInstance().getFilesDir().getPath() + "/hitfitProDial/white6.bin";
                    resId = R.drawable.white_normal_3;
                    break;
                case 4:
                    path = HitFitApplication.getInstance().getFilesDir().getPath() + "/hitfitProDial/black4.bin";
                    resId = R.drawable.black_normal_1;
                    break;
                case 5:
                    path = HitFitApplication.getInstance().getFilesDir().getPath() + "/hitfitProDial/black5.bin";
                    resId = R.drawable.black_normal_2;
                    break;
                case 6:
                    path = HitFitApplication.getInstance().getFilesDir().getPath() + "/hitfitProDial/black6.bin";
                    resId = R.drawable.black_normal_3;
                    break;
                default:
                    break;
            }
        } else {
            // Uses the same drawables as the 360 table but loads the white1 to white3 and black1
            // to black3 files.
            switch (dialSelectIndex) {
                case 1:
                    path = HitFitApplication.getInstance().getFilesDir().getPath() + "/hitfitProDial/white1.bin";
                    resId = R.drawable.white_normal_1;
                    break;
                case 2:
                    path = HitFitApplication.getInstance().getFilesDir().getPath() + "/hitfitProDial/white2.bin";
                    resId = R.drawable.white_normal_2;
                    break;
                case 3:
                    path = HitFitApplication.getInstance().getFilesDir().getPath() + "/hitfitProDial/white3.bin";
                    resId = R.drawable.white_normal_3;
                    break;
                case 4:
                    path = HitFitApplication.getInstance().getFilesDir().getPath() + "/hitfitProDial/black1.bin";
                    resId = R.drawable.black_normal_1;
                    break;
                case 5:
                    path = HitFitApplication.getInstance().getFilesDir().getPath() + "/hitfitProDial/black2.bin";
                    resId = R.drawable.black_normal_2;
                    break;
                case 6:
                    path = HitFitApplication.getInstance().getFilesDir().getPath() + "/hitfitProDial/black3.bin";
                    resId = R.drawable.black_normal_3;
                    break;
                default:
                    break;
            }
        }
        NameIndex nameIndex2 = new NameIndex();
        nameIndex2.setName(path);
        nameIndex2.setIndex(resId);
        return nameIndex2;
    }

    /**
     * True only for SQUARE_240_280; getDialPreview tests it before the circular case in the
     * ext-GUI branch and in the non-children tables.
     */
    public boolean isSquare240x280Screen() {
        DeviceWebInfo deviceInfo = WatchController.getInstance().getBoundDeviceWebInfo();
        return deviceInfo != null && ScreenType.valueOf(deviceInfo.getScreenId()) == ScreenType.SQUARE_240_280;
    }

    /**
     * True for either circular size, 240x240 or 360x360, unlike the non ext-GUI part of
     * getDialPreview, which checks only 360x360.
     */
    public boolean isCircularScreen() {
        DeviceWebInfo deviceInfo = WatchController.getInstance().getBoundDeviceWebInfo();
        return deviceInfo != null && ((ScreenType.valueOf(deviceInfo.getScreenId()) == ScreenType.CIRCULAR_240_240) || (ScreenType.valueOf(deviceInfo.getScreenId()) == ScreenType.CIRCULAR_360_360));
    }

    /**
     * Reads the ext-GUI flag from the current wristband config, or gives false when there is no
     * config.
     */
    public boolean isExtGuiWatch() {
        WristbandConfig wristbandConfig = WristbandApplication.getWristbandManager().getWristbandConfig();
        if (wristbandConfig != null) {
            return wristbandConfig.getWristbandVersion().isExtGUI();
        }
        return false;
    }

    /**
     * True for an ext-GUI watch whose screen is square 240x280 or circular of either size. These
     * are the ext-GUI screens for which getDialPreview can return a file path.
     */
    public boolean hasExtGuiScreen() {
        return (isExtGuiWatch() && isSquare240x280Screen()) || (isExtGuiWatch() && isCircularScreen());
    }
}
