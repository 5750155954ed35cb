/*
 * Shows activity cards in an OrientedViewPager with an overlap page transformer and a three-dot
 * IndicatorView. The constructor calls initViewPager, which wraps the shared pages list in a
 * BannerPagerAdapter and starts at Integer.MAX_VALUE/2. It also records every selected page.
 * bindData rebuilds cards for today, refills pages in place and notifies the adapter. Page
 * positions are reduced modulo 3 both for the indicator and for the DAILY_TYPE sent when a card is
 * tapped.
 */
package app.home.holder;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import androidx.lifecycle.Lifecycle;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.daily.DailyDataActivity;
import com.dorlebex.hitfitpro.main.MainActivity;
import com.dorlebex.hitfitpro.main.adapter.holder.viewholder.cardstack.IndicatorView;
import com.dorlebex.hitfitpro.main.adapter.holder.viewholder.transformer.OrientedViewPager;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;

import app.health2.WatchFaceInfo;
import app.health2.WidgetInfo;
import app.home.banner.MainOneAdapter;
import app.home.dashboard.HomeDataHelper;
import app.ui.banner.transform.BannerPagerAdapter;
import app.ui.banner.transform.OverlapPageTransformer;
import app.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class ViewPagerHolder extends RecyclerView.ViewHolder {
    public Context context;
    public OrientedViewPager viewPager;
    public IndicatorView indicatorView;
    /**
     * Updated only from onPageSelected. The initial jump to the middle page happens before the
     * listener is attached, so this stays 0 until the first page change.
     */
    public int currentPosition;
    public List<WidgetInfo> items;
    public MainOneAdapter dataProvider;
    public BannerPagerAdapter adapter;
    /**
     * bindData clears and refills this same list before notifying the adapter that was built with
     * it.
     */
    public List<WatchFaceInfo> pages = new ArrayList<>();

    public ViewPagerHolder(@NonNull View itemView,Lifecycle lifecycle, MainOneAdapter adapter, MainActivity mainActivity) {
        super(itemView);
        new ArrayList<>();
        new Handler(Looper.getMainLooper());
        this.context = itemView.getContext();
        viewPager = (OrientedViewPager) itemView.findViewById(R.id.view_page);
        indicatorView = (IndicatorView) itemView.findViewById(R.id.view_indicator);
        dataProvider = adapter;
        initViewPager();
    }

    /**
     * DAILY_TYPE comes from currentPosition % 3, not from the position argument, which is only
     * logged. Before any swipe, currentPosition is 0, so type 0 is sent.
     */
    private void startDailyActivity(int position) {
        Log.d("ruken_test","initFragment: "+position);
        Intent intent = new Intent(context,DailyDataActivity.class);
        intent.putExtra("DAILY_TYPE",currentPosition%3);
        intent.putExtra("DAILY_DATE",dataProvider.getTitle());
        context.startActivity(intent);
    }

    public final void initViewPager() {
        // One color per card type gives a three-dot indicator, matching the modulo 3 used for
        // positions.
        int[] indexData = new int[3];
        indexData[0] = SkinCompatResources.getColor(context, R.color.component_bg_color1);
        indexData[1] = SkinCompatResources.getColor(context, R.color.component_bg_color2);
        indexData[2] = SkinCompatResources.getColor(context, R.color.component_bg_color3);
        indicatorView.setData(3,indexData);
        adapter = new BannerPagerAdapter(pages,context);
        adapter.setOnItemClickListener(this::startDailyActivity);
        viewPager.setOrientation(OrientedViewPager.Orientation.HORIZONTAL);
        // Two pages on each side of the current one are kept created, so neighbouring cards are
        // ready for the overlap transform.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setPageTransformer(true, new OverlapPageTransformer(context));
        viewPager.setAdapter(adapter);
        // Integer.MAX_VALUE/2 is 1073741823, which is divisible by 3. The starting page therefore
        // maps to indicator 0, and the user can swipe a long way in either direction.
        viewPager.setCurrentItem(Integer.MAX_VALUE/2);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                // For example, position 1073741825 gives 1073741825 % 3 = 2, the third dot.
                getIndicatorView(ViewPagerHolder.this).setCurrent(position % 3);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Log.d("dorlebex", "onPageScrollStateChanged: "+state);
            }

        });

    }

    /**
     * Static accessor that the anonymous page listener uses to reach this holder's indicator.
     */
    public static IndicatorView getIndicatorView( ViewPagerHolder holder) {
        return holder.indicatorView;
    }


    public void bindData(List<WidgetInfo> items) {
        this.items = items;
        int selectColor = SkinCompatResources.getColor(itemView.getContext(), R.color.home_indicator_color);
        int normalColor = SkinCompatResources.getColor(itemView.getContext(), R.color.home_indicator_light);
        // Cards are always built for today's date here, not for the adapter's title.
        List<WatchFaceInfo> watchFaceInfos = new HomeDataHelper(DateUtils.getTodayDate()).buildActivityCards(HitFitApplication.getInstance(), DateUtils.getTodayDate());
        // Cards are replaced, so every bind shows only the freshly built pages.
        pages.clear();
        pages.addAll(watchFaceInfos);
        // The adapter is told the data changed only after the list has been fully refilled.
        adapter.notifyDataSetChanged();
    }
}
