package app.home.holder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.main.skin.view.BlendModeView;

import app.callback.IntCallback;
import app.health2.WidgetInfo;
import app.util.StringUtils;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * Single card holder showing an icon, a name and a value for the first entry of items.
 */
public class SingleValueHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public Context context;

    //单个卡片
    public ConstraintLayout layout;
    public ImageView iconView;
    public TextView nameView;
    public TextView valueView;
    public BlendModeView bgView;

    public IntCallback listener;
    public List<WidgetInfo> items;

    public SingleValueHolder(View view) {
        super(view);
        context = view.getContext();

        layout = view.findViewById(R.id.layout);
        iconView = view.findViewById(R.id.iv_top_icon);
        nameView = view.findViewById(R.id.tv_name);
        valueView = view.findViewById(R.id.tv_value);
        bgView = view.findViewById(R.id.view_bg);
    }

    public void setListener(IntCallback listener) {
        this.listener = listener;
    }

    public final void bindData() {
        // items must be set before this runs, because a null list throws here. An empty list
        // hides the card.
        if (items.size() > 0) {
            layout.setVisibility(View.VISIBLE);
            bindItem(items.get(0));
        } else {
            layout.setVisibility(View.GONE);
        }
    }

    public final void bindItem(WidgetInfo widgetInfo) {
        if (widgetInfo != null) {
            layout.setOnClickListener(this);
            bgView.setColor(widgetInfo.getHeight());
            nameView.setTextColor(SkinCompatResources.getColor(context, R.color.theme_third_title_color));
            // The icon resource is chosen by comparing the background colour (getHeight()) with the
            // current theme colour. A match uses getY() for the icon and white value text.
            // Otherwise getX() is the icon and the value text takes the theme colour.
            if (widgetInfo.getHeight() == SkinCompatResources.getColor(context, R.color.theme_color)) {
                if (widgetInfo.getY() != 0) {
                    Drawable drawable = SkinCompatResources.getDrawable(context, widgetInfo.getY());
                    iconView.setImageDrawable(drawable);
                }
                valueView.setTextColor(SkinCompatResources.getColor(context, R.color.color_white));
            } else {
                if (widgetInfo.getX() != 0) {
                    Drawable drawable = SkinCompatResources.getDrawable(context, widgetInfo.getX());
                    iconView.setImageDrawable(drawable);
                }
                valueView.setTextColor(SkinCompatResources.getColor(context, R.color.theme_color));
            }
            nameView.setText(widgetInfo.getLabel());
            if (StringUtils.isEmpty(widgetInfo.getDescription())) {
                // The value view is hidden when there is no description and shown again when
                // a recycled holder later gets one.
                valueView.setVisibility(View.GONE);
            } else {
                valueView.setVisibility(View.VISIBLE);
                valueView.setText(widgetInfo.getDescription());
            }

        }
    }

    public void setItems(List<WidgetInfo> items) {
        this.items = items;
        bindData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout:
                if (listener != null) {
                    // The callback receives getWidth() of the first item, the same field the other
                    // holders pass.
                    listener.onCallBack(items.get(0).getWidth());
                }
                break;
        }
    }
}
