/*
 * Binds the first entry of a widget list to a single full-width card. setData stores the list and
 * calls bindCard. bindCard tints the card background, sets the default icon, and shows or hides
 * the sub-views according to the entry's CardStyle, with applyButtonColor tinting the button and
 * dpToPx sizing the smaller text span. onClick passes entry 0's getWidth() value to the
 * IntCallback. applySkin is empty.
 */
package app.home.holder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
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

import java.util.List;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatSupportable;

/**
 * 1/1 显示一个卡片
 */

public class SingleCardViewHolder extends RecyclerView.ViewHolder implements SkinCompatSupportable, View.OnClickListener {

	/**
	 * Null until setListener is called; onClick skips the callback while it is null.
	 */
	public IntCallback listener;

	/**
	 * Stored by setData and read again by onClick at click time.
	 */
	public List<WidgetInfo> items;

	/**
	 * The only view that gets this holder as its click listener.
	 */
	public ConstraintLayout container;
	public TextView nameView;
	public TextView valueView;
	public RelativeLayout buttonLayout;
	public ImageView buttonIcon;

	/**
	 * The label, value and icon views that only TITLE_ICON_DATA and ICON_DATA make visible.
	 */
	public TextView topNameView;
	public TextView bottomValueView;
	public ImageView iconView;

	public Context context;

	public SingleCardViewHolder(View itemView) {
		super(itemView);
		context = itemView.getContext();

		container = itemView.findViewById(R.id.layout);
		nameView = itemView.findViewById(R.id.tv_name);
		valueView = itemView.findViewById(R.id.tv_value);
		buttonLayout = itemView.findViewById(R.id.layout_btn);
		buttonIcon = itemView.findViewById(R.id.iv_layout_btn_icon);

		topNameView = itemView.findViewById(R.id.tv_name_top);
		bottomValueView = itemView.findViewById(R.id.tv_name_bottom_value);

		iconView = itemView.findViewById(R.id.iv_icon);
	}

	/**
	 * Scales dp by densityDpi / 160 and rounds to the nearest pixel by adding 0.5 before
	 * truncating. For example, 16dp at 480 dpi gives a factor of 3, so 48.5, which truncates to 48
	 * px.
	 */
	public int dpToPx(Context context, float dp) {
		float density = context.getResources().getDisplayMetrics().densityDpi;
		float r = density / DisplayMetrics.DENSITY_DEFAULT;
		return (int) (dp * r + 0.5f);
	}

	/**
	 * Left empty, so a skin change does not rebind anything here.
	 */
	@Override
	public void applySkin() {

	}

	/**
	 * Tints the button background with getSize() used as a colour resource id. A null info, a null
	 * background or a zero size leaves the background unchanged. A non-null background must be a
	 * GradientDrawable.
	 */
	public final void applyButtonColor(RelativeLayout layout, WidgetInfo info) {
		if (info != null) {
			GradientDrawable button = (GradientDrawable) layout.getBackground();
			if (button != null) {
				if (info.getSize() != 0) {
					button.setColor(SkinCompatResources.getColor(context, info.getSize()));
					layout.setBackground(button);
				}
			}
		}
	}

	/**
	 * Replaces the callback; the next click uses it.
	 */
	public void setListener(IntCallback listener) {
		this.listener = listener;
	}

