/*
 * Binds the first WidgetInfo of a list to a single tappable button card in a RecyclerView row and
 * reports taps through the IntCallback with that item's getWidth() value. setItems stores the list
 * and calls bindData at once, while onClick reads the same list when the tap happens. Colours and
 * drawables come from SkinCompatResources, so they follow the active skin.
 */
package app.home.holder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.boston.fit.R;

import app.callback.IntCallback;
import app.health2.WidgetInfo;
import app.util2.DisplayUtils;
import app.util.ShapeFactory;
import app.util.StringUtils;

import java.util.List;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatSupportable;

public class ButtonItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
        SkinCompatSupportable {
    public Context context;

    //按钮
    public ConstraintLayout layout;
    public TextView nameView;
    public RelativeLayout buttonLayout;
    public ImageView iconView;

    public IntCallback listener;
    /**
     * Only the first element is read, by both bindData and onClick, and any later elements are
     * ignored.
     */
    public List<WidgetInfo> items;

    public ButtonItemHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();

        layout = itemView.findViewById(R.id.layout);
        nameView = itemView.findViewById(R.id.tv_name);
        buttonLayout = itemView.findViewById(R.id.layout_btn);
        iconView = itemView.findViewById(R.id.iv_layout_btn_icon);
    }

    /**
     * 设置监听
     */
    public void setListener(IntCallback listener) {
        this.listener = listener;
    }

    public final void bindData() {
        // A null or empty list leaves the views as they were and detaches the click listener, so
        // onClick cannot run with an empty list.
        if (items == null || items.size() <= 0) {
            layout.setOnClickListener(null);
            return;
        }
        layout.setOnClickListener(this);

        WidgetInfo item = items.get(0);
        // The background shape is rebuilt on every bind from two dp sizes converted to pixels for
        // this screen, the fixed grey and the skin's current background colour, so a skin change
        // shows up on the next bind.
        layout.setBackground(ShapeFactory.createShape(DisplayUtils.dp2px(1.0F, context), DisplayUtils.dp2px(15.0F, context), 0, Color.parseColor("#DFDFDF"), SkinCompatResources.getColor(context, R.color.theme_bg_color)));

        // The cast requires the button's background to be a GradientDrawable. When getSize() is 0
        // the colour is left alone, so a recycled holder keeps whatever an earlier bind set.
        GradientDrawable drawable = (GradientDrawable) buttonLayout.getBackground();
        if (drawable != null && item.getSize() != 0) {
            drawable.setColor(SkinCompatResources.getColor(context, R.color.theme_color));
            buttonLayout.setBackground(drawable);
        }
        if (item.getY() != 0) {
            iconView.setImageDrawable(SkinCompatResources.getDrawable(context, item.getY()));
        }
        // The description goes before the label only when it is non-empty and has no "-". For
        // example, description "12" and label "L" give "12 L", while "--" shows just "L".
        if (!StringUtils.isEmpty(item.getDescription()) && !item.getDescription().contains("-")) {
            nameView.setText(item.getDescription() + " " + item.getLabel());
        } else {
            nameView.setText(item.getLabel());
        }

        nameView.setTextColor(SkinCompatResources.getColor(context, R.color.theme_text_color));
    }

    public void setItems(List<WidgetInfo> items) {
        this.items = items;
        bindData();
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // The listener is attached only after a non-empty list was bound, so get(0) has an
            // element here.
            listener.onCallBack(items.get(0).getWidth());
        }
    }

    @Override
    public void applySkin() {

    }
}
