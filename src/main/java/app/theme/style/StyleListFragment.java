/*
 * Shows built-in and saved theme styles in a two-column staggered grid and opens PreviewActivity
 * for the one tapped. The list starts from the saved "style_list" preference and is rebuilt, with
 * SkinManager's local themes first, each time the fragment is shown again. A JSON signature of the
 * list plus the active style key decide whether the adapter is notified. When the preview returns
 * a result other than cancel, the style is reloaded and, after a short delay, the background and
 * status bar are repainted.
 */
package app.theme.style;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.boston.fit.R;
import com.google.gson.Gson;
import com.dorlebex.hitfitpro.main.MainActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.skin.PreviewActivity;

import app.skin.SkinManager;
import app.skin.ThemeManager;
import app.skin.ThemeSettings;
import app.skin.ThemeItem;
import app.ui.base.LoadingDialogFragment;
import app.util.DateUtils;
import app.util2.PrefsUtils;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

import skin.support.content.res.SkinCompatResources;

public class StyleListFragment extends LoadingDialogFragment implements BedtimeStateListener {

    public StyleAdapter adapter;
    public List<StyleItem> styleItems = new ArrayList<>();
    public RecyclerView recyclerView;
    public ImageView backButton;
    public TextView titleView;
    public View contentLayout;

    public String lastSignature = "";
    public String lastRefreshKey = "";

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.item_style_fragment, container, false);
        recyclerView = view.findViewById(R.id.recycler_view);
        contentLayout = view.findViewById(R.id.layout_view);
        backButton = view.findViewById(R.id.iv_back);
        backButton.setColorFilter(SkinCompatResources.getColor(getActivity(), R.color.theme_text_color));
        titleView = view.findViewById(R.id.tv_title);
        backButton.setVisibility(View.GONE);
        titleView.setText(getString(R.string.dial_set_style));
        // Only saved styles are loaded here; reloadStyleList adds the local themes later. The cast
        // is unchecked, so the stored object must be a list of StyleItem.
        List<StyleItem> saveStyles = (List<StyleItem>) PrefsUtils.getObject(getContext(), "style_list");
        if (saveStyles != null && saveStyles.size() > 0) {
            styleItems.addAll(saveStyles);
        }

        adapter = new StyleAdapter(recyclerView.getContext(), styleItems, this);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // activity is an inherited field. The list is reloaded only when the fragment becomes
        // visible while attached.
        if (!hidden && activity != null) {
            reloadStyleList();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public final void applyThemeBackground() {
        // Reads the current skin color, so the background follows the style that was just loaded.
        contentLayout.setBackgroundColor(SkinCompatResources.getColor(getContext(), R.color.theme_bg_color));
        Log.d("kalo_test", "refreshBg: *** ");
        if (activity != null && activity instanceof MainActivity) {
            ((MainActivity) activity).setBlackStateBar();
            ((MainActivity) activity).changeThemeBack();
        }
    }

    public final void reloadStyleList() {
        // Joins the active style and the custom theme id: style 3 with id "abc" gives "3__abc".
        // Switching themes therefore forces a refresh even when the list content is unchanged.
        String refreshKey = ThemeManager.getInstance().getStyle() + "__" + ThemeManager.getInstance().getThemeConfig().getOtherThemeId();
        List<ThemeItem> localStyles = SkinManager.getInstance().getLocalConfig();
        Log.d("kalo", "refreshData:  config 1");

        // Returns before touching styleItems when there are no local themes or no saved styles, so
        // the previous list stays on screen.
        if (localStyles == null) {
            return;
        }

        Log.d("kalo", "refreshData:  config 2 " + localStyles.size());
        List<StyleItem> saveStyles = (List<StyleItem>) PrefsUtils.getObject(getContext(), "style_list");
        if (saveStyles == null || saveStyles.size() <= 0) {
            return;
        }

        styleItems.clear();
        // Local themes come first, flagged as custom and carrying their theme id; saved styles
        // follow them.
        for (ThemeItem config : localStyles) {
            styleItems.add(new StyleItem(config.getPreviewImg(), config.getName(), config.getStyle(), 0, true, config.getId()));
        }

        styleItems.addAll(saveStyles);

        // Only refresh the list when its content or the active style changed
        String json = new Gson().toJson(styleItems);

        // Both keys are compared with the previous call and then stored. The stored values start
        // empty, so the first call that reaches this point always refreshes.
        if (!lastSignature.equals(json) || !refreshKey.equals(lastRefreshKey)) {
            adapter.notifyDataSetChanged();
        }

        lastSignature = json;
        lastRefreshKey = refreshKey;

    }

   
    public void onThemeChanged(ThemeChangeListener listener) {

    }

    @Override
    public void onStyleSelected(int position) {
        // Drops clicks that DateUtils rejects as too quick.
        if (!DateUtils.isClickAllowed()) {
            return;
        }
        
        Log.d("kalo", "onCallBacK: ");
        ThemeSettings themeConfig2 = ThemeManager.getInstance().getThemeConfig();
        // Resetting the DIY background fields keeps a previously chosen custom color or image from
        // carrying over into the picked style.
        themeConfig2.setThemeBgColor("");
        themeConfig2.setThemeBgPath("");
        themeConfig2.setHasBgColor(false);
        themeConfig2.setHasBgDrawable(false);

        StyleItem styleItem = styleItems.get(position);
        themeConfig2.setThemeImage(styleItem.getImg());
        themeConfig2.setOtherTheme(styleItem.isCustom());
        themeConfig2.setOtherThemeId(styleItem.getCustomId());
        themeConfig2.setAuto(styleItem.isAuto());

        Intent intent = new Intent(getActivity(), PreviewActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("style", styleItem.getIndex());
        intent.putExtra("path", styleItem.getImg());
        intent.putExtra("config", themeConfig2);
        startActivityForResult(intent, 101);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101) {
            // 0 is Activity.RESULT_CANCELED, so a cancelled preview changes nothing.
            if (resultCode == 0) {
                return;
            }

            // Removes the first item and reinserts it, with a notify in between, which forces the
            // grid to rebind. An empty list throws at this point.
            StyleItem styleItem = styleItems.remove(0);
            adapter.notifyDataSetChanged();
            styleItems.add(0, styleItem);

            adapter.notifyDataSetChanged();

            if (data != null) {
                data.getBooleanExtra("save", false);
                data.getIntExtra("style", 0);
            }

            // The style is loaded first. The inherited handler then waits 500ms before repainting
            // the background and showing the toast.
            ThemeManager.getInstance().loadStyle(getContext());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    applyThemeBackground();

                    Toast.makeText(HitFitApplication.getInstance(), getString(R.string.toast_switchTheme), Toast.LENGTH_SHORT).show();
                }
            }, 500);
        }
    }
}
