/*
 * Shows a game store page with two grids: owned games in four columns and the full catalogue in
 * three. initViews creates both lists, their adapters and a GameSkinPresenter whose callback is
 * this fragment, then calls requestGameWebConfig. That method checks a feature bit on a new thread
 * and asks the presenter for games. The presenter answers through onDataCallback or one of the
 * error callbacks. onDataCallback refills the shared lists in place on the handler. Tapping a game
 * opens GameSkinPushNewActivity, and when that page returns, the data is fetched again.
 */
package app.dial;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.boston.fit.R;
import com.google.gson.Gson;
import com.dorlebex.hitfitpro.game.GameSkinPushNewActivity;

import app.device.WatchController;
import app.device.manager.FeatureBits;
import app.device.model.ModuleType;
import app.gametype.bean.GameInfo;
import app.ui.base.LoadingDialogFragment;
import app.util.DialogManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Game store page. It shows the owned games in a 4-column grid and the full catalogue in a
 * 3-column grid, both filled by GameSkinPresenter.
 */
public class CardFragment extends LoadingDialogFragment implements View.OnClickListener, GamePicAdapter.ItemClickListener, GameSkinPresenter.Callback2 {
    /**
     * Hidden when device info fails; onDataCallback makes it visible once either list has items.
     * No code here hides it again when the lists come back empty.
     */
    public ConstraintLayout dataLayout;
    public TextView titleText;
    public RecyclerView myGameList, allGameList;
    public TextView headerTitle;
    public ImageView backButton;
    /**
     * The same list objects are handed to the adapters in initMyGameList and initAllGameList.
     * Updates must therefore clear and refill them in place; assigning new lists would leave the
     * adapters drawing the old ones.
     */
    public List<GameInfo> myGames, allGames;
    private Map<Integer, GameInfo> myGameMap = new HashMap<>();
    /**
     * The adapter built with type 0 serves the catalogue and the one built with type 1 serves
     * owned games. That type value comes back as the first argument of onItemClick.
     */
    public GamePicAdapter myGameAdapter, allGameAdapter;
    public GameSkinPresenter skinPresenter;


