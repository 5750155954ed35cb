/*
 * Backs a ViewPager with a list of watch faces so that paging appears to loop. It reports a huge
 * page count and maps each adapter position onto the list by remainder. instantiateItem inflates a
 * card, fills its six text views from one WatchFaceInfo, gives the card and its side panels
 * rounded backgrounds, and tags the card with the item's sort order. A tap on the card reads that
 * tag and hands it to whichever listener was last set.
 */
package app.ui.banner.transform;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.PagerAdapter;

import com.boston.fit.R;

import app.util2.DisplayUtils;
import app.util.ShapeFactory;

import app.health2.WatchFaceInfo;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import skin.support.content.res.SkinCompatResources;

public class BannerPagerAdapter extends PagerAdapter {
    public Context context;
    public List<WatchFaceInfo> items = null;
    public OnItemClickListener itemClickListener;

    public BannerPagerAdapter(List<WatchFaceInfo> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public void destroyItem(@NotNull ViewGroup container, int position, @NotNull Object o) {
        // The object passed in is the inflated card that instantiateItem added and returned, so
        // removing it as a View undoes that add.
        container.removeView((View) o);
    }

    @Override
    public int getCount() {
        // Gives the pager room to scroll for effectively ever; instantiateItem folds each of these
        // positions back onto the real list.
        return ((Integer.MAX_VALUE));
    }

    @Override
    public Object instantiateItem(@NotNull ViewGroup container, final int position) {
        // The list must not be empty, since the remainder divides by its size. Example: with 3
        // items, pager position 7 gives 7 % 3 = 1, the second item.
        int postion = position % items.size();
        WatchFaceInfo info = items.get(postion);
        View layout;
        layout = LayoutInflater.from(container.getContext())
                .inflate(R.layout.item_center_banner_one, null);
        ConstraintLayout ll = layout.findViewById(R.id.layout_bg);
        TextView tvValue = layout.findViewById(R.id.tv_value);
        TextView tvValueUnit = layout.findViewById(R.id.tv_value_unit);
        TextView tvHighValue = layout.findViewById(R.id.tv_high_value);
        TextView tvHighUnit = layout.findViewById(R.id.tv_high_unit);
        TextView tvGoalUnit = layout.findViewById(R.id.tv_goal_unit);
        TextView tvGoalValue = layout.findViewById(R.id.tv_goal_value);
        View viewLeft = layout.findViewById(R.id.layout_left);
        View viewRight = layout.findViewById(R.id.layout_right);


        tvValue.setText(info.getName());
        tvValueUnit.setText(info.getPreviewUrl());
        tvHighValue.setText(info.getThumbUrl());
        tvHighUnit.setText(info.getCoverUrl());
        tvGoalValue.setText(info.getPackageUrl());
        tvGoalUnit.setText(info.getAuthor());
        // Both side panels get the same shape, built from a 6dp size and the skinned theme colour,
        // so they follow the current skin.
        viewLeft.setBackground(ShapeFactory.createShape(Color.TRANSPARENT, DisplayUtils.dp2px(6.0F, context),
                Color.TRANSPARENT, 0, SkinCompatResources.getColor(context, R.color.theme_text_color6)));
        viewRight.setBackground(ShapeFactory.createShape(Color.TRANSPARENT, DisplayUtils.dp2px(6.0F, context),
                Color.TRANSPARENT, 0, SkinCompatResources.getColor(context, R.color.theme_text_color6)));

        // The card background is built from a 20dp size, with the item's version value as its last
        // argument.
        Drawable defaultDrawable = ShapeFactory.createShape(Color.TRANSPARENT, DisplayUtils.dp2px(20.0F, context),
                0, 0, info.getVersion());

        ll.setBackground(defaultDrawable);
        // dispatchClick casts this tag back to Integer, so it must stay a boxed int.
        ll.setTag(info.getSortOrder());
        ll.setOnClickListener(v -> dispatchClick(v));
        container.addView(layout);
        return layout;
    }

    @Override
    public boolean isViewFromObject(@NotNull View view, @NotNull Object object) {
        // Pages are matched by identity, because instantiateItem returns the card view itself.
        return view == object;
    }

    private void dispatchClick(View view) {
        if (itemClickListener != null) {
            Log.d("dev_test", "instantiateItem: " + view.getTag());
            // The value passed on is the tag set in instantiateItem, the item's sort order, not
            // the pager position.
            itemClickListener.onItemClick((Integer) view.getTag());
        }
    }

    // always recreate pages when the data set changes
    @Override
    public int getItemPosition(@NotNull Object object) {
        return POSITION_NONE;
    }

    /**
     * Passing null stops taps from being forwarded, because dispatchClick checks for a listener
     * first.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
