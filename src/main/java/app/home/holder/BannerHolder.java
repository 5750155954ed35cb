/*
 * Binds a banner row on the home list. The constructor builds the whole BannerViewPager setup
 * once: a three-page IndicatorFourView, the owning lifecycle, a 10 second auto-scroll interval,
 * and a page click that opens DailyDataActivity. bindData then builds activity cards for the
 * adapter's title date through HomeDataHelper and pushes them into the already created pager with
 * refreshData. The constructor must therefore run before bindData.
 */
package app.home.holder;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import androidx.lifecycle.Lifecycle;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.daily.DailyDataActivity;
import com.dorlebex.hitfitpro.main.adapter.holder.viewholder.cardstack.IndicatorFourView;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.zhpan.bannerview.BannerViewPager;

import app.health2.WatchFaceInfo;
import app.health2.WidgetInfo;
import app.home.banner.FourBannerAdapter;
import app.home.banner.MainFourAdapter;
import app.home.dashboard.HomeDataHelper;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class BannerHolder extends RecyclerView.ViewHolder {
    public Context context;
    public BannerViewPager bannerPager;
    public IndicatorFourView indicatorView;
    public MainFourAdapter dataProvider;
    public FourBannerAdapter bannerAdapter;

    public BannerHolder(@NonNull View itemView, Lifecycle lifecycle, MainFourAdapter adapter) {
        super(itemView);
        this.context = itemView.getContext();
        bannerPager = (BannerViewPager) itemView.findViewById(R.id.bvp_centerData);
        indicatorView = (IndicatorFourView) itemView.findViewById(R.id.view_indicator);
        dataProvider = adapter;
        bannerAdapter = new FourBannerAdapter();

        // The indicator is sized for three pages and tinted with the current skin's button text
        // color, which is read once here.
        indicatorView.setData(3, SkinCompatResources.getColor(context, R.color.btn_text_color));

        // create() is called without data, so the pager starts empty until bindData supplies
        // cards. The interval is 10 * 1000 = 10000 ms, and the lifecycle registry ties the pager
        // to the given lifecycle.
        bannerPager.setIndicatorSlideMode(4)
                .setLifecycleRegistry(lifecycle)
                .setPageMargin(0)
                .setIndicatorView(indicatorView)
                .setRevealWidth(0)
                .setIndicatorGravity(0)
                .setOnPageClickListener(new BannerViewPager.OnPageClickListener() {
                    @Override
                    public void onPageClick(View clickedView, int position) {
                        // The clicked page position becomes DAILY_TYPE. The adapter's title is
                        // read at click time, so the date sent is the title current at the tap.
                        Intent intent = new Intent(context, DailyDataActivity.class);
                        intent.putExtra("DAILY_TYPE", position);
                        intent.putExtra("DAILY_DATE", adapter.getTitle());
                        context.startActivity(intent);
                    }
                })
                .setAdapter(bannerAdapter)
                .setInterval(10 * 1000)
                .create();

    }


    /**
     * 初始化数据
     */
    public void bindData(List<WidgetInfo> items) {
        // The adapter's title serves both as the helper's constructor argument and as the date the
        // cards are built for.
        HomeDataHelper dataHelper = new HomeDataHelper(dataProvider.getTitle());
        List<WatchFaceInfo> cards = dataHelper.buildActivityCards(HitFitApplication.getInstance(), dataProvider.getTitle());

        if (null != bannerPager) {
            bannerPager.refreshData(cards);
        }
    }
}
