/*
 * Binds a list of WidgetInfo cells to a two-tile row in a RecyclerView, with cells[0] on the right
 * tile and cells[1] on the left. setCells stores the list and calls bindItems, which sets each
 * tile's visibility from the list size and passes each present cell to bindLeft or bindRight.
 * Those binders read the cell's CardStyle to choose which texts, icons and button to show. They
 * treat the cell's colour and drawable fields as skin resource ids and resolve them only when the
 * id is non-zero. A tap on either tile passes that cell's getWidth value to the IntCallback set by
 * setListener, using the same index mapping as bindItems.
 */
package app.home.holder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.boston.fit.R;

import app.callback.IntCallback;
import app.health2.CardStyle;
import app.health2.WidgetInfo;
import app.util2.DisplayUtils;
import app.util.StringUtils;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class DoubleItemHolder2 extends RecyclerView.ViewHolder implements View.OnClickListener {

    public final ConstraintLayout leftContainer;
    public final ImageView leftTopIcon;
    public final RelativeLayout leftButton;
    public final ImageView leftBottomIcon;
    public final TextView leftName;
    public final TextView leftBottomValue;
    public final ConstraintLayout rightContainer;
    public final TextView rightName;
    public final TextView rightValue;
    public final RelativeLayout rightButton;
    public final ImageView rightButtonIcon;
    public final TextView leftTopValue;
    public final TextView leftTopLabel;
    /**
     * Kept after binding so onClick can look up the tapped cell, so setCells must run before any
     * tap reaches onClick.
     */
    public List<WidgetInfo> cells;
    public Context context;
    /**
     * May stay null, in which case taps are ignored.
     */
    public IntCallback listener;

    public DoubleItemHolder2(View itemView) {
        super(itemView);
        context = itemView.getContext();

        leftContainer = itemView.findViewById(R.id.left);
        leftTopIcon = itemView.findViewById(com.boston.fit.R.id.left_iv_top_icon);
        leftButton = itemView.findViewById(com.boston.fit.R.id.left_layout_btn);
        leftBottomIcon = itemView.findViewById(com.boston.fit.R.id.left_iv_bottom_icon);
        leftName = itemView.findViewById(com.boston.fit.R.id.left_tv_name);
        leftBottomValue = itemView.findViewById(com.boston.fit.R.id.left_bottom_value);
        leftTopLabel = itemView.findViewById(com.boston.fit.R.id.left_tv_top_value);
        leftTopValue = itemView.findViewById(com.boston.fit.R.id.left_top_value);

        rightContainer = itemView.findViewById(R.id.right);
        rightName = itemView.findViewById(com.boston.fit.R.id.right_tv_name);
        rightValue = itemView.findViewById(com.boston.fit.R.id.right_tv_value);
        rightButton = itemView.findViewById(com.boston.fit.R.id.right_layout_btn);
        rightButtonIcon = itemView.findViewById(com.boston.fit.R.id.right_iv_layout_btn_icon);
    }

    /**
     * Recolours the button's GradientDrawable with the skin colour whose resource id is
     * info.getSize(). A null info, a missing background or an id of 0 leaves the button unchanged.
     * The background is cast without a check, so it must be a GradientDrawable.
     */
    public final void applyButtonColor(RelativeLayout button, WidgetInfo info) {
        if (info != null) {
            GradientDrawable background = (GradientDrawable) button.getBackground();
            if (background != null && info.getSize() != 0) {
                background.setColor(SkinCompatResources.getColor(context, info.getSize()));
                button.setBackground(background);
            }
        }
    }

    public void setListener(IntCallback listener) {
        this.listener = listener;
    }

    /**
     * Unlike TripleItemHolder2, a missing second cell makes the left tile GONE, so the right tile
     * can take its space. An empty list hides both tiles, and a null list changes nothing.
     */
    public final void bindItems() {
        // Listeners are set on every bind, before the size check, so a tile hidden with GONE still
        // carries one but takes no taps while hidden.
        leftContainer.setOnClickListener(this);
        rightContainer.setOnClickListener(this);
        WidgetInfo right = null;
        WidgetInfo left = null;
        if (cells != null) {

            if (cells.size() > 1) {
                leftContainer.setVisibility(View.VISIBLE);
                rightContainer.setVisibility(View.VISIBLE);
                // The first cell goes to the right tile and the second to the left, and onClick
                // uses the same mapping. Any cells after the second are not shown.
                right = cells.get(0);
                left = cells.get(1);

            } else if (cells.size() > 0) {
                leftContainer.setVisibility(View.GONE);
                rightContainer.setVisibility(View.VISIBLE);
                right = cells.get(0);
            } else {
                leftContainer.setVisibility(View.GONE);
                rightContainer.setVisibility(View.GONE);
            }

            if (left != null) bindLeft(left);
            if (right != null) bindRight(right);
        }
    }

    /**
     * bindItems calls this only with a non-null cell, and left is dereferenced without a check.
     */
    public final void bindLeft(WidgetInfo left) {
        // The getY drawable is set here and again inside the icon-data and button cases, so it
        // reaches the bottom icon for every style.
        if (left.getY() != 0) {
            Drawable leftBtn = SkinCompatResources.getDrawable(context, left.getY());
            leftBottomIcon.setImageDrawable(leftBtn);
        }
        CardStyle style = CardStyle.valueOf(left.getStyle());
        switch (style) {
            // TITLE_DATA runs its own steps and then the shared ones below, which set leftTopValue
            // back to GONE. Its net result differs from the next three styles only in making
            // leftName visible and hiding leftTopLabel.
            case TITLE_DATA:
                leftName.setText(left.getLabel());
                leftTopValue.setVisibility(View.VISIBLE);
                leftName.setVisibility(View.VISIBLE);
                leftTopLabel.setVisibility(View.GONE);
                // falls through
            case ICON_DATA:
            case DATA_BUTTON:
            case TITLE_ICON_DATA:
                leftName.setText(left.getLabel());
                leftTopValue.setVisibility(View.GONE);
                String leftDesc = left.getDescription();
                if (leftDesc != null && leftDesc.contains("/")) {
                    SpannableString sp = new SpannableString(leftDesc);
                    int dp = DisplayUtils.dp2px(16f, context);
                    // For "72/120" the span runs from index 2 to 6, so "/120" is drawn at 16dp
                    // converted to pixels while "72" keeps the view's own size. Without a slash
                    // the text is set plain, and a null description clears the view.
                    sp.setSpan(new AbsoluteSizeSpan(dp), leftDesc.indexOf("/"), leftDesc.length(), 0);
                    leftBottomValue.setText(sp);
                } else
                    leftBottomValue.setText(leftDesc);
                // A top-icon id of 0 keeps whatever drawable the recycled view already had.
                if (left.getX() != 0) {
                    Drawable drawable = SkinCompatResources.getDrawable(context, left.getX());
                    leftTopIcon.setImageDrawable(drawable);
                }
                leftBottomValue.setVisibility(View.VISIBLE);
                leftButton.setVisibility(View.GONE);
                leftTopIcon.setVisibility(View.VISIBLE);
                if (left.getY() != 0) {
                    Drawable drawable = SkinCompatResources.getDrawable(context, left.getY());
                    leftBottomIcon.setImageDrawable(drawable);
                }
                break;
            // The button takes the place of both the bottom value and the top icon, and
            // applyButtonColor gives it its colour.
            case TITLE_BUTTON:
                leftName.setText(left.getLabel());
                leftTopValue.setVisibility(View.GONE);
                leftBottomValue.setVisibility(View.GONE);
                leftButton.setVisibility(View.VISIBLE);
                leftTopIcon.setVisibility(View.GONE);
                if (left.getY() != 0) {
                    Drawable drawable = SkinCompatResources.getDrawable(context, left.getY());
                    leftBottomIcon.setImageDrawable(drawable);
                }
                applyButtonColor(leftButton, left);
                break;
        }
    }

    /**
     * Always rebinds. A null list is stored, but bindItems then changes nothing.
     */
    public void setCells(List<WidgetInfo> cells) {
        this.cells = cells;
        bindItems();
    }

    public final void bindRight(WidgetInfo right) {
        if (right != null) {
            // mutate() gives this view its own drawable state, so the colour set below does not
            // spread to other views that share the same background resource. The cast requires the
            // container background to be a GradientDrawable.
            GradientDrawable rightBgDrawable = (GradientDrawable) rightContainer.getBackground().mutate();
            // A colour id of 0 is not resolved, and a resolved colour of 0 (transparent) is
            // skipped too.
            int desc = right.getHeight() != 0 ? SkinCompatResources.getColor(context, right.getHeight()) : 0;
            if (desc != 0) rightBgDrawable.setColor(desc);
            if (right.getY() != 0) {
                Drawable rightBtn = SkinCompatResources.getDrawable(context, right.getY());
                rightButtonIcon.setImageDrawable(rightBtn);
            }

            // The button colour comes from getSize, the same id that applyButtonColor uses, and an
            // id of 0 keeps the current colour.
            GradientDrawable bg = (GradientDrawable) rightButton.getBackground();
            if (right.getSize() != 0)
                bg.setColor(SkinCompatResources.getColor(context, right.getSize()));

            CardStyle style = CardStyle.valueOf(right.getStyle());
            switch (style) {
                // ICON_DATA does the same work as TITLE_DATA and then falls into it, so both
                // styles end the same way.
                case ICON_DATA:
                    if (StringUtils.isEmpty(right.getDescription())) {
                        rightName.setVisibility(View.VISIBLE);
                        rightName.setText(right.getLabel());
                    } else {
                        rightName.setVisibility(View.GONE);
                        rightValue.setVisibility(View.VISIBLE);
                        rightValue.setText(right.getDescription());
                    }
                    rightButton.setVisibility(View.GONE);
                    // falls through
                case TITLE_DATA:
                    if (StringUtils.isEmpty(right.getDescription())) {
                        rightName.setVisibility(View.VISIBLE);
                        rightName.setText(right.getLabel());
                    } else {
                        rightName.setVisibility(View.GONE);
                        rightValue.setVisibility(View.VISIBLE);
                        rightValue.setText(right.getDescription());
                    }
                    rightButton.setVisibility(View.GONE);
                    // With a description, the value is shown and the label block after the switch
                    // is skipped.
                    if (!StringUtils.isEmpty(right.getDescription())) return;
                    break;
                case DATA_BUTTON:
                    rightName.setVisibility(View.GONE);
                    rightValue.setVisibility(View.VISIBLE);
                    String rightDesc = right.getDescription();
                    if (rightDesc != null && rightDesc.contains("/")) {
                        // split drops trailing empty strings. "72/120" gives ["72","120"] and
                        // shows "72", "/" and "120" on three lines. "/120" gives ["","120"], so
                        // the first line is empty. "72/" gives ["72"], so the text is left as it
                        // was.
                        String[] split = rightDesc.split("/");
                        if (split.length > 1) {
                            String desc0 = split[0];
                            String desc1 = split[1];
                            rightValue.setText(desc0 + "\n/\n" + desc1);
                        }
                        return;
                    }
                    rightValue.setText(rightDesc);
                    return;
                case TITLE_BUTTON:
                    rightButton.setVisibility(View.VISIBLE);
                    break;
                default:
                    // Any other style returns without touching the texts or their visibility.
                    return;
            }
            // Reached from TITLE_BUTTON, and from ICON_DATA and TITLE_DATA without a description.
            // It shows the label and hides the value.
            rightName.setVisibility(View.VISIBLE);
            rightValue.setVisibility(View.GONE);
            rightName.setText(right.getLabel());
        }

    }

    @Override
    public void onClick(View v) {
        // Only the left container's id is tested, so any other view, including the right tile,
        // takes the else branch.
        if (v.getId() == R.id.left) {
            if (listener != null) {
                // Index 1 is where bindItems put the left cell, and the left tile is only visible
                // when the list holds two or more cells.
                listener.onCallBack(cells.get(1).getWidth());
            }
        } else {
            if (listener != null) listener.onCallBack(cells.get(0).getWidth());
        }
    }
}
