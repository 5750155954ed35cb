/*
 * Shows up to two WidgetInfo cells as left and right tiles, with cells[0] on the left and cells[1]
 * on the right. setCells stores the list, then bindItems sets each tile's visibility from the list
 * size and passes each cell, or null, to bindLeft and bindRight, which skip null. A bound tile
 * gets a freshly built background, its icon, and its description, or its label when the
 * description is empty. A tap reports that cell's getWidth value to the IntCallback.
 */
package app.home.holder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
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

public class PairItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public ConstraintLayout leftContainer;
    public ConstraintLayout rightContainer;
    public IntCallback listener;
    public List<WidgetInfo> cells;
    public TextView leftName;
    public ImageView leftIcon;
    public TextView rightName;
    public ImageView rightIcon;
    public Context context;

    public PairItemHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        leftContainer = itemView.findViewById(R.id.left);
        leftIcon = itemView.findViewById(com.boston.fit.R.id.left_iv_top_icon);
        leftName = itemView.findViewById(com.boston.fit.R.id.left_tv_name);

        rightContainer = itemView.findViewById(R.id.right);
        rightIcon = itemView.findViewById(com.boston.fit.R.id.right_iv_top_icon);
        rightName = itemView.findViewById(com.boston.fit.R.id.right_tv_name);
    }

    public void setListener(IntCallback listener) {
        this.listener = listener;
    }

    /**
     * cells must be non-null here, since setCells does not check it. Hidden tiles use INVISIBLE,
     * so they keep their layout space and a lone left tile does not widen.
     */
    public final void bindItems() {
        WidgetInfo left = null;
        WidgetInfo right = null;
        if (cells.size() > 1) {
            rightContainer.setVisibility(View.VISIBLE);
            leftContainer.setVisibility(View.VISIBLE);
            left = cells.get(0);
            right = cells.get(1);

        } else if (cells.size() > 0) {
            rightContainer.setVisibility(View.INVISIBLE);
            leftContainer.setVisibility(View.VISIBLE);
            left = cells.get(0);
        } else {
            leftContainer.setVisibility(View.INVISIBLE);
            rightContainer.setVisibility(View.INVISIBLE);
        }
        // Both binders are always called. For a null cell, that side changes only in visibility
        // and keeps its earlier contents.
        bindLeft(left);
        bindRight(right);
    }

    public final void bindLeft(WidgetInfo left) {
        if (left != null) {
            // A new shape is built on every bind from 15dp converted to pixels and the skin colour
            // component_bg_color4. The right tile uses component_bg_color5 instead.
            GradientDrawable leftBg = ShapeFactory.createShape(0, DisplayUtils.dp2px(15f, context), 0, 0, SkinCompatResources.getColor(context, com.boston.fit.R.color.component_bg_color4));

            leftContainer.setBackground(leftBg);
            // The click listener is attached only when a cell is bound to this tile.
            leftContainer.setOnClickListener(this);
            if (left.getX() != 0) {
                Drawable drawable = SkinCompatResources.getDrawable(context, left.getX());
                leftIcon.setImageDrawable(drawable);
            }
            // The description is preferred, and the label is shown only when StringUtils.isEmpty
            // reports the description empty.
            if (StringUtils.isEmpty(left.getDescription())) leftName.setText(left.getLabel());
            else leftName.setText(left.getDescription());
            leftName.setTextColor(SkinCompatResources.getColor(context, com.boston.fit.R.color.theme_text_color));
        }
    }

    public void setCells(List<WidgetInfo> cells) {
        this.cells = cells;
        bindItems();
    }

    public final void bindRight(WidgetInfo right) {
        if (right != null) {
            GradientDrawable rightBg = ShapeFactory.createShape(0, DisplayUtils.dp2px(15f, context), 0, 0, SkinCompatResources.getColor(context, com.boston.fit.R.color.component_bg_color5));
            rightContainer.setBackground(rightBg);
            rightContainer.setOnClickListener(this);
            if (right.getX() != 0) {
                Drawable drawable = SkinCompatResources.getDrawable(context, right.getX());
                rightIcon.setImageDrawable(drawable);
            }
            if (StringUtils.isEmpty(right.getDescription())) rightName.setText(right.getLabel());
            else rightName.setText(right.getDescription());
            rightName.setTextColor(SkinCompatResources.getColor(context, com.boston.fit.R.color.theme_text_color));
        }
    }

    @Override
    public void onClick(View v) {
        // Only the two tile ids are handled, and taps on any other view are ignored.
        if (v.getId() == R.id.left) {
            if (listener != null) {
                listener.onCallBack(cells.get(0).getWidth());
            }
        } else if (v.getId() == R.id.right) {
            if (listener != null) listener.onCallBack(cells.get(1).getWidth());
        }
    }
}
