/*
 * Binds the first WidgetInfo of a list to a single title-style card that shows either a value or
 * its label, and reports taps through the IntCallback with the item's getWidth() value. setItems
 * stores the list and calls bindData, which hides the card for an empty list or passes the first
 * entry to bindItem. Whether the card's background colour from getHeight() equals the skin's theme
 * colour decides both the icon source and the text styling.
 */
package app.home.holder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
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

public class SingleTitleHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public Context context;

    //单个卡片
    public ConstraintLayout layout;
    public ImageView iconView;
    public TextView nameView;
    public BlendModeView bgView;

    public IntCallback listener;
    public List<WidgetInfo> items;

    public SingleTitleHolder(View view) {
        super(view);
        context = view.getContext();

        layout = view.findViewById(R.id.layout);
        iconView = view.findViewById(R.id.iv_top_icon);
        nameView = view.findViewById(R.id.tv_name);
        bgView = view.findViewById(R.id.view_bg);
    }

    public void setListener(IntCallback listener) {
        this.listener = listener;
    }

    public final void bindData() {
        // items must be non-null here. An empty list uses GONE, so the card takes no space, and
        // clears the click listener so onClick cannot read an empty list.
        if (items.size() > 0) {
            layout.setVisibility(View.VISIBLE);
            bindItem(items.get(0));
        } else {
            layout.setVisibility(View.GONE);
            layout.setOnClickListener(null);
        }
    }

    public final void bindItem(WidgetInfo widgetInfo) {
        if (widgetInfo != null) {
            bgView.setColor(widgetInfo.getHeight());
            layout.setOnClickListener(this);
            // As in SingleValueHolder, a theme-coloured background (getHeight()) takes the icon from
            // getY() and any other takes it from getX().
            if (widgetInfo.getHeight() == SkinCompatResources.getColor(context, R.color.theme_color)) {
                if (widgetInfo.getY() != 0) {
                    Drawable drawable = SkinCompatResources.getDrawable(context, widgetInfo.getY());
                    iconView.setImageDrawable(drawable);
                }
            } else {
                if (widgetInfo.getX() != 0) {
                    Drawable drawable = SkinCompatResources.getDrawable(context, widgetInfo.getX());
                    iconView.setImageDrawable(drawable);
                }
            }

            // On a theme-coloured card the descriptions "--" and "--:--" count as no data. The
            // label is then shown at 15sp in the title colour instead of the value at 20sp in the
            // data colour.
            if (widgetInfo.getHeight() == SkinCompatResources.getColor(context, R.color.theme_color)) {
                if (StringUtils.isEmpty(widgetInfo.getDescription()) || widgetInfo.getDescription().equals("--") || widgetInfo.getDescription().equals("--:--")) {
                    nameView.setText(widgetInfo.getLabel());
                    nameView.setTextColor(SkinCompatResources.getColor(context, R.color.theme_third_title_color));
                    nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                } else {
                    nameView.setText(widgetInfo.getDescription());
                    nameView.setTextColor(SkinCompatResources.getColor(context, R.color.theme_third_data_color));
                    nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                }
            } else {
                // On other backgrounds only an empty description falls back to the label, so "--"
                // is shown as text, and the colour is always the title colour. Size and colour are
                // set on every bind because the holder may be recycled from a card of the other
                // style.
                nameView.setTextColor(SkinCompatResources.getColor(context, R.color.theme_third_title_color));
                if (StringUtils.isEmpty(widgetInfo.getDescription())) {
                    nameView.setText(widgetInfo.getLabel());
                    nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                } else {
                    nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                    nameView.setText(widgetInfo.getDescription());
                }
            }

        }
    }

    public void setItems(List<WidgetInfo> items) {
        this.items = items;
        bindData();
    }

    @Override
    public void onClick(View v) {
        // Only the whole card carries this listener, so R.id.layout is the only id that reaches
        // the callback.
        switch (v.getId()) {
            case R.id.layout:
                if (listener != null) {
                    listener.onCallBack(items.get(0).getWidth());
                }
                break;
        }
    }
}
