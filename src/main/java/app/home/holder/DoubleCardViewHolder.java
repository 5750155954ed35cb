/*
 * Binds up to two widget entries from a list to a row of two half-width cards. setData stores the
 * list and calls bindCards, which takes entries 0 and 1, sets each container's visibility and
 * hands each entry to bindLeft or bindRight. Those two set the card background, register the
 * holder as the container's click listener, and show or hide the sub-views according to the
 * entry's CardStyle. onClick reads the same items list to pass the tapped entry's getWidth() value
 * to the IntCallback, so setData must run before any click.
 */
package app.home.holder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.boston.fit.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import app.util.StringUtils;
import app.callback.IntCallback;
import app.health2.CardStyle;
import app.health2.WidgetInfo;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import skin.support.content.res.SkinCompatResources;

/**
 * 1/2 宽度显示两个卡片格式,两个格式内容可以不同
 */
public class DoubleCardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

	/**
	 * Taken from the item view; used for Glide requests and all skin resource lookups.
	 */
	public Context context;

	/**
	 * Null until setListener is called; onClick skips the callback while it is null.
	 */
	public IntCallback listener;
	/**
	 * The list reference that setData stores; bindCards reads it, and onClick indexes into it
	 * again at click time.
	 */
	public List<WidgetInfo> items;

	/**
	 * The left card, view id R.id.left; onClick matches this id to pick entry 0.
	 */
	public ConstraintLayout leftContainer;

	/**
	 * The left card's sub-views; each CardStyle case decides which of these are VISIBLE or GONE.
	 */
	public ImageView leftTopIcon;
	public RelativeLayout leftButtonLayout;
	public ImageView leftBottomIcon;
	public TextView leftNameView;
	public TextView leftBottomValue;
	public TextView leftTopValue;

	/**
	 * The right card, view id R.id.right; onClick matches this id to pick entry 1.
	 */
	public ConstraintLayout rightContainer;

	public ImageView rightTopIcon;
	public RelativeLayout rightButtonLayout;
	public ImageView rightBottomIcon;
	public TextView rightNameView;
	public TextView rightBottomValue;
	public TextView rightTopValue;

	/**
	 * Looks up every sub-view once, so the item layout must define all of these ids for the bind
	 * methods to work.
	 */
	public DoubleCardViewHolder(View itemView) {
		super(itemView);
		context = itemView.getContext();

		leftContainer = itemView.findViewById(R.id.left);

		leftTopIcon = itemView.findViewById(R.id.left_iv_top_icon);
		leftButtonLayout = itemView.findViewById(R.id.left_layout_btn);
		leftBottomIcon = itemView.findViewById(R.id.left_iv_bottom_icon);
		leftNameView = itemView.findViewById(R.id.left_tv_name);
		leftBottomValue = itemView.findViewById(R.id.left_bottom_value);
		leftTopValue = itemView.findViewById(R.id.left_top_value);

		rightContainer = itemView.findViewById(R.id.right);

		rightTopIcon = itemView.findViewById(R.id.right_iv_top_icon);
		rightButtonLayout = itemView.findViewById(R.id.right_layout_btn);
		rightBottomIcon = itemView.findViewById(R.id.right_iv_bottom_icon);
		rightNameView = itemView.findViewById(R.id.right_tv_name);
		rightBottomValue = itemView.findViewById(R.id.right_bottom_value);
		rightTopValue = itemView.findViewById(R.id.right_top_value);

	}

	/**
	 * Replaces the callback; the next click uses it, and no rebind is needed.
	 */
	public void setListener(IntCallback listener) {
		this.listener = listener;
	}

	/**
	 * Requires items to be non-null. Entries after index 1 are ignored. For example, with a single
	 * entry the right card becomes INVISIBLE, which keeps its layout space, and only the left card
	 * is bound. With no entries both cards are hidden, and bindLeft(null) and bindRight(null)
	 * leave every view unchanged.
	 */
	public final void bindCards() {
		WidgetInfo leftInfo = null;
		WidgetInfo rightInfo = null;
		if (items.size() > 1) {
			rightContainer.setVisibility(View.VISIBLE);
			leftContainer.setVisibility(View.VISIBLE);
			leftInfo = items.get(0);
			rightInfo = items.get(1);
		} else if (items.size() > 0) {
			rightContainer.setVisibility(View.INVISIBLE);
			leftContainer.setVisibility(View.VISIBLE);
			leftInfo = items.get(0);
		} else {
			rightContainer.setVisibility(View.INVISIBLE);
			leftContainer.setVisibility(View.INVISIBLE);
		}
		bindLeft(leftInfo);
		bindRight(rightInfo);
	}

	/**
	 * Returns without touching any view when leftInfo is null. A non-empty icon path loads the
	 * background asynchronously through Glide, so the new image appears after the method returns.
	 * onLoadCleared does nothing, so the last background stays in place. Without an icon path, the
	 * skinned main_conponent1 drawable is used instead.
	 */
	public final void bindLeft(WidgetInfo leftInfo) {
		if (leftInfo != null) {
			if (!StringUtils.isEmpty(leftInfo.getIconPath())) {
				Glide.with(context).load(leftInfo.getIconPath()).into(new CustomTarget<Drawable>() {
					@Override
					public void onResourceReady(@NotNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
						leftContainer.setBackground(resource);
					}

					@Override
					public void onLoadCleared(@Nullable Drawable placeholder) {}
				});
			} else {
				Drawable background = SkinCompatResources.getDrawable(context, R.drawable.main_conponent1);
				leftContainer.setBackground(background);
			}
			leftContainer.setOnClickListener(this);

			// A style with no case below leaves the sub-views as the previous bind set them.
			CardStyle style = CardStyle.valueOf(leftInfo.getStyle());
			switch (style) {
				case ICON_DATA: {
					/*图标*/
					leftTopIcon.setVisibility(View.VISIBLE);
					leftButtonLayout.setVisibility(View.GONE);
					leftBottomIcon.setVisibility(View.GONE);
					leftNameView.setVisibility(View.GONE);
					// getX() is used as a drawable resource id. Zero keeps the icon already in the
					// view.
					if (leftInfo.getX() != 0) {
						Drawable icon = SkinCompatResources.getDrawable(context, leftInfo.getX());
						leftTopIcon.setImageDrawable(icon);
					}
					/*文字*/
					leftBottomValue.setVisibility(View.GONE);
					leftTopValue.setVisibility(View.VISIBLE);
					leftTopValue.setText(leftInfo.getDescription());
				}
				break;
				// Shows the description together with a coloured button. getY() is used as the
				// button icon's resource id and getSize() as its colour resource id.
				case DATA_BUTTON: {
					/*按钮*/
					leftTopIcon.setVisibility(View.GONE);
					leftButtonLayout.setVisibility(View.VISIBLE);
					leftBottomIcon.setVisibility(View.VISIBLE);
					leftNameView.setVisibility(View.GONE);
					/*文字*/
					leftBottomValue.setVisibility(View.GONE);
					leftTopValue.setVisibility(View.VISIBLE);
					leftTopValue.setText(leftInfo.getDescription());
					if (leftInfo.getY() != 0) {
						Drawable icon = SkinCompatResources.getDrawable(context, leftInfo.getY());
						leftBottomIcon.setImageDrawable(icon);
					}
					// The button layout's background must be a GradientDrawable for this cast to
					// succeed. It is tinted only when getSize() is non-zero.
					GradientDrawable button = (GradientDrawable) leftButtonLayout.getBackground();
					if (leftInfo.getSize() != 0) {
						button.setColor(SkinCompatResources.getColor(context, leftInfo.getSize()));
						leftButtonLayout.setBackground(button);
					}
				}
				break;
				// Shows the label above the description in the top value view. No icon or button
				// is shown.
				case TITLE_DATA: {
					/*图片*/
					leftTopIcon.setVisibility(View.GONE);
					/*按钮隐藏*/
					leftButtonLayout.setVisibility(View.GONE);
					leftBottomIcon.setVisibility(View.GONE);
					/*文字*/
					leftNameView.setText(leftInfo.getLabel());
					leftNameView.setVisibility(View.VISIBLE);
					leftBottomValue.setVisibility(View.GONE);
					leftTopValue.setVisibility(View.VISIBLE);
					leftTopValue.setText(leftInfo.getDescription());
				}
				break;
				// Unlike TITLE_DATA, the description goes to the bottom value view and the top
				// value view is hidden, with the getX() icon shown.
				case TITLE_ICON_DATA: {
					/*图片*/
					leftTopIcon.setVisibility(View.VISIBLE);
					/*按钮隐藏*/
					leftButtonLayout.setVisibility(View.GONE);
					leftBottomIcon.setVisibility(View.GONE);
					/*文字*/
					leftNameView.setText(leftInfo.getLabel());
					leftNameView.setVisibility(View.VISIBLE);
					leftBottomValue.setVisibility(View.VISIBLE);
					leftTopValue.setVisibility(View.GONE);
					leftBottomValue.setText(leftInfo.getDescription());
					if (leftInfo.getX() != 0) {
						Drawable icon = SkinCompatResources.getDrawable(context, leftInfo.getX());
						leftTopIcon.setImageDrawable(icon);
					}
				}
				break;
				// Shows the label and a button. Neither value view is shown, so the description
				// does not appear.
				case TITLE_BUTTON: {
					/*图片*/
					leftTopIcon.setVisibility(View.GONE);
					/*按钮*/
					leftButtonLayout.setVisibility(View.VISIBLE);
					leftBottomIcon.setVisibility(View.VISIBLE);
					/*文字*/
					leftNameView.setText(leftInfo.getLabel());
					leftNameView.setVisibility(View.VISIBLE);
					leftBottomValue.setVisibility(View.GONE);
					leftTopValue.setVisibility(View.GONE);
					if (leftInfo.getY() != 0) {
						Drawable icon = SkinCompatResources.getDrawable(context, leftInfo.getY());
						leftBottomIcon.setImageDrawable(icon);
					}
					GradientDrawable button = (GradientDrawable) leftButtonLayout.getBackground();
					if (leftInfo.getSize() != 0) {
						button.setColor(SkinCompatResources.getColor(context, leftInfo.getSize()));
						leftButtonLayout.setBackground(button);
					}
				}
				break;
			}
		}
	}

	/**
	 * Stores the list and binds it right away. Clicks later read this same list, so entry 0, and
	 * entry 1 if the right card is clickable, must still be there when a card is tapped.
	 */
	public void setData(List<WidgetInfo> data) {
		this.items = data;
		bindCards();
	}

	/**
	 * Works the same way as bindLeft, but for the right-hand views, and with main_conponent2 as
	 * the default background.
	 */
	public final void bindRight(WidgetInfo rightInfo) {
		if (rightInfo != null) {
			if (!StringUtils.isEmpty(rightInfo.getIconPath())) {
				Glide.with(context).load(rightInfo.getIconPath()).into(new CustomTarget<Drawable>() {
					@Override
					public void onResourceReady(@NotNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
						rightContainer.setBackground(resource);
					}

					@Override
					public void onLoadCleared(@Nullable Drawable placeholder) {}
				});
			} else {
				Drawable background = SkinCompatResources.getDrawable(context, R.drawable.main_conponent2);
				rightContainer.setBackground(background);
			}
			rightContainer.setOnClickListener(this);

			// Same style mapping as in bindLeft. A style with no case here leaves the right card's
			// sub-views unchanged.
			CardStyle style = CardStyle.valueOf(rightInfo.getStyle());
			switch (style) {
				case ICON_DATA: {
					/*图标*/
					rightTopIcon.setVisibility(View.VISIBLE);
					rightButtonLayout.setVisibility(View.GONE);
					rightBottomIcon.setVisibility(View.GONE);
					rightNameView.setVisibility(View.GONE);
					if (rightInfo.getX() != 0) {
						Drawable icon = SkinCompatResources.getDrawable(context, rightInfo.getX());
						rightTopIcon.setImageDrawable(icon);
					}
					/*文字*/
					rightBottomValue.setVisibility(View.GONE);
					rightTopValue.setVisibility(View.VISIBLE);
					rightTopValue.setText(rightInfo.getDescription());
				}
				break;
				// Also sets the label text, but the name view stays GONE in this style, so the
				// text is not shown.
				case DATA_BUTTON: {
					/*按钮*/
					rightTopIcon.setVisibility(View.GONE);
					rightButtonLayout.setVisibility(View.VISIBLE);
					rightBottomIcon.setVisibility(View.VISIBLE);
					rightNameView.setText(rightInfo.getLabel());
					rightNameView.setVisibility(View.GONE);
					/*文字*/
					rightBottomValue.setVisibility(View.GONE);
					rightTopValue.setVisibility(View.VISIBLE);
					rightTopValue.setText(rightInfo.getDescription());
					if (rightInfo.getY() != 0) {
						Drawable icon = SkinCompatResources.getDrawable(context, rightInfo.getY());
						rightBottomIcon.setImageDrawable(icon);
					}
					// Requires a GradientDrawable background on the button layout. A zero
					// getSize() keeps its current colour.
					GradientDrawable button = (GradientDrawable) rightButtonLayout.getBackground();
					if (rightInfo.getSize() != 0) {
						button.setColor(SkinCompatResources.getColor(context, rightInfo.getSize()));
						rightButtonLayout.setBackground(button);
					}
				}
				break;
				case TITLE_DATA: {
					/*图片*/
					rightTopIcon.setVisibility(View.GONE);
					/*按钮隐藏*/
					rightButtonLayout.setVisibility(View.GONE);
					rightBottomIcon.setVisibility(View.GONE);
					/*文字*/
					rightNameView.setText(rightInfo.getLabel());
					rightNameView.setVisibility(View.VISIBLE);
					rightBottomValue.setVisibility(View.GONE);
					rightTopValue.setVisibility(View.VISIBLE);
					rightTopValue.setText(rightInfo.getDescription());
				}
				break;
				// The description appears in the bottom value view beneath the label, and the
				// getX() icon is shown.
				case TITLE_ICON_DATA: {
					/*图片*/
					rightTopIcon.setVisibility(View.VISIBLE);
					/*按钮隐藏*/
					rightButtonLayout.setVisibility(View.GONE);
					rightBottomIcon.setVisibility(View.GONE);
					/*文字*/
					rightNameView.setText(rightInfo.getLabel());
					rightNameView.setVisibility(View.VISIBLE);
					rightBottomValue.setVisibility(View.VISIBLE);
					rightTopValue.setVisibility(View.GONE);
					rightBottomValue.setText(rightInfo.getDescription());
					if (rightInfo.getX() != 0) {
						Drawable icon = SkinCompatResources.getDrawable(context, rightInfo.getX());
						rightTopIcon.setImageDrawable(icon);
					}
				}
				break;
				// Only the label and the button appear. The getY() icon and the getSize() colour
				// are applied when they are non-zero.
				case TITLE_BUTTON: {
					/*图片*/
					rightTopIcon.setVisibility(View.GONE);
					/*按钮*/
					rightButtonLayout.setVisibility(View.VISIBLE);
					rightBottomIcon.setVisibility(View.VISIBLE);
					/*文字*/
					rightNameView.setText(rightInfo.getLabel());
					rightNameView.setVisibility(View.VISIBLE);
					rightBottomValue.setVisibility(View.GONE);
					rightTopValue.setVisibility(View.GONE);
					if (rightInfo.getY() != 0) {
						Drawable icon = SkinCompatResources.getDrawable(context, rightInfo.getY());
						rightBottomIcon.setImageDrawable(icon);
					}
					GradientDrawable button = (GradientDrawable) rightButtonLayout.getBackground();
					if (rightInfo.getSize() != 0) {
						button.setColor(SkinCompatResources.getColor(context, rightInfo.getSize()));
						rightButtonLayout.setBackground(button);
					}

				}
				break;
			}
		}

	}

	/**
	 * Chooses the entry by which container was tapped. For example, with two entries a tap on
	 * R.id.right passes items.get(1).getWidth(). Any other view id is ignored.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.left) {
			if (listener != null) {
				listener.onCallBack(items.get(0).getWidth());
			}
		} else if (v.getId() == R.id.right) {
			if (listener != null) {
				listener.onCallBack(items.get(1).getWidth());
			}
		}
	}
}