    /**
     * Registered in a field initializer so the launcher exists before the fragment is created, as
     * the AndroidX result API requires. Every return from the launched page triggers a fresh
     * fetch, whatever the result code.
     */
    public ActivityResultLauncher<Intent> activityLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            requestGameWebConfig();
        }
    });

    /**
     * Stops the loading indicator and hides the whole data area, so stale grids are not shown when
     * the device info request fails.
     */
    @Override
    public void getDeviceInfoError() {
        dismissDelayed();
        dataLayout.setVisibility(View.GONE);
    }

    /**
     * Only stops the loading indicator; any lists already shown stay visible.
     */
    @Override
    public void getWebError() {
        dismissDelayed();
    }

    @Override
    public void onMessageReceived(int what, Object data) {
        super.onMessageReceived(what, data);
        // For message code 32, and only while attached to an activity, this posts a log line to
        // the handler. Every other code is left to the superclass.
        if (what == 32) {
            if (getActivity() != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("gamestore","*************  12");
                    }
                });
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result arriving through the request-code path makes the presenter reload the watch
        // configuration, whatever requestCode and resultCode are.
        skinPresenter.fetchWatchConfig();
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Nullable
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with attachToRoot false because the fragment manager attaches the returned
        // view. initViews then binds the views and starts the first fetch.
        View root = inflater.inflate(R.layout.activity_game_store, container, false);
        initViews(root);
        return root;
    }

    @Override
    public void onDataCallback( final List<GameInfo> allData, final List<GameInfo> mydata) {
        // fetchGames is started from a worker thread in requestGameWebConfig, so the list and view
        // updates are posted to the handler. The activity check drops results that arrive after
        // the fragment has lost its host.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(activity != null) {
                    dismissDelayed();
                    // Each list is cleared and its adapter notified before the refill, so the
                    // adapter first sees the emptied state. The two notifications after addAll
                    // then draw the new items.
                    allGames.clear();
                    allGameAdapter.notifyDataSetChanged();
                    allGames.addAll(allData);
                    myGames.clear();
                    myGameAdapter.notifyDataSetChanged();
                    myGames.addAll(mydata);
                    Log.d("gamestore**","run:  *************  "+myGames.size()+" "+allGames.size());
                    myGameAdapter.notifyDataSetChanged();
                    allGameAdapter.notifyDataSetChanged();
                    // With both lists empty the data area keeps whatever visibility it had.
                    if (allGames.size() > 0 || myGames.size() > 0) {
                        dataLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops any pending loading indicator and animation tied to this view before it goes away,
        // then records the page stay event.
        dismissDelayed();
        if (dataLayout != null) {
            dataLayout.clearAnimation();
        }
        logStayEvent("game_page_stay");
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment is shown again, the games are refetched after a 1000 ms delay;
        // hiding it does nothing extra.
        if (!hidden) {
            try {
                Log.d("gamestore","*************  12345");
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requestGameWebConfig();
                    }
                }, 1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onItemClick(int type, int position) {
        // Clicks are ignored, and a connect-watch tip is shown instead, unless WatchController
        // reports device type two.
        if (!WatchController.getInstance().isDeviceTypeTwo()){
            DialogManager.getInstance().showTipDialogWithCancel(getContext(), getString(R.string.toast_connectWatch), getString(R.string.common_confirm));
            return;
        }

        if (type == 0) {
            // The bounds check guards against a click landing on a position past the current list,
            // since onDataCallback can clear and refill the lists.
            if (position < allGames.size()) {
                GameInfo pushGame = allGames.get(position);
                Intent intent = new Intent(getContext(), GameSkinPushNewActivity.class);

                // The catalogue entry is given the owned entry's flag before it is put in the
                // intent, so the extras carry that flag along with the using boolean. The owned
                // list travels as Gson JSON under "list".
                boolean using = applyOwnedFlag(pushGame.getType(), pushGame);
                intent.putExtra("using", using);
                intent.putExtra("data", pushGame);
                intent.putExtra("type", type);
                intent.putExtra("list",new Gson().toJson(myGames));
                activityLauncher.launch(intent);
            }
        } else {
            if (position < myGames.size()) {
                GameInfo gameInfo = myGames.get(position);
                // Owned games without a URL or skin list open nothing.
                if (gameInfo.getUrl() != null &&gameInfo.getGameSkins() != null){

                    Intent intent = new Intent(getContext(), GameSkinPushNewActivity.class);
                    intent.putExtra("using", applyOwnedFlag(gameInfo.getType(), gameInfo));
                    intent.putExtra("data", gameInfo);
                    intent.putExtra("type", type);
                    activityLauncher.launch(intent);
                }
            }
        }
    }

    /**
     * Scans myGames in order for the first entry whose type equals gameType, copies its flag onto
     * gameInfo and returns true. For example, with owned types [3, 7] and gameType 7, the second
     * entry's flag is copied. With gameType 5, or an empty list, it returns false and gameInfo is
     * left untouched.
     */
    public final boolean applyOwnedFlag(int gameType, GameInfo gameInfo) {
        for (GameInfo my : myGames) {
            if (my.getType() == gameType) {
                gameInfo.setFlag(my.getFlag());
                return true;
            }
        }
        return false;
    }

    public final boolean hasGameStoreFeature() {
        return FeatureBits.isFeatureEnabled(ModuleType.WATCH_GAME_STORE.value());
    }

    public final void initAllGameList() {
        allGameAdapter = new GamePicAdapter(allGames, getContext(), 0, this);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        allGameList.setLayoutManager(gridLayoutManager);
        allGameList.setAdapter(allGameAdapter);
    }

    /**
     * Starts a new thread on each call, and it is called from initViews, from the result launcher
     * and from onHiddenChanged, so fetches can overlap. When the feature bit is off the thread
     * returns without calling the presenter, so no data callback follows.
     */
    public final void requestGameWebConfig() {
        Log.d("gamestore","*************  123");
        new Thread(new Runnable() {
            @Override
            public void run() {

                Log.d("test_log", "getGameWebConfig: start ");
                if(!hasGameStoreFeature()){
                    return;
                }
                skinPresenter.fetchGames();
            }
        }).start();
    }

    public final void initMyGameList() {
        myGameAdapter = new GamePicAdapter(myGames, getContext(), 1, this);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4);
        myGameList.setLayoutManager(gridLayoutManager);
        myGameList.setAdapter(myGameAdapter);
    }

    public final void initViews(View root) {
        // Order matters here. The lists must exist before the adapters that hold them, and the
        // presenter callback must be set before requestGameWebConfig so the results have somewhere
        // to go.
        super.initTracking();

        dataLayout = root.findViewById(R.id.layout_data);
        titleText = root.findViewById(R.id.tv_game_title);
        myGameList = root.findViewById(R.id.my_game_view);
        allGameList = root.findViewById(R.id.all_game_view);
        TextView tips = root.findViewById(R.id.tv_game_tip);
        headerTitle = root.findViewById(R.id.tv_title);
        backButton = root.findViewById(R.id.iv_back);
        backButton.setVisibility(View.GONE);
        backButton.setOnClickListener(this);
        titleText.setText(getString(R.string.gameSkin_myGames));
        headerTitle.setText(getString(R.string.gameSkin_title));
        myGames = new ArrayList<>();
        allGames = new ArrayList<>();
        skinPresenter = new GameSkinPresenter();
        skinPresenter.setCallback(this);
        initMyGameList();

        initAllGameList();
        Log.d("gamestore","*************  1234567");
        requestGameWebConfig();
    }
}
