/*
 * Lets the user build a custom theme from a strip of saved styles, a color picker, a row of vein
 * backgrounds and an image picker. Each choice goes into the shared ThemeSettings object and into
 * SkinCompatUserThemeManager overrides, and SetStyleActivity then shows the preview. Tab clicks
 * switch between the color and image panels, and a picked image path arrives as an EventBus
 * TextItem. Tapping a saved style opens PreviewActivity, and deleting one goes through a confirm
 * dialog. The picker callbacks only store state, which applyThemeAndPreview and previewPickedImage
 * read later.
 */
package app.theme.style;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.main.skin.PreviewActivity;
import com.dorlebex.hitfitpro.main.skin.SetStyleActivity;
import com.dorlebex.hitfitpro.main.skin.view.ColorSelectSingleHistory;

import app.model.text.TextItem;
import app.skin.ThemeManager;
import app.skin.ThemeSettings;
import app.theme.style.DiyStyleItem;
import app.util2.DisplayUtils;
import app.util.DialogManager;
import app.util.ImageUtils;
import app.util.ShapeFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.support.content.res.SkinCompatResources;
import skin.support.content.res.SkinCompatUserThemeManager;

public class DiyStyleFragment extends Fragment implements ItemActionListener, View.OnClickListener {
    public ColorSelectSingleHistory colorSelectView;
    public List<DiyStyleItem> styles = new ArrayList<>();
    public RecyclerView styleRecycler;
    public DiyStyleAdapter styleAdapter;
    public ConstraintLayout emptyLayout;
    public TextView colorTab, imageTab;
    public ConstraintLayout colorLayout, imageLayout, veinsLayout, previewLayout, imagePreviewLayout;
    public TextView selectImageButton;
    /**
     * Empty means no color has been picked, and applyThemeAndPreview then skips the color
     * overrides.
     */
    public String selectedColor = "";
    public ThemeSettings themeConfig;
    public String pickedImagePath;
    public RecyclerView veinsRecycler;
    public VeinsAdapter veinsAdapter;
    public int selectedMode = 0;// 2 = vein background selected
    /**
     * -1 means no vein is selected. Otherwise it indexes veinItems and picks the cached file
     * theme_bg_<index+1>.png.
     */
    public int selectedVeinIndex = -1;
    public List<VeinItem> veinItems = new ArrayList<>();
    public NestedScrollView scrollView;

    /**
     * INVISIBLE rather than GONE keeps the recycler's space in the layout while the empty view is
     * shown.
     */
    public final void refreshEmptyState() {
        if (styles.size() == 0) {
            styleRecycler.setVisibility(View.INVISIBLE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            styleRecycler.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.item_diy_style, container, false);
        styleRecycler = view.findViewById(R.id.recycler_view);
        colorTab = view.findViewById(R.id.tv_color);
        imageTab = view.findViewById(R.id.tv_img);
        veinsLayout = view.findViewById(R.id.layout_veins);
        previewLayout = view.findViewById(R.id.layout_tv_preview);
        colorLayout = view.findViewById(R.id.layout_color);
        imageLayout = view.findViewById(R.id.layout_img);
        selectImageButton = view.findViewById(R.id.tv_select_image);
        imagePreviewLayout = view.findViewById(R.id.layout_img_preview);
        scrollView = view.findViewById(R.id.scroll_view);
        emptyLayout = view.findViewById(R.id.layout_not_data);
        veinsRecycler = view.findViewById(R.id.recycler_veins);
        colorSelectView = view.findViewById(R.id.view_color_select);

        colorTab.setOnClickListener(this);
        imageTab.setOnClickListener(this);
        veinsLayout.setOnClickListener(this);
        previewLayout.setOnClickListener(this);
        selectImageButton.setOnClickListener(this);
        imagePreviewLayout.setOnClickListener(this);

        // Must run after all the lookups above, because it configures colorSelectView,
        // styleRecycler and veinsRecycler.
        initContentView();

        // The check avoids a second registration, which EventBus rejects with an exception.
        // onDestroy removes the registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Starts with the color tab highlighted as a filled rounded shape with zero stroke width,
        // unlike the 1dp outlined shape that onClick draws.
        colorTab.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(20, getActivity()), 0, 0, SkinCompatResources.getColor(getActivity(), R.color.theme_text_color6)));
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Runs on the main thread, so it can touch views directly. The path is stored even when the
     * file is missing. Only an existing file updates the button label and triggers
     * previewPickedImage through a synthetic click on the preview layout.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(TextItem textItem) {
        if (textItem.getText() != null) {
            String imgPath = textItem.getText();
            File file = new File(imgPath);
            pickedImagePath = imgPath;
            if (file.exists()) {
                // Covers events that arrive before onCreateView has looked up the views.
                if (selectImageButton != null) {
                    selectImageButton.setText(file.getName());
                    imagePreviewLayout.performClick();
                }
            }
        }
    }

