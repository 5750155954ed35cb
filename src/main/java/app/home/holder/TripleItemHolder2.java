/*
 * Lays out up to three WidgetInfo cells as a left tile plus a right column with a top tile and a
 * bottom tile. setCells stores the list and, when it is non-null, calls bindItems. bindItems maps
 * cells[0] to the right-top tile, cells[1] to the bottom tile and cells[2] to the left tile, sets
 * visibility from the list size, and calls the matching binder for each present cell. Each binder
 * recolours its tile background, sets icons from resource ids, and picks which texts, icons and
 * button to show from the cell's CardStyle. A tap on a tile passes that cell's getWidth value to
 * the IntCallback set through setListener.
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
import skin.support.widget.SkinCompatSupportable;

public class TripleItemHolder2 extends RecyclerView.ViewHolder implements SkinCompatSupportable, View.OnClickListener {

    public final ConstraintLayout leftContainer;
    public final TextView leftName;
    public final TextView leftValue;
    public final RelativeLayout leftButton;
    public final ImageView leftIcon;

    public final ConstraintLayout rightContainer;
    public final TextView rightTopName;
    public final RelativeLayout rightTopButton;
    public final ImageView rightTopButtonIcon;
    public final ImageView rightTopIcon;
    public final TextView rightTopValue;

    public final ConstraintLayout bottomContainer;
    public final TextView bottomName;
    public final RelativeLayout bottomButton;
    public final ImageView bottomButtonIcon;
    public final ImageView bottomIcon;
    public final TextView bottomValue;
    public Context context;
    /**
     * May be null, in which case taps are ignored.
     */
    public IntCallback listener;
    /**
     * Kept after binding so onClick can read the tapped cell by index.
     */
    public List<WidgetInfo> cells;

    public TripleItemHolder2(View itemView) {
        super(itemView);
        context = itemView.getContext();

        leftContainer = itemView.findViewById(R.id.left);
        leftName = itemView.findViewById(com.boston.fit.R.id.left_tv_name);
        leftValue = itemView.findViewById(com.boston.fit.R.id.left_tv_value);
        leftButton = itemView.findViewById(com.boston.fit.R.id.left_layout_btn);
        leftIcon = itemView.findViewById(com.boston.fit.R.id.left_iv_layout_btn_icon);

        rightContainer = itemView.findViewById(R.id.right);
        rightTopName = itemView.findViewById(com.boston.fit.R.id.right_top_tv_name);
        rightTopButton = itemView.findViewById(com.boston.fit.R.id.right_top_layout_btn);
        rightTopButtonIcon = itemView.findViewById(com.boston.fit.R.id.right_top_iv_layout_btn_icon);
        rightTopIcon = itemView.findViewById(com.boston.fit.R.id.right_top_iv_icon);
        rightTopValue = itemView.findViewById(com.boston.fit.R.id.right_top_tv_value);

        // The bottom tile sits under the right_bottom id, which onClick reaches through its final
        // else branch.
        bottomContainer = itemView.findViewById(com.boston.fit.R.id.right_bottom);
        bottomName = itemView.findViewById(com.boston.fit.R.id.right_bottom_tv_name);
        bottomButton = itemView.findViewById(com.boston.fit.R.id.right_bottom_layout_btn);
        bottomButtonIcon = itemView.findViewById(com.boston.fit.R.id.right_bottom_iv_layout_btn_icon);
        bottomIcon = itemView.findViewById(com.boston.fit.R.id.right_bottom_iv_icon);
        bottomValue = itemView.findViewById(com.boston.fit.R.id.right_bottom_tv_value);

    }

    @Override
    public void applySkin() {

    }


    public void setListener(IntCallback listener) {
        this.listener = listener;
    }

    /**
     * Visibility is reset for every list size. With an empty list nothing is bound and every
     * container is hidden. Click listeners are attached before the size check, so hidden tiles
     * still carry them.
     */
    public final void bindItems() {
        leftContainer.setOnClickListener(this);
        rightContainer.setOnClickListener(this);
        bottomContainer.setOnClickListener(this);
        WidgetInfo right = null;
        WidgetInfo bottom = null;
        WidgetInfo left = null;
        // Cells after index 2 are not shown. The left tile is filled only when a third cell
        // exists, so with two cells only the right column shows and INVISIBLE keeps the left space
        // empty.
        if (cells.size() > 2) {
            leftContainer.setVisibility(View.VISIBLE);
            rightContainer.setVisibility(View.VISIBLE);
            bottomContainer.setVisibility(View.VISIBLE);
            left = cells.get(2);
            right = cells.get(0);
            bottom = cells.get(1);

        } else if (cells.size() > 1) {
            leftContainer.setVisibility(View.INVISIBLE);
            rightContainer.setVisibility(View.VISIBLE);
            bottomContainer.setVisibility(View.VISIBLE);
            right = cells.get(0);
            bottom = cells.get(1);
        } else if (cells.size() > 0) {
            leftContainer.setVisibility(View.INVISIBLE);
            rightContainer.setVisibility(View.VISIBLE);
            bottomContainer.setVisibility(View.INVISIBLE);
            right = cells.get(0);
        } else {
            leftContainer.setVisibility(View.INVISIBLE);
            rightContainer.setVisibility(View.INVISIBLE);
            bottomContainer.setVisibility(View.INVISIBLE);
        }

        // The binders run after all visibilities are set. Each one is skipped for a missing cell,
        // so that tile's views keep what an earlier bind left in them.
        if (left != null) bindLeft(left);
        if (right != null) bindRightTop(right);
        if (bottom != null) bindRightBottom(bottom);
    }

    /**
     * Colour and drawable attributes are treated as resource ids, and zero means "keep the current
     * value". Each id is checked against zero before it is resolved, and here the resulting height
     * colour is also compared with zero.
     */
    public final void bindLeft(WidgetInfo left) {
        if (left != null) {
            // mutate() keeps the colour change local to this tile's drawable, and the cast needs a
            // GradientDrawable background.
            GradientDrawable leftBgDrawable = (GradientDrawable) leftContainer.getBackground().mutate();
            int desc = left.getHeight() != 0 ? SkinCompatResources.getColor(context, left.getHeight()) : 0;
            if (desc != 0) leftBgDrawable.setColor(desc);
            if (left.getY() != 0) {
                Drawable leftBtn = SkinCompatResources.getDrawable(context, left.getY());
                leftIcon.setImageDrawable(leftBtn);
            }

            // The getSize colour is applied here for every style and again by applyButtonColor in
            // the button styles.
            GradientDrawable bg = (GradientDrawable) leftButton.getBackground();
            if (left.getSize() != 0)
                bg.setColor(SkinCompatResources.getColor(context, left.getSize()));
            CardStyle style = CardStyle.valueOf(left.getStyle());
            switch (style) {
                case TITLE_ICON_DATA:
                    break;
                case DATA_BUTTON:
                    leftName.setVisibility(View.GONE);
                    leftValue.setVisibility(View.VISIBLE);
                    String leftDesc = left.getDescription();
                    // For "8000/10000", split gives ["8000","10000"] and the value reads "8000",
                    // "/" and "10000" on three lines. "8000/" splits into one part, so the text is
                    // not replaced, but the button is still shown.
                    if (leftDesc != null && leftDesc.contains("/")) {
                        String[] split = leftDesc.split("/");
                        if (split.length > 1) {
                            String desc0 = split[0];
                            String desc1 = split[1];
                            leftValue.setText(desc0 + "\n/\n" + desc1);
                        }
                    } else leftValue.setText(leftDesc);
                    leftButton.setVisibility(View.VISIBLE);
                    applyButtonColor(leftButton, left);
                    return;
                // ICON_DATA sets the same views as TITLE_DATA and then falls into it. TITLE_DATA
                // also hides leftValue when there is no description.
                case ICON_DATA:
                    if (StringUtils.isEmpty(left.getDescription())) {
                        leftName.setVisibility(View.VISIBLE);
                        leftName.setText(left.getLabel());
                    } else {
                        leftName.setVisibility(View.GONE);
                        leftValue.setVisibility(View.VISIBLE);
                        leftValue.setText(left.getDescription());
                    }
                    leftButton.setVisibility(View.GONE);
                    // falls through
                case TITLE_DATA:
                    if (StringUtils.isEmpty(left.getDescription())) {
                        leftName.setVisibility(View.VISIBLE);
                        leftName.setText(left.getLabel());
                        leftValue.setVisibility(View.GONE);
                    } else {
                        leftName.setVisibility(View.GONE);
                        leftValue.setVisibility(View.VISIBLE);
                        leftValue.setText(left.getDescription());
                    }
                    leftButton.setVisibility(View.GONE);
                    return;
                // Shows the label and the button and hides the value.
                case TITLE_BUTTON:
                    leftName.setVisibility(View.VISIBLE);
                    leftValue.setVisibility(View.GONE);
                    leftName.setText(left.getLabel());
                    leftButton.setVisibility(View.VISIBLE);
                    applyButtonColor(leftButton, left);
                    return;
                default:
                    // Styles without their own case stop after the background, icon and
                    // button-colour steps.
                    return;
            }
            // Reached only from TITLE_ICON_DATA. The description is always shown and the name is
            // hidden.
            leftName.setVisibility(View.GONE);
            leftValue.setVisibility(View.VISIBLE);
            leftValue.setText(left.getDescription());
            leftButton.setVisibility(View.GONE);
        }
    }

    /**
     * Runs the same background and icon steps as bindLeft, but the getY drawable goes to the top
     * button's icon.
     */
    public final void bindRightTop(WidgetInfo top) {
        if (top != null) {
            GradientDrawable topBgDrawable = (GradientDrawable) rightContainer.getBackground().mutate();
            // As in bindLeft, the height colour is applied only when its id is non-zero.
            if (top.getHeight() != 0)
                topBgDrawable.setColor(SkinCompatResources.getColor(context, top.getHeight()));
            if (top.getY() != 0) {
                Drawable topBtn = SkinCompatResources.getDrawable(context, top.getY());
                rightTopButtonIcon.setImageDrawable(topBtn);
            }
            CardStyle style = CardStyle.valueOf(top.getStyle());
            // Styles with no case here, DATA_BUTTON and TITLE_ICON_DATA among them, leave the
            // tile's texts and visibilities as an earlier bind left them.
            switch (style) {
                case TITLE_DATA:
                    rightTopName.setText(top.getLabel());
                    String description = top.getDescription();
                    if (description != null && description.contains("/")) {
                        SpannableString sp = new SpannableString(description);
                        int dp = DisplayUtils.dp2px(16f, context);
                        // For "72/120" the span covers "/120" from index 2 to the end, which is
                        // drawn at an absolute 16dp size while "72" keeps the view's size. Without
                        // a slash the text is set plain.
                        sp.setSpan(new AbsoluteSizeSpan(dp), description.indexOf("/"), description.length(), 0);
                        rightTopValue.setText(sp);
                    } else
                        rightTopValue.setText(description);
                    rightTopButton.setVisibility(View.GONE);
                    rightTopIcon.setVisibility(View.GONE);
                    rightTopValue.setVisibility(View.VISIBLE);
                    rightTopName.setVisibility(View.VISIBLE);
                    break;
                case TITLE_BUTTON:
                    rightTopName.setText(top.getLabel());
                    rightTopValue.setVisibility(View.GONE);
                    rightTopButton.setVisibility(View.VISIBLE);
                    rightTopIcon.setVisibility(View.GONE);
                    rightTopName.setVisibility(View.VISIBLE);
                    // The button colour changes only when getSize is non-zero.
                    applyButtonColor(rightTopButton, top);
                    break;
                // The drawable from getX is placed in rightTopIcon, which is shown in place of
                // the button.
                case ICON_DATA:
                    rightTopValue.setVisibility(View.VISIBLE);
                    rightTopName.setVisibility(View.GONE);
                    rightTopButton.setVisibility(View.GONE);
                    rightTopIcon.setVisibility(View.VISIBLE);
                    rightTopValue.setText(top.getDescription());
                    Drawable drawable = SkinCompatResources.getDrawable(context, top.getX());
                    rightTopIcon.setImageDrawable(drawable);
                    // The button is hidden in this style, but its background colour is still
                    // updated.
                    applyButtonColor(rightTopButton, top);
                    break;
            }
        }
    }

    /**
     * Mirrors bindRightTop for the bottom tile, with extra handling for DATA_BUTTON and
     * TITLE_ICON_DATA.
     */
    public final void bindRightBottom(WidgetInfo bottom) {
        if (bottom != null) {
            GradientDrawable bottomBgDrawable = (GradientDrawable) bottomContainer.getBackground().mutate();
            if (bottom.getHeight() != 0)
                bottomBgDrawable.setColor(SkinCompatResources.getColor(context, bottom.getHeight()));
            if (bottom.getY() != 0) {
                Drawable bottomBtn = SkinCompatResources.getDrawable(context, bottom.getY());
                bottomButtonIcon.setImageDrawable(bottomBtn);
            }
            CardStyle style = CardStyle.valueOf(bottom.getStyle());
            switch (style) {
                case TITLE_DATA:
                    bottomName.setText(bottom.getLabel());
                    String description = bottom.getDescription();
                    if (description != null && description.contains("/")) {
                        SpannableString sp = new SpannableString(description);
                        int dp = DisplayUtils.dp2px(16f, context);
                        // Applies the same 16dp span from the slash to the end as bindRightTop.
                        sp.setSpan(new AbsoluteSizeSpan(dp), description.indexOf("/"), description.length(), 0);
                        bottomValue.setText(sp);
                    } else
                        bottomValue.setText(description);
                    bottomButton.setVisibility(View.GONE);
                    bottomIcon.setVisibility(View.GONE);
                    bottomValue.setVisibility(View.VISIBLE);
                    bottomName.setVisibility(View.VISIBLE);
                    break;
                // These two styles show the label and the description as plain text, with no slash
                // styling and no button.
                case DATA_BUTTON:
                case TITLE_ICON_DATA:
                    bottomName.setText(bottom.getLabel());
                    bottomValue.setText(bottom.getDescription());
                    bottomValue.setVisibility(View.VISIBLE);
                    bottomName.setVisibility(View.VISIBLE);
                    bottomButton.setVisibility(View.GONE);
                    bottomIcon.setVisibility(View.GONE);
                    break;
                case TITLE_BUTTON:
                    bottomName.setText(bottom.getLabel());
                    bottomValue.setVisibility(View.GONE);
                    bottomButton.setVisibility(View.VISIBLE);
                    bottomIcon.setVisibility(View.GONE);
                    bottomName.setVisibility(View.VISIBLE);
                    applyButtonColor(bottomButton, bottom);
                    break;
                // Unlike bindRightTop, ICON_DATA here does not call applyButtonColor.
                case ICON_DATA:
                    bottomValue.setVisibility(View.VISIBLE);
                    bottomName.setVisibility(View.GONE);
                    bottomButton.setVisibility(View.GONE);
                    bottomIcon.setVisibility(View.VISIBLE);
                    bottomValue.setText(bottom.getDescription());
                    Drawable drawable = SkinCompatResources.getDrawable(context, bottom.getX());
                    bottomIcon.setImageDrawable(drawable);
                    break;
            }
        }
    }

    /**
     * Returns without change for a null info, a button with no background, or a colour id of 0.
     * The background must be a GradientDrawable for the cast to succeed.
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

    public void setCells(List<WidgetInfo> cells) {
        this.cells = cells;
        // A null list is stored but not bound, so the tiles keep their earlier contents.
        if (cells != null) bindItems();
    }

    @Override
    public void onClick(View v) {
        // indices follow the cell order used in bindItems
        if (v.getId() == R.id.left) {
            if (listener != null) {
                // The left tile is visible only with three or more cells, so index 2 exists
                // whenever the tile can be tapped.
                listener.onCallBack(cells.get(2).getWidth());
            }
        } else if (v.getId() == R.id.right) {
            if (listener != null) listener.onCallBack(cells.get(0).getWidth());
        } else {
            // Handles the bottom tile and any other view that uses this listener, with index 1 as
            // the bottom cell.
            if (listener != null) listener.onCallBack(cells.get(1).getWidth());
        }
    }
}
