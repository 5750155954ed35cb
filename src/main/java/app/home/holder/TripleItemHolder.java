/*
 * Binds up to three WidgetInfo entries into a home row with one left card and two stacked right
 * cards, and reports taps through an IntCallback. setData stores the list and, when the list is
 * not null, calls updateLayout. updateLayout shows slots by list size and sends entries 0, 1 and 2
 * to bindLeft, bindRightTop and bindRightBottom. Each bind method colors its card from skin
 * resources, using resource ids only when they are non-zero, and switches on the entry's CardStyle
 * to choose among the name, value, icon and button views. onClick reads the same items list to map
 * the tapped card to an index and passes that entry's getWidth() to the callback.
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

import app.util2.DisplayUtils;
import app.util.StringUtils;
import app.callback.IntCallback;
import app.health2.CardStyle;
import app.health2.WidgetInfo;

import java.util.List;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatSupportable;

public class TripleItemHolder extends RecyclerView.ViewHolder implements SkinCompatSupportable, View.OnClickListener {
    /**
     * Taken from the item view and used for every skin resource lookup.
     */
    public Context context;
    public ConstraintLayout leftLayout;
    public TextView leftNameView;
    public TextView leftValueView;
    public RelativeLayout leftButtonLayout;
    /**
     * Looked up by the button-icon id and set from getY() in bindLeft.
     */
    public ImageView leftIcon;
    public ConstraintLayout rightLayout;
    public TextView rightTopNameView;
    public TextView rightTopValueView;
    public RelativeLayout rightTopButtonLayout;
    public ImageView rightTopIcon;
    public ImageView rightTopButtonIcon;
    public ConstraintLayout rightBottomLayout;
    public TextView rightBottomNameView;
    public TextView rightBottomValueView;
    public RelativeLayout rightBottomButtonLayout;
    public ImageView rightBottomIcon;
    public ImageView rightBottomButtonIcon;
    /**
     * While this is null, taps do nothing.
     */
    public IntCallback callback;
    /**
     * Entries 0, 1 and 2 feed the left, top-right and bottom-right cards, and onClick indexes the
     * list the same way.
     */
    public List<WidgetInfo> items;

    public TripleItemHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        leftLayout = itemView.findViewById(R.id.left);
        leftNameView = itemView.findViewById(com.boston.fit.R.id.left_tv_name);
        leftValueView = itemView.findViewById(com.boston.fit.R.id.left_tv_value);
        leftButtonLayout = itemView.findViewById(com.boston.fit.R.id.left_layout_btn);
        leftIcon = itemView.findViewById(com.boston.fit.R.id.left_iv_layout_btn_icon);

        rightLayout = itemView.findViewById(R.id.right);
        rightTopNameView = itemView.findViewById(com.boston.fit.R.id.right_top_tv_name);
        rightTopButtonLayout = itemView.findViewById(com.boston.fit.R.id.right_top_layout_btn);
        rightTopButtonIcon = itemView.findViewById(com.boston.fit.R.id.right_top_iv_layout_btn_icon);
        rightTopIcon = itemView.findViewById(com.boston.fit.R.id.right_top_iv_icon);
        rightTopValueView = itemView.findViewById(com.boston.fit.R.id.right_top_tv_value);

        rightBottomLayout = itemView.findViewById(com.boston.fit.R.id.right_bottom);
        rightBottomNameView = itemView.findViewById(com.boston.fit.R.id.right_bottom_tv_name);
        rightBottomButtonLayout = itemView.findViewById(com.boston.fit.R.id.right_bottom_layout_btn);
        rightBottomButtonIcon = itemView.findViewById(com.boston.fit.R.id.right_bottom_iv_layout_btn_icon);
        rightBottomIcon = itemView.findViewById(com.boston.fit.R.id.right_bottom_iv_icon);
        rightBottomValueView = itemView.findViewById(com.boston.fit.R.id.right_bottom_tv_value);
    }

    /**
     * Tints the button with the skin color whose id is info.getSize(). A null info, a missing
     * background or an id of 0 leaves the button unchanged, and a background that is not a
     * GradientDrawable fails the cast.
     */
    public final void tintButtonBackground(RelativeLayout buttonLayout, WidgetInfo info) {
        if (info == null) {
            return;
        }
        GradientDrawable leftButtonDrawable = (GradientDrawable) buttonLayout.getBackground();
        if (leftButtonDrawable != null && info.getSize() != 0) {
            leftButtonDrawable.setColor(SkinCompatResources.getColor(context, info.getSize()));
            buttonLayout.setBackground(leftButtonDrawable);
        }
    }

    /**
     * Empty, so a skin change does not recolor cards that are already bound; the new skin shows
     * only when a bind method runs again.
     */
    @Override
    public void applySkin() {

    }

    public void setCallback(IntCallback callback) {
        this.callback = callback;
    }

    /**
     * Requires items to be non-null; setData checks this before calling. rightLayout acts as the
     * top-right card: bindRightTop colors it and onClick maps it to entry 1.
     */
    public final void updateLayout() {
        leftLayout.setOnClickListener(this);
        rightLayout.setOnClickListener(this);
        rightBottomLayout.setOnClickListener(this);
        WidgetInfo left = null, rightTop = null, rightBottom = null;
        // The list size picks how many slots are shown: 3 or more fills all, 2 hides the
        // bottom-right slot, 1 hides both right slots. With 0 items all slots are hidden and
        // nothing is bound.
        if (items.size() > 2) {
            leftLayout.setVisibility(View.VISIBLE);
            rightLayout.setVisibility(View.VISIBLE);
            rightBottomLayout.setVisibility(View.VISIBLE);
            left = items.get(0);
            rightTop = items.get(1);
            rightBottom = items.get(2);
        } else {
            if (items.size() > 1) {
                leftLayout.setVisibility(View.VISIBLE);
                rightLayout.setVisibility(View.VISIBLE);
                // INVISIBLE, unlike GONE, keeps the slot's space, so the cards that are shown keep
                // their size and place.
                rightBottomLayout.setVisibility(View.INVISIBLE);
                left = items.get(0);
                rightTop = items.get(1);
            } else {
                if (items.size() > 0) {
                    leftLayout.setVisibility(View.VISIBLE);
                    rightLayout.setVisibility(View.INVISIBLE);
                    rightBottomLayout.setVisibility(View.INVISIBLE);
                    left = items.get(0);
                } else {
                    leftLayout.setVisibility(View.INVISIBLE);
                    rightLayout.setVisibility(View.INVISIBLE);
                    rightBottomLayout.setVisibility(View.INVISIBLE);
                }
            }
        }
        // A null entry in the list is skipped, so that slot keeps the views an earlier bind set.
        if (left != null) {
            bindLeft(left);
        }
        if (rightTop != null) {
            bindRightTop(rightTop);
        }
        if (rightBottom != null) {
            bindRightBottom(rightBottom);
        }
    }

    public final void bindLeft(WidgetInfo info) {
        if (info == null) {
            return;
        }
        // The cast needs a GradientDrawable background, and mutate() keeps the color change on
        // this card only. A getHeight() of 0 keeps the current color.
        GradientDrawable drawable = (GradientDrawable) leftLayout.getBackground().mutate();
        int bgColor = info.getHeight() != 0 ? SkinCompatResources.getColor(context, info.getHeight()) : 0;
        if (bgColor != 0) {
            drawable.setColor(bgColor);
        }
        // getY() supplies the image for the left button's icon.
        if (info.getY() != 0) {
            Drawable left = SkinCompatResources.getDrawable(context, info.getY());
            leftIcon.setImageDrawable(left);
        }
        // The button is tinted from getSize() for every style, including the styles that hide it.
        GradientDrawable leftButtonDrawable = (GradientDrawable) leftButtonLayout.getBackground();
        if (info.getSize() != 0) {
            leftButtonDrawable.setColor(SkinCompatResources.getColor(context, info.getSize()));
        }

        // Every case except TITLE_ICON_DATA returns, so the value-only code after the switch runs
        // only for TITLE_ICON_DATA.
        CardStyle style = CardStyle.valueOf(info.getStyle());
        switch (style) {
            case TITLE_ICON_DATA:
                break;
            // DATA_BUTTON shows the value, falls back to the label when the description is blank,
            // and also shows the button.
            case DATA_BUTTON:
                String text = info.getDescription();
                leftNameView.setVisibility(View.GONE);
                leftValueView.setVisibility(View.VISIBLE);
                if (StringUtils.isEmpty(info.getDescription())) {
                    text = info.getLabel();
                }
                // A slash spreads the text over three lines, so "12/20" becomes "12", "/" and
                // "20". With more slashes only the first two parts are kept. A text that splits
                // into one part, such as "12/", leaves the view's earlier text.
                if (text.contains("/")) {
                    String[] texts = text.split("/");
                    if (texts.length > 1) {
                        leftValueView.setText(texts[0] + "\n/\n" + texts[1]);
                    }
                } else {
                    leftValueView.setText(text);
                }
                leftButtonLayout.setVisibility(View.VISIBLE);
                return;
            // Falls into TITLE_DATA, which repeats the same choice between showing the name and
            // showing the value. TITLE_DATA then returns, so the code after the switch is
            // skipped.
            case ICON_DATA:
                if (StringUtils.isEmpty(info.getDescription())) {
                    leftNameView.setVisibility(View.VISIBLE);
                    leftNameView.setText(info.getLabel());
                } else {
                    leftNameView.setVisibility(View.GONE);
                    leftValueView.setVisibility(View.VISIBLE);
                    leftValueView.setText(info.getDescription());
                }
                leftButtonLayout.setVisibility(View.GONE);
                // falls through
            case TITLE_DATA:
                if (StringUtils.isEmpty(info.getDescription())) {
                    leftNameView.setVisibility(View.VISIBLE);
                    leftNameView.setText(info.getLabel());
                    leftValueView.setVisibility(View.GONE);
                } else {
                    leftNameView.setVisibility(View.GONE);
                    leftValueView.setVisibility(View.VISIBLE);
                    leftValueView.setText(info.getDescription());
                }
                leftButtonLayout.setVisibility(View.GONE);
                return;
            case TITLE_BUTTON:
                leftNameView.setVisibility(View.VISIBLE);
                leftValueView.setVisibility(View.GONE);
                leftNameView.setText(info.getLabel());
                leftButtonLayout.setVisibility(View.VISIBLE);
                return;
            default:
                return;
        }
        // styles that break out of the switch end up showing only the value
        leftNameView.setVisibility(View.GONE);
        leftValueView.setVisibility(View.VISIBLE);
        // The description is shown even when it is blank, with no fallback to the label.
        leftValueView.setText(info.getDescription());
        leftButtonLayout.setVisibility(View.GONE);
    }

    /**
     * Stores the list without copying. A null list skips updateLayout, so the views keep what the
     * previous bind set.
     */
    public void setData(List<WidgetInfo> items) {
        this.items = items;
        if (items != null) {
            updateLayout();
        }
    }

    /**
     * A null info returns before any view is changed.
     */
    public final void bindRightBottom(WidgetInfo info) {
        if (info == null) {
            return;
        }
        // mutate() keeps the color change on this card only, and a getHeight() of 0 keeps the
        // current color.
        GradientDrawable drawable = (GradientDrawable) rightBottomLayout.getBackground().mutate();
        if (info.getHeight() != 0) {
            drawable.setColor(SkinCompatResources.getColor(context, info.getHeight()));
        }
        // getY() sets the icon inside the bottom-right button.
        if (info.getY() != 0) {
            Drawable right = SkinCompatResources.getDrawable(context, info.getY());
            rightBottomButtonIcon.setImageDrawable(right);
        }
        CardStyle style = CardStyle.valueOf(info.getStyle());
        switch (style) {
            // TITLE_DATA shows both the name and the value and hides the button and the icon.
            case TITLE_DATA:
                rightBottomNameView.setText(info.getLabel());

                String text = info.getDescription();
                // Text from the "/" to the end is drawn at 16dp. For "8/10", the span covers
                // "/10". A null description shows no value.
                if (text != null && text.contains("/")) {
                    SpannableString str = new SpannableString(text);
                    str.setSpan(new AbsoluteSizeSpan(DisplayUtils.dp2px(16.0f, context)), text.indexOf("/"), text.length(), 0);
                    rightBottomValueView.setText(str);
                } else {
                    rightBottomValueView.setText(text);
                }
                rightBottomButtonLayout.setVisibility(View.GONE);
                rightBottomIcon.setVisibility(View.GONE);
                rightBottomValueView.setVisibility(View.VISIBLE);
                rightBottomNameView.setVisibility(View.VISIBLE);
                break;
            // TITLE_BUTTON shows the name and the button and tints the button from getSize().
            case TITLE_BUTTON:
                rightBottomNameView.setText(info.getLabel());
                rightBottomValueView.setVisibility(View.GONE);
                rightBottomButtonLayout.setVisibility(View.VISIBLE);
                rightBottomIcon.setVisibility(View.GONE);
                rightBottomNameView.setVisibility(View.VISIBLE);
                tintButtonBackground(rightBottomButtonLayout, info);
                break;
            // ICON_DATA shows only the value and the getX() icon, and a getX() of 0 keeps the
            // icon's earlier image.
            case ICON_DATA:
                rightBottomValueView.setVisibility(View.VISIBLE);
                rightBottomNameView.setVisibility(View.GONE);
                rightBottomButtonLayout.setVisibility(View.GONE);
                rightBottomIcon.setVisibility(View.VISIBLE);
                rightBottomValueView.setText(info.getDescription());
                if (info.getX() != 0) {
                    Drawable rightTopIcon = SkinCompatResources.getDrawable(context, info.getX());
                    rightBottomIcon.setImageDrawable(rightTopIcon);
                }
                break;
            // These two styles show the name and the plain description, with no size span on a
            // slash.
            case TITLE_ICON_DATA:
            case DATA_BUTTON:
                rightBottomNameView.setText(info.getLabel());
                rightBottomValueView.setText(info.getDescription());
                rightBottomValueView.setVisibility(View.VISIBLE);
                rightBottomNameView.setVisibility(View.VISIBLE);
                rightBottomButtonLayout.setVisibility(View.GONE);
                rightBottomIcon.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Binds the top-right card. A getHeight() of 0 keeps the current background color.
     */
    public final void bindRightTop(WidgetInfo info) {
        if (info == null) {
            return;
        }
        // The cast needs a GradientDrawable background, and mutate() keeps the color change on
        // this card only.
        GradientDrawable rightDrawable = (GradientDrawable) rightLayout.getBackground().mutate();
        if (info.getHeight() != 0) {
            rightDrawable.setColor(SkinCompatResources.getColor(context, info.getHeight()));
        }
        // getY() is the icon inside the top-right button.
        if (info.getY() != 0) {
            Drawable right = SkinCompatResources.getDrawable(context, info.getY());
            rightTopButtonIcon.setImageDrawable(right);
        }

        CardStyle style = CardStyle.valueOf(info.getStyle());
        switch (style) {
            // TITLE_BUTTON hides the value and the icon and shows the button, tinted from
            // getSize().
            case TITLE_BUTTON:
                rightTopNameView.setText(info.getLabel());
                rightTopValueView.setVisibility(View.GONE);
                rightTopButtonLayout.setVisibility(View.VISIBLE);
                rightTopIcon.setVisibility(View.GONE);
                rightTopNameView.setVisibility(View.VISIBLE);
                tintButtonBackground(rightTopButtonLayout, info);
                break;
            // These three styles share the name-plus-value layout.
            case TITLE_ICON_DATA:
            case DATA_BUTTON:
            case TITLE_DATA:
                rightTopNameView.setText(info.getLabel());

                String text = info.getDescription();
                // From the first slash to the end the text is drawn at 16dp, so "3/5" shows "/5"
                // smaller. A null description shows no value.
                if (text != null && text.contains("/")) {
                    SpannableString str = new SpannableString(text);
                    str.setSpan(new AbsoluteSizeSpan(DisplayUtils.dp2px(16.0f, context)), text.indexOf("/"), text.length(), 0);
                    rightTopValueView.setText(str);
                } else {
                    rightTopValueView.setText(text);
                }
                rightTopButtonLayout.setVisibility(View.GONE);
                rightTopIcon.setVisibility(View.GONE);
                rightTopValueView.setVisibility(View.VISIBLE);
                rightTopNameView.setVisibility(View.VISIBLE);
                break;
            // The icon set from getX() is shown in rightTopIcon, in place of the button.
            case ICON_DATA:
                rightTopValueView.setVisibility(View.VISIBLE);
                rightTopNameView.setVisibility(View.GONE);
                rightTopButtonLayout.setVisibility(View.GONE);
                rightTopIcon.setVisibility(View.VISIBLE);
                rightTopValueView.setText(info.getDescription());
                if (info.getX() != 0) {
                    Drawable rightTopIcon = SkinCompatResources.getDrawable(context, info.getX());
                    this.rightTopIcon.setImageDrawable(rightTopIcon);
                }
                // The button stays hidden in this style; only its color is updated from getSize().
                tintButtonBackground(rightTopButtonLayout, info);
                break;
            default:
                break;
        }
    }

    /**
     * Cards are told apart by view id. Any view other than the left and right cards counts as the
     * bottom-right card and reads entry 2.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.left) {
            if (callback != null) {
                callback.onCallBack(items.get(0).getWidth());
            }
        } else if (v.getId() == R.id.right) {
            if (callback != null) {
                callback.onCallBack(items.get(1).getWidth());
            }
        } else {
            if (callback != null) {
                callback.onCallBack(items.get(2).getWidth());
            }
        }
    }
}
