/*
 * Binds one or two WidgetInfo entries into a two-card home row, with a large left card and a
 * smaller right card, and reports taps through an IntCallback. setData stores the list and calls
 * refreshItems. refreshItems picks card visibility from the list size and hands entry 0 to
 * bindLeft and entry 1 to bindRight. Both bind methods read colors and drawables from skin
 * resources through SkinCompatResources. They use an entry's resource ids only when those ids are
 * non-zero, and they switch on the entry's CardStyle to choose which text, icon and button views
 * show. onClick reads the same data list to map the tapped card back to entry 0 or 1 and passes
 * that entry's getWidth() to the callback.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;

import app.util.StringUtils;
import app.util2.DisplayUtils;
import app.assets.CloudConfig;
import app.callback.IntCallback;
import app.health2.CardStyle;
import app.health2.WidgetInfo;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import skin.support.content.res.SkinCompatResources;

/**
 * Holders are reused, so each bind only changes the views that its chosen style touches, and any
 * other view keeps what an earlier bind set.
 */
public class DoubleItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    /**
     * Taken from the item view and used for every skin resource lookup and as the Glide context.
     */
    public Context context;
    public final ConstraintLayout leftLayout;
    public final TextView leftNameView;
    public final TextView leftTopValueView;
    public final TextView leftBottomValueView;
    public final TextView leftTopLabelView;
    public final RelativeLayout leftButtonLayout;
    public final ConstraintLayout rightLayout;
    public final TextView rightNameView;
    public final TextView rightValueView;
    public final RelativeLayout rightButtonLayout;
    public final ImageView rightButtonIcon;
    public final ImageView bigBackground;
    public final ImageView smallBackground;
    public final ImageView leftIcon;
    public final ImageView leftTopIcon;
    /**
     * Receives the getWidth() value of the tapped entry; while it is null, taps do nothing.
     */
    public IntCallback callback;
    /**
     * Set by setData without copying. Entry 0 feeds the left card and entry 1 the right card, and
     * onClick indexes it the same way.
     */
    public List<WidgetInfo> data;

    public DoubleItemHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        // Every id looked up here must exist in the item layout, because the bind methods use
        // these fields without null checks.
        leftLayout = itemView.findViewById(com.boston.fit.R.id.left);
        leftTopIcon = itemView.findViewById(com.boston.fit.R.id.left_iv_top_icon);
        leftButtonLayout = itemView.findViewById(com.boston.fit.R.id.left_layout_btn);
        leftIcon = itemView.findViewById(com.boston.fit.R.id.left_iv_bottom_icon);
        leftNameView = itemView.findViewById(com.boston.fit.R.id.left_tv_name);
        leftBottomValueView = itemView.findViewById(com.boston.fit.R.id.left_bottom_value);
        leftTopValueView = itemView.findViewById(com.boston.fit.R.id.left_top_value);
        leftTopLabelView = itemView.findViewById(com.boston.fit.R.id.left_tv_top_value);
        bigBackground = itemView.findViewById(com.boston.fit.R.id.big_bg);

        rightLayout = itemView.findViewById(com.boston.fit.R.id.right);
        rightNameView = itemView.findViewById(com.boston.fit.R.id.right_tv_name);
        rightValueView = itemView.findViewById(com.boston.fit.R.id.right_tv_value);
        rightButtonLayout = itemView.findViewById(com.boston.fit.R.id.right_layout_btn);
        rightButtonIcon = itemView.findViewById(com.boston.fit.R.id.right_iv_layout_btn_icon);
        smallBackground = itemView.findViewById(com.boston.fit.R.id.small_bg);
    }

    /**
     * Tints the button with the skin color whose resource id is info.getSize(). A null info, a
     * missing background or an id of 0 leaves the button unchanged, and a background that is not a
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

    public void setCallback(IntCallback callback) {
        this.callback = callback;
    }

    /**
     * A single item hides the right card with GONE, so it takes no space, and an empty list hides
     * both cards. Null data binds nothing.
     */
    public final void refreshItems() {
        // Both cards send taps to onClick, which tells them apart by view id.
        leftLayout.setOnClickListener(this);
        rightLayout.setOnClickListener(this);
        if (data != null) {
            WidgetInfo left = null;
            WidgetInfo right = null;
            // With two or more entries only the first two are bound, and later entries are
            // ignored.
            if (data.size() > 1) {
                leftLayout.setVisibility(View.VISIBLE);
                rightLayout.setVisibility(View.VISIBLE);
                left = data.get(0);
                right = data.get(1);
            } else if (data.size() > 0) {
                leftLayout.setVisibility(View.VISIBLE);
                rightLayout.setVisibility(View.GONE);
                left = data.get(0);
            } else {
                leftLayout.setVisibility(View.GONE);
                rightLayout.setVisibility(View.GONE);
            }

            // A null entry in the list is skipped, so that card keeps the views an earlier bind
            // set.
            if (left != null) {
                bindLeft(left);
            }
            if (right != null) {
                bindRight(right);
            }
        }
    }

    /**
     * Binds the left card. getIconPath() is required to be non-null. A loaded image replaces the
     * left card's background. The background color is then only applied while the background is a
     * GradientDrawable.
     */
    public final void bindLeft(WidgetInfo info) {
        // Glide loads the icon path asynchronously, so until onResourceReady runs, the color step
        // below works on the background the card already has.
        if (!StringUtils.isEmpty(info.getIconPath())) {
            Glide.with(context).load(info.getIconPath()).into(new CustomTarget<Drawable>() {
                @Override
                public void onResourceReady(@NotNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    // Replaces the whole card background with the loaded image, which arrives
                    // after the color step below has already run on the old background.
                    leftLayout.setBackground(resource);
                }

                // Left empty, so clearing the load does not change the card background.
                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {

                }
            });
        }
        // The corner radius is 10dp, converted to pixels with the application instance rather than
        // the view context.
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtils.dp2px(10.0F, HitFitApplication.getInstance())));
        // The big background always shows the fixed skin drawable, whatever the entry holds.
        Glide.with(context).load(SkinCompatResources.getDrawable(context, com.boston.fit.R.drawable.home_big_bg_null)).apply(options).into(bigBackground);

        // mutate() gives this card its own drawable state, so setting a color does not change
        // other views that share the same background resource.
        Drawable background = leftLayout.getBackground().mutate();
        // getHeight() is used as a color resource id, and 0 keeps the current color.
        int bgColor = info.getHeight() != 0 ? SkinCompatResources.getColor(context, info.getHeight()) : 0;
        if (bgColor != 0 && background instanceof GradientDrawable) {
            ((GradientDrawable) background).setColor(bgColor);
        }
        // getY() is the drawable id for the bottom icon. The data and button styles below set the
        // icon again from the same id.
        if (info.getY() != 0) {
            Drawable left = SkinCompatResources.getDrawable(context, info.getY());
            leftIcon.setImageDrawable(left);
        }

        // Styles without a case leave the left views as an earlier bind set them.
        CardStyle style = CardStyle.valueOf(info.getStyle());
        switch (style) {
            // TITLE_DATA shows the name and hides the top label, then falls into the next case,
            // which hides the top value again. Its end state therefore differs from the listed
            // data styles only in those two views.
            case TITLE_DATA:
                leftNameView.setText(info.getLabel());
                leftTopValueView.setVisibility(View.VISIBLE);
                leftNameView.setVisibility(View.VISIBLE);
                leftTopLabelView.setVisibility(View.GONE);
                // falls through
            case TITLE_ICON_DATA:
            case ICON_DATA:
            case DATA_BUTTON:
                leftNameView.setText(info.getLabel());
                leftTopValueView.setVisibility(View.GONE);

                String text = info.getDescription();
                // Text from the "/" to the end is drawn at 16dp. For example, "8/10" shows "/10"
                // smaller. A null description shows no text.
                if (text != null && text.contains("/")) {
                    SpannableString str = new SpannableString(text);
                    str.setSpan(new AbsoluteSizeSpan(DisplayUtils.dp2px(16.0f, context)), text.indexOf("/"), text.length(), 0);
                    leftBottomValueView.setText(str);
                } else {
                    leftBottomValueView.setText(text);
                }
                // getX() is the drawable id for the top icon, and 0 keeps the icon's current
                // image.
                if (info.getX() != 0) {
                    Drawable left = SkinCompatResources.getDrawable(context, info.getX());
                    leftTopIcon.setImageDrawable(left);
                }
                // Data styles show the bottom value and the top icon and hide the button.
                leftBottomValueView.setVisibility(View.VISIBLE);
                leftButtonLayout.setVisibility(View.GONE);
                leftTopIcon.setVisibility(View.VISIBLE);
                if (info.getY() != 0) {
                    Drawable right = SkinCompatResources.getDrawable(context, info.getY());
                    leftIcon.setImageDrawable(right);
                }
                break;
            // TITLE_BUTTON hides the value and the top icon and shows the button, tinted from
            // getSize().
            case TITLE_BUTTON:
                leftNameView.setText(info.getLabel());
                leftTopValueView.setVisibility(View.GONE);
                leftBottomValueView.setVisibility(View.GONE);
                leftButtonLayout.setVisibility(View.VISIBLE);
                leftTopIcon.setVisibility(View.GONE);
                if (info.getY() != 0) {
                    Drawable right = SkinCompatResources.getDrawable(context, info.getY());
                    leftIcon.setImageDrawable(right);
                }
                tintButtonBackground(leftButtonLayout, info);
                break;
            default:
                break;
        }
        // This check runs after the switch, so when the cloud protocol version is 5 the icons and
        // button end up hidden whatever the style chose.
        if(CloudConfig.getInstance().getProtocolVersion()==5){
            leftIcon.setVisibility(View.GONE);
            leftButtonLayout.setVisibility(View.GONE);
            leftTopIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Rebinds at once. onClick later reads this same list, so changing the list afterwards changes
     * which entry a tap reports.
     */
    public void setData(List<WidgetInfo> data) {
        this.data = data;
        refreshItems();
    }

    /**
     * A null info returns before any view is changed.
     */
    public final void bindRight(WidgetInfo info) {
        if (info == null) {
            return;
        }
        // The cast requires the card background to be a GradientDrawable, and mutate() keeps the
        // color change on this card only.
        GradientDrawable drawable = (GradientDrawable) rightLayout.getBackground().mutate();
        int bgColor = info.getHeight() != 0 ? SkinCompatResources.getColor(context, info.getHeight()) : 0;
        if (bgColor != 0) {
            drawable.setColor(bgColor);
        }
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtils.dp2px(10.0F, HitFitApplication.getInstance())));
        // As on the left card, the small background always shows the fixed skin drawable.
        Glide.with(context).load(SkinCompatResources.getDrawable(context, com.boston.fit.R.drawable.home_small_bg_null)).apply(options).into(smallBackground);
        // Here getY() is the icon inside the right button.
        if (info.getY() != 0) {
            Drawable right = SkinCompatResources.getDrawable(context, info.getY());
            rightButtonIcon.setImageDrawable(right);
        }
        // The button color is set for every style, including the styles that hide the button.
        GradientDrawable rightButtonDrawable = (GradientDrawable) rightButtonLayout.getBackground();
        if (info.getSize() != 0) {
            rightButtonDrawable.setColor(SkinCompatResources.getColor(context, info.getSize()));
        }
        CardStyle style = CardStyle.valueOf(info.getStyle());
        switch (style) {
            // TITLE_DATA and ICON_DATA share the same logic. A blank description shows the label
            // in the name view; otherwise the description goes in the value view. In the blank
            // case the value view's visibility is not touched.
            case TITLE_DATA:
                if (StringUtils.isEmpty(info.getDescription())) {
                    rightNameView.setVisibility(View.VISIBLE);
                    rightNameView.setText(info.getLabel());
                } else {
                    rightNameView.setVisibility(View.GONE);
                    rightValueView.setVisibility(View.VISIBLE);
                    rightValueView.setText(info.getDescription());
                }
                rightButtonLayout.setVisibility(View.GONE);
                break;
            case ICON_DATA:
                if (StringUtils.isEmpty(info.getDescription())) {
                    rightNameView.setVisibility(View.VISIBLE);
                    rightNameView.setText(info.getLabel());
                } else {
                    rightNameView.setVisibility(View.GONE);
                    rightValueView.setVisibility(View.VISIBLE);
                    rightValueView.setText(info.getDescription());
                }
                rightButtonLayout.setVisibility(View.GONE);
                break;
            // TITLE_BUTTON shows the button.
            case TITLE_BUTTON:
                rightNameView.setVisibility(View.VISIBLE);
                rightValueView.setVisibility(View.GONE);
                rightButtonLayout.setVisibility(View.VISIBLE);
                rightNameView.setText(info.getLabel());
                break;
            // A blank description falls back to the label.
            case DATA_BUTTON:
                rightNameView.setVisibility(View.GONE);
                rightValueView.setVisibility(View.VISIBLE);
                String text = info.getDescription();
                if (StringUtils.isEmpty(info.getDescription())) {
                    text = info.getLabel();
                }
                // A slash spreads the text over three lines, so "8/10" becomes "8", "/" and "10",
                // and "a/b/c" keeps only "a" and "b". For "8/", split drops the empty tail and
                // returns one part, so the value view keeps its earlier text.
                if (text.contains("/")) {
                    String[] texts = text.split("/");
                    if (texts.length > 1) {
                        rightValueView.setText(texts[0] + "\n/\n" + texts[1]);
                    }
                } else {
                    rightValueView.setText(text);
                }
                break;
            default:
                break;
        }
        // Runs after the switch, so protocol version 5 hides the button even for TITLE_BUTTON.
        if(CloudConfig.getInstance().getProtocolVersion()==5){
            rightButtonLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Any view other than the left card counts as the right card and reads entry 1. Only the two
     * card layouts are registered, in refreshItems.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == com.boston.fit.R.id.left) {
            if (callback != null) {
                callback.onCallBack(data.get(0).getWidth());
            }
        } else {
            if (callback != null) {
                callback.onCallBack(data.get(1).getWidth());
            }
        }
    }
}
