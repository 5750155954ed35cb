package com.dorlebex.hitfitpro.main.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.boston.fit.R;

import skin.support.content.res.SkinCompatResources;

/**
 * The pull-to-sync header of the style ONE and TWO home pages, 85dp tall: the sync state (icon,
 * animation and text) and an error bar with a close button. The page drives these views itself
 * through the getters.
 */
public class MainRefreshHeaderViewOne extends LinearLayout {

    private LinearLayout layoutSyncContent;
    private ImageView ivSyncState;
    private ImageView gifView;
    private TextView tvSyncState;
    private ConstraintLayout errorLayout;
    private TextView tvError;
    private ImageView hideError;

    public MainRefreshHeaderViewOne(Context context) {
        this(context, R.layout.view_refresh_header_one, R.color.home_top_text_color);
    }

    /** Builds the header from the given layout, with its texts in the given colour resource. */
    protected MainRefreshHeaderViewOne(Context context, int layoutId, int textColorId) {
        super(context);
        setOrientation(VERTICAL);
        // Inflated with attachToRoot true, so the layout's views become children of this header
        // and are found on it below.
        LayoutInflater.from(context).inflate(layoutId, this, true);
        layoutSyncContent = findViewById(R.id.layout_sync_content);
        ivSyncState = findViewById(R.id.iv_sync_state);
        gifView = findViewById(R.id.gif_view);
        tvSyncState = findViewById(R.id.tv_sync_state);
        errorLayout = findViewById(R.id.error_layout);
        tvError = findViewById(R.id.tv_error);
        hideError = findViewById(R.id.hide_error);
        // This class reads the skin colour only here, so a theme change shows only in a header
        // built afterwards.
        int textColor = SkinCompatResources.getColor(context, textColorId);
        // Any layout passed in must have tv_sync_state and tv_error, since both are coloured here.
        tvSyncState.setTextColor(textColor);
        tvError.setTextColor(textColor);
    }

    /**
     * The getters are named after the layout ids, and the page changes these views directly.
     */
    public LinearLayout getLayout_sync_content() {
        return layoutSyncContent;
    }

    public ImageView getIv_sync_state() {
        return ivSyncState;
    }

    public ImageView getGif_view() {
        return gifView;
    }

    public TextView getTv_sync_state() {
        return tvSyncState;
    }

    public ConstraintLayout getError_layout() {
        return errorLayout;
    }

    public TextView getTv_error() {
        return tvError;
    }

    public ImageView getHide_error() {
        return hideError;
    }
}
