package com.dorlebex.hitfitpro.sport;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.garmetor.wristband2.bean.SportPush;

import app.callback.DataListener;
import app.device.ResultListener;
import app.device.WatchController;
import app.dial.manager.DialDfuManager;
import app.firmware2.HardwareInfoUploader;
import app.firmware2.SportUiListResponse;
import app.http.HttpRequester;
import app.session.AppSession;
import app.sport.item.SportCategory;
import app.sport.item.SportCategoryGrouper;
import app.sport.tag.SportPickerAdapter;
import app.sport.tag.TagAdapter;
import app.util.DateUtils;
import app.util.Downloader;
import app.util.ShapeFactory;
import app.util.StringUtils;
import app.util2.DisplayUtils;
import app.watch.core.band.ht.model.ContactsInfo;
import dial.callback.DialUpdateEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.support.content.res.SkinCompatResources;

/**
 * Sends a sport mode to the watch. The sports the watch can take come from the server
 * (public/sportbin/list, asked with the watch's hardware info), grouped into category tabs by
 * SportCategoryGrouper and shown as a grid. The chosen sport's bin is downloaded and sent into one
 * of the watch's sport slots, which are read from the watch first; the transfer reports through
 * DialUpdateEvent.
 */
public class SportPushActivity extends BaseActivity implements View.OnClickListener {

    public ImageView backIcon;
    public RecyclerView tagList;
    public RecyclerView sportList;
    public TextView pushText;
    public TextView noDataText;

    public List<SportCategory> categories = new ArrayList<>();
    public List<SportUiListResponse.SportUiItem> sports = new ArrayList<>();
    public TagAdapter tagAdapter;
    public SportPickerAdapter sportAdapter;
    /** The sport slots of the watch; empty until the watch has answered. */
    public List<SportPush> slots = new ArrayList<>();
    /** True from the start of a download until the transfer ends. */
    public boolean pushing;
    /** The sport being pushed, kept from the moment its download starts. */
    private SportUiListResponse.SportUiItem pushItem;