	/**
	 * Binds only items.get(0) and ignores any further entries. A null or empty list leaves the
	 * views as they were and detaches the click listener.
	 */
	public final void bindCard() {
		if (items != null && items.size() > 0) {
			container.setOnClickListener(this);
			WidgetInfo info = items.get(0);
			// The container background must be a GradientDrawable. getHeight() is used as its
			// colour resource id, and zero keeps the current colour.
			GradientDrawable background = (GradientDrawable) container.getBackground();
			if (info.getHeight() != 0) {
				// mutate() gives this drawable its own state, so the tint is not shared with other
				// views that use the same drawable resource.
				background.mutate();
				background.setColor(SkinCompatResources.getColor(context, info.getHeight()));
			}
			// Sets the getY() drawable on iconView before the switch. TITLE_ICON_DATA shows this
			// image, and ICON_DATA replaces it when getX() is non-zero.
			if (info.getY() != 0) {
				iconView.setImageDrawable(SkinCompatResources.getDrawable(context, info.getY()));
			}
			// A style with no case below keeps the visibilities from the previous bind.
			CardStyle style = CardStyle.valueOf(info.getStyle());
			switch (style) {
				case TITLE_DATA: {
					/*显示两个项,上下显示*/
					/*标题*/
					nameView.setText(info.getLabel());
					String description = info.getDescription();
					// From the first "/" to the end, the text is drawn at 16dp. For example, in
					// "8000/10000" the part "/10000" is smaller. A null description shows no
					// value.
					if (description != null && description.contains("/")) {
						SpannableString value = new SpannableString(description);
						AbsoluteSizeSpan span = new AbsoluteSizeSpan(dpToPx(context, 16));
						int offset = description.indexOf("/");
						value.setSpan(span, offset, description.length(), 0);
						/*值*/
						valueView.setText(value);
					} else {
						/*值*/
						valueView.setText(description);
					}
					nameView.setVisibility(View.VISIBLE);
					valueView.setVisibility(View.VISIBLE);
					/*按钮隐藏*/
					buttonLayout.setVisibility(View.GONE);
					/*上下隐藏*/
					topNameView.setVisibility(View.GONE);
					bottomValueView.setVisibility(View.GONE);
					iconView.setVisibility(View.GONE);
				}
				break;
				// Shows the value view next to a button. getY() supplies the button icon, and
				// applyButtonColor supplies its colour.
				case DATA_BUTTON: {
					/*显示值与按钮*/
					/*标题隐藏*/
					nameView.setVisibility(View.GONE);
					valueView.setVisibility(View.VISIBLE);
					/*上下隐藏*/
					bottomValueView.setVisibility(View.GONE);
					topNameView.setVisibility(View.GONE);
					/*按钮*/
					buttonLayout.setVisibility(View.VISIBLE);
					buttonIcon.setVisibility(View.VISIBLE);
					if (info.getY() != 0) {
						Drawable icon = SkinCompatResources.getDrawable(context, info.getY());
						buttonIcon.setImageDrawable(icon);
					}
					applyButtonColor(buttonLayout, info);
					iconView.setVisibility(View.GONE);
				}
				break;
				case ICON_DATA: {
					/*显示图片与值*/
					/*标题隐藏*/
					nameView.setVisibility(View.GONE);
					valueView.setVisibility(View.VISIBLE);
					/*上下隐藏*/
					bottomValueView.setVisibility(View.GONE);
					topNameView.setVisibility(View.GONE);
					/*按钮隐藏*/
					buttonLayout.setVisibility(View.GONE);
					buttonIcon.setVisibility(View.GONE);
					/*图片*/
					iconView.setVisibility(View.VISIBLE);
					if (info.getX() != 0) {
						Drawable drawable = SkinCompatResources.getDrawable(context, info.getX());
						iconView.setImageDrawable(drawable);
					}
				}
				break;
				// The button icon is shown here, whatever an earlier bind left.
				case TITLE_BUTTON: {
					/*标题*/
					nameView.setText(info.getLabel());
					nameView.setVisibility(View.VISIBLE);
					/*值隐藏*/
					valueView.setVisibility(View.GONE);
					/*按钮*/
					buttonLayout.setVisibility(View.VISIBLE);
					buttonIcon.setVisibility(View.VISIBLE);
					/*上下隐藏*/
					topNameView.setVisibility(View.GONE);
					bottomValueView.setVisibility(View.GONE);
					iconView.setVisibility(View.GONE);
					/*设置按钮图标,背景颜色*/
					if (info.getY() != 0) {
						Drawable icon = SkinCompatResources.getDrawable(context, info.getY());
						buttonIcon.setImageDrawable(icon);
					}
					applyButtonColor(buttonLayout, info);
				}
				break;
				// Shows the label above the description in the top and bottom views, beside the
				// icon set before the switch.
				case TITLE_ICON_DATA: {
					/*显示两个项*/
					/*标题隐藏*/
					nameView.setVisibility(View.GONE);
					valueView.setVisibility(View.GONE);
					/*按钮隐藏*/
					buttonLayout.setVisibility(View.GONE);
					/*上下显示*/
					topNameView.setText(info.getLabel());
					bottomValueView.setText(info.getDescription());
					topNameView.setVisibility(View.VISIBLE);
					bottomValueView.setVisibility(View.VISIBLE);
					/*图片显示*/
					iconView.setVisibility(View.VISIBLE);
				}
				break;
			}
		} else {
			// Removes the click listener so that a tap on an empty card never reaches onClick,
			// where items.get(0) would fail.
			container.setOnClickListener(null);
		}
	}

	/**
	 * Stores the list and binds immediately. Later clicks read entry 0 from this same list.
	 */
	public void setData(List<WidgetInfo> infos) {
		this.items = infos;
		bindCard();
	}

	/**
	 * Only the container registers this listener, so no view id check is needed. For example, a
	 * tap passes items.get(0).getWidth() to the callback.
	 */
	@Override
	public void onClick(View v) {
		if (listener != null) {
			listener.onCallBack(items.get(0).getWidth());
		}
	}
}