    public final void initContentView() {
        // Keeps a reference to the manager's config. applyThemeAndPreview and previewPickedImage
        // change it in place and pass it to showPreview.
        themeConfig = ThemeManager.getInstance().getThemeConfig();
        initStyleList();
        colorSelectView.setOnSelectCallBack(new ColorSelectSingleHistory.SelectCallback() {
            @Override
            public void onColorSelected(String selectedColor) {
                DiyStyleFragment.this.selectedColor = selectedColor;
            }
        });
        initVeinsRecycler();
    }

    public final void initVeinsRecycler() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        veinsRecycler.setLayoutManager(linearLayoutManager);
        resetVeinItems();
        veinsAdapter = new VeinsAdapter(getActivity(), veinItems, new ItemActionListener() {
            @Override
            public void onItemClick(int position) {
                selectedVeinIndex = position;
                // Toggle the clicked vein and clear the selection of all others
                for (int i = 0; i < veinItems.size(); i++) {
                    // Removing and reinserting at the same index leaves the order unchanged.
                    // Example with nothing selected: clicking position 1 selects that item, sets
                    // selectedVeinIndex to 1 and selectedMode to 2. Clicking 1 again unselects it
                    // and sets the index back to -1, while selectedMode keeps its value.
                    VeinItem veinItem = veinItems.remove(i);
                    if (i == position) {
                        veinItem.setSelected(!veinItem.isSelected());
                        if (!veinItem.isSelected()) {
                            selectedVeinIndex = -1;
                        } else {
                            selectedMode = 2;
                        }
                    } else {
                        veinItem.setSelected(false);
                    }
                    veinItems.add(i, veinItem);
                }
                veinsAdapter.notifyDataSetChanged();
            }

            @Override
            public void delete(int position) {

            }
        });
        veinsRecycler.setAdapter(veinsAdapter);
    }

    /**
     * Rebuilds three unselected entries in a fixed order and clears the selected index.
     * selectedMode is not touched.
     */
    public final void resetVeinItems() {
        veinItems.clear();
        selectedVeinIndex = -1;
        veinItems.add(new VeinItem(0, 1, "", false));
        veinItems.add(new VeinItem(0, 3, "", false));
        veinItems.add(new VeinItem(0, 2, "", false));
    }

    /**
     * A null list from ThemeManager is replaced by an empty one, so size checks and the adapter
     * still work. The adapter receives this same list object, so removals made in delete show up
     * after notifyDataSetChanged.
     */
    public void initStyleList() {
        this.styles = ThemeManager.getInstance().getStyleConfigList();
        if (styles == null){
            styles = new ArrayList<>();
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        styleRecycler.setLayoutManager(linearLayoutManager);
        styleAdapter = new DiyStyleAdapter(getActivity(), styles, this);
        styleRecycler.setAdapter(styleAdapter);

        refreshEmptyState();
    }

    public ThemeSettings getThemeConfig() {
        return themeConfig;
    }

    @Override
    public void onItemClick(int position) {
        // Position -1 scrolls the page down by 250dp instead of opening a style.
        if (position == -1) {
            scrollView.scrollTo(0, DisplayUtils.dp2px(250, getActivity()));
        } else {
            final DiyStyleItem styleItem = styles.get(position);
            // The style is set first so the config fetched next reflects it. Background drawable
            // and color are copied only when the item has non-empty values; otherwise the config
            // keeps what it already held.
            ThemeManager.getInstance().setStyle(styleItem.getStyleId());
            ThemeSettings config2 = ThemeManager.getInstance().getThemeConfig();
            if (!TextUtils.isEmpty(styleItem.getBgDrawable())) {
                config2.setHasBgDrawable(true);
                config2.setThemeBgPath(styleItem.getBgDrawable());
            }

            if (!TextUtils.isEmpty(styleItem.getBgColor())) {
                config2.setHasBgColor(true);
                config2.setThemeBgColor(styleItem.getBgColor());
            }

            Intent intent = new Intent(getActivity(), PreviewActivity.class);
            intent.putExtra("type", 2);
            intent.putExtra("path", styleItem.getImg());
            intent.putExtra("style", styleItem.getStyleId());
            // The config travels as an Intent extra, so ThemeSettings has to be Serializable or
            // Parcelable. Request code 101 tags the preview result.
            intent.putExtra("config", config2);
            startActivityForResult(intent, 101);
        }
    }

    @Override
    public void delete(final int position) {
        // Positions at or past the end of the list are ignored.
        if (position < styles.size()) {
            final DiyStyleItem styleItem = styles.get(position);

            ThemeSettings config = ThemeManager.getInstance().getThemeConfig();

            // Prefixing with "" turns null into the text "null", so a null background on both
            // sides counts as equal. When both color and path match the current config, the style
            // is treated as in use and only a tip is shown.
            if (("" + config.getThemeBgColor()).equals("" + styleItem.getBgColor()) && ("" + config.getThemeBgPath()).equals("" + styleItem.getBgDrawable())) {
                DialogManager.getInstance().showTipDialogWithAction(getActivity(), getString(R.string.theme_diy_deleteBeUseTip));
                return;
            }

            DialogManager.getInstance().showCommonDialog(getActivity(), getString(R.string.theme_diy_deleteTip), getString(R.string.dialog_cancel), getString(R.string.dialog_delete));
            // The listener is set right after the dialog is shown. On confirm it removes the item
            // from the shared list, persists the removal through ThemeManager, then refreshes the
            // empty state and the adapter.
            DialogManager.getInstance().setListener(new DialogManager.DialogListener() {
                @Override
                public void onConfirm() {
                    styles.remove(position);
                    DialogManager.getInstance().dismissAll();
                    ThemeManager.getInstance().removeStyleConfig(styleItem);
                    refreshEmptyState();
                    styleAdapter.notifyDataSetChanged();
                }

                @Override
                public void onCancel() {
                    DialogManager.getInstance().dismissAll();
                }
            });
        }
    }


    /**
     * Returns null when the fragment is detached. When attached, the cast throws if the host is
     * not a SetStyleActivity.
     */
    public SetStyleActivity getStyleActivity() {
        if (getActivity() != null) {
            return (SetStyleActivity) getActivity();
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        // The chosen tab gets a 1dp outlined rounded shape and the other tab a transparent
        // background, and only the chosen panel stays visible.
        if (v.getId() == R.id.tv_color) {
            colorTab.setBackground(ShapeFactory.createShape(DisplayUtils.dp2px(1, getActivity()), DisplayUtils.dp2px(20, getActivity()), 0, SkinCompatResources.getColor(getActivity(), R.color.theme_text_color5), SkinCompatResources.getColor(getActivity(), R.color.theme_text_color6)));
            StateListDrawable stateListDrawable = new StateListDrawable();
            Drawable.ConstantState constantState = stateListDrawable.getConstantState();

            imageTab.setBackgroundColor(Color.parseColor("#00000000"));
            imageLayout.setVisibility(View.GONE);
            colorLayout.setVisibility(View.VISIBLE);
        } else if (v.getId() == R.id.tv_img) {
            imageTab.setBackground(ShapeFactory.createShape(DisplayUtils.dp2px(1, getActivity()), DisplayUtils.dp2px(20, getActivity()), 0, SkinCompatResources.getColor(getActivity(), R.color.theme_text_color5), SkinCompatResources.getColor(getActivity(), R.color.theme_text_color6)));
            colorTab.setBackgroundColor(Color.parseColor("#00000000"));
            imageLayout.setVisibility(View.VISIBLE);
            colorLayout.setVisibility(View.GONE);
        } else if (v.getId() == R.id.layout_tv_preview) {
            applyThemeAndPreview();
        } else if (v.getId() == R.id.tv_select_image) {
            // Opens the image picker on the host activity with request code 1001.
            ImageUtils.pickImage(getStyleActivity(), 1001);
        } else if (v.getId() == R.id.layout_img_preview) {
            previewPickedImage();
        }
    }

    public final void applyThemeAndPreview() {
        // The fragment must be attached here, since the result of getStyleActivity is used without
        // a null check.
        getStyleActivity().showLoadingDialog();
        // Earlier user overrides are cleared first, so only the current color and vein choice
        // apply and nothing is left over from a previous preview.
        SkinCompatUserThemeManager.get().clearDrawables();
        SkinCompatUserThemeManager.get().clearColors();
        if (selectedMode == 2) {
            File bgDir = new File(getActivity().getCacheDir(), "veins");
            if (bgDir.exists()) {
                // File names are one-based: selectedVeinIndex 0 looks for theme_bg_1.png in the
                // cache folder "veins". If the folder or the file is missing, the background stays
                // as it was.
                File bgFile = new File(bgDir, "theme_bg_" + (selectedVeinIndex + 1) + ".png");
                if (bgFile.exists()) {
                    SkinCompatUserThemeManager.get().addDrawablePath(R.drawable.theme_bg, bgFile.getAbsolutePath());
                    themeConfig.setHasBgDrawable(true);
                    themeConfig.setThemeBgPath(bgFile.getAbsolutePath());
                }
            }
        }

        if (!TextUtils.isEmpty(selectedColor)) {

            // The picked color replaces both the theme background color and colorPrimary.
            SkinCompatUserThemeManager.get().addColorState(R.color.theme_bg_color, selectedColor);
            SkinCompatUserThemeManager.get().addColorState(R.color.colorPrimary, selectedColor);

            themeConfig.setHasBgColor(true);
            themeConfig.setThemeBgColor(selectedColor);

        }
        getStyleActivity().showMainFragment();

        // The preview appears one second after the main fragment is shown. The null check covers
        // the fragment having been detached in the meantime.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                SetStyleActivity activity = getStyleActivity();
                if (activity == null) {
                    return;
                }
                activity.dismissLoadDialog();
                activity.showPreview(themeConfig);
            }
        }, 1000);

    }

    public final void previewPickedImage() {
        // Unlike applyThemeAndPreview, this adds the image path without clearing existing
        // overrides. It does nothing when no image has been picked.
        if (!TextUtils.isEmpty(pickedImagePath)) {
            SkinCompatUserThemeManager.get().addDrawablePath(R.drawable.theme_bg, pickedImagePath);
            themeConfig.setHasBgDrawable(true);
            themeConfig.setThemeBgPath(pickedImagePath);
            getStyleActivity().showPreview(themeConfig);
        }
    }
}