    public Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The bin of the chosen sport has been downloaded (arg1 1) or not (arg1 -1).
            if (msg.what == Downloader.MSG_DOWNLOAD && activityRun) {
                if (msg.arg1 == 1) {
                    sendToWatch((String) msg.obj);
                } else {
                    endPush(getString(R.string.dialPush_downloadFail));
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_sport_push);

        backIcon = findViewByIds(R.id.iv_back);
        tagList = findViewByIds(R.id.recycler_tag);
        sportList = findViewByIds(R.id.recycler_sport);
        pushText = findViewByIds(R.id.tv_push);
        noDataText = findViewByIds(R.id.tv_no_data);

        backIcon.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
        pushText.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(22, this), 0, 0,
                SkinCompatResources.getColor(this, R.color.theme_color)));
        backIcon.setOnClickListener(this);
        pushText.setOnClickListener(this);

        tagAdapter = new TagAdapter(this, categories, this::selectCategory);
        LinearLayoutManager tagLayout = new LinearLayoutManager(this);
        tagLayout.setOrientation(LinearLayoutManager.HORIZONTAL);
        tagList.setLayoutManager(tagLayout);
        tagList.setAdapter(tagAdapter);

        sportAdapter = new SportPickerAdapter(this, sports, position -> sportAdapter.setSelectedPosition(position));
        sportList.setLayoutManager(new GridLayoutManager(this, 3));
        sportList.setAdapter(sportAdapter);

        // The loading dialog covers only the sport list; showSports closes it, and the slot read
        // runs alongside without touching it.
        showLoadingDialog();
        loadSports();
        loadSlots();
    }

    /**
     * Asks the watch for its hardware info, then the server for the sports that fit it.
     */
    public final void loadSports() {
        WatchController.getInstance().fetchWatchInfo(new ResultListener() {
            @Override
            public void onResult(int commandType, Object result) {
                if (result == null) {
                    // Without watch info no list can be asked for. showSports(null) still runs so
                    // the dialog closes and the no-data text shows.
                    uiHandler.post(() -> showSports(null));
                    return;
                }
                // The answer to the hardware info upload is the list of sports that fit this
                // watch.
                new HardwareInfoUploader().uploadHardwareInfo(((ContactsInfo) result).getHardwareInfo(), new HttpRequester.ResultCallback() {
                    @Override
                    public <T> void onSuccess(T body) {
                        // Posted through uiHandler so the views are touched on the main thread,
                        // whatever thread the callback comes on.
                        uiHandler.post(() -> showSports(((SportUiListResponse) body).getData()));
                    }

                    @Override
                    public <T> void onError(T body) {
                        uiHandler.post(() -> showSports(null));
                    }
                });
            }
        });
    }

    /**
     * Reads the watch's sport slots on a worker thread, since the request blocks.
     */
    public final void loadSlots() {
        new Thread(() -> AppSession.getAppContext().getDeviceManager().requestSportPush(new DataListener() {
            @Override
            public void onData(int type, Object data) {
                if (data != null) {
                    List<SportPush> list = (List<SportPush>) data;
                    // The slots are replaced on the main thread, where push and slotFor read them.
                    uiHandler.post(() -> {
                        slots.clear();
                        slots.addAll(list);
                    });
                }
            }
        })).start();
    }

    public final void showSports(List<SportUiListResponse.SportUiItem> items) {
        // Closed before the activityRun check, so the dialog goes away even when the screen is
        // leaving.
        dismissLoadDialog();
        if (!activityRun) {
            return;
        }
        categories.clear();
        categories.addAll(new SportCategoryGrouper().groupByCategory(items));
        tagAdapter.notifyDataSetChanged();
        boolean empty = items == null || items.isEmpty();
        noDataText.setVisibility(empty ? View.VISIBLE : View.GONE);
        pushText.setVisibility(empty ? View.GONE : View.VISIBLE);
        // A category is only indexed when there are sports.
        if (!empty) {
            selectCategory(0);
        }
    }

    /**
     * Shows the sports of one category tab, the first one selected.
     */
    public final void selectCategory(int position) {
        tagAdapter.setSelectedPosition(position);
        sports.clear();
        List<SportUiListResponse.SportUiItem> list = categories.get(position).getDataList();
        if (list != null) {
            sports.addAll(list);
        }
        // The first sport of the tab becomes the selection; push checks this index against sports
        // again.
        sportAdapter.setSelectedPosition(0);
    }

    /**
     * The chosen sport goes into the slot that already holds its sport type, else into the first
     * slot.
     */
    public final void push() {
        // A second tap during a transfer is dropped, and so is a selection index left past the end
        // of the list.
        if (pushing || sports.isEmpty() || sportAdapter.selectedPosition >= sports.size()) {
            return;
        }
        // The slots are known only once a connected watch has answered.
        if (slots.isEmpty()) {
            Toast.makeText(this, getString(R.string.health_sport_push_no_watch), Toast.LENGTH_SHORT).show();
            return;
        }
        SportUiListResponse.SportUiItem item = sports.get(sportAdapter.selectedPosition);
        // The server may leave out a sport's bin; there is nothing to send then.
        if (StringUtils.isEmpty(item.getBinUrl())) {
            Toast.makeText(this, getString(R.string.dialPush_downloadFail), Toast.LENGTH_SHORT).show();
            return;
        }
        // Set before the download so taps meanwhile are ignored and DialUpdateEvent is handled
        // from here on.
        pushing = true;
        // Kept so the sport sent is the one chosen, even if the grid selection changes during the
        // download.
        pushItem = item;
        pushText.setText(getString(R.string.health_sport_push_sending, 0));
        File dir = new File(getCacheDir(), "sportPush");
        String url = item.getBinUrl();
        // The file takes the last path part of the URL, e.g. ".../run.bin" gives
        // cacheDir/sportPush/run.bin; a URL with no '/' gives index -1 + 1 = 0, the whole URL.
        File file = new File(dir, url.substring(url.lastIndexOf('/') + 1));
        // The download blocks, so it runs on a worker; its result comes back as MSG_DOWNLOAD on
        // uiHandler.
        new Thread(() -> Downloader.download(url, file.getAbsolutePath(), uiHandler)).start();
    }

    /**
     * Returns the bin flag of the slot that holds this sport type, else the first slot's. get(0)
     * relies on slots not being empty, which push checks before the download starts.
     */
    public final byte slotFor(int sportType) {
        for (SportPush slot : slots) {
            if (slot.getSportType() == sportType) {
                return slot.getBinFlag();
            }
        }
        return slots.get(0).getBinFlag();
    }

    public final void sendToWatch(String path) {
        SportUiListResponse.SportUiItem item = pushItem;
        // The manager is released, then initialised again, before each transfer, in that order.
        DialDfuManager.getInstance().release();
        DialDfuManager.getInstance().init();
        DialDfuManager.getInstance().startSportPushDfu(path, slotFor(item.getSportUiType()));
    }

    public final void endPush(String message) {
        // Cleared here so push is allowed again and later transfer events are ignored.
        pushing = false;
        pushText.setText(getString(R.string.health_sport_push));
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Progress and end of the transfer to the watch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(DialUpdateEvent event) {
        // Transfer events that arrive while this screen has no push running are ignored.
        if (!pushing) {
            return;
        }
        switch (event.getState()) {
            case SENDING:
                // Same text as the 0 shown when the download starts, now with the transfer
                // progress.
                pushText.setText(getString(R.string.health_sport_push_sending, event.getProgress()));
                break;
            case FINISH:
                endPush(getString(R.string.health_sport_push_done));
                // The slot now holds the new sport.
                loadSlots();
                break;
            case FAIL:
                endPush(getString(R.string.health_sport_push_fail));
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.tv_push) {
            // Taps less than 1.5 s apart count once.
            if (DateUtils.isClickAllowed(1500L)) {
                push();
            }
        }
    }
}
