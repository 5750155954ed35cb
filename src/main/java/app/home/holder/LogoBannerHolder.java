/*
 * Binds a banner row headed by a logo. Unlike a holder that configures its pager once, bindData
 * does all of the setup. It sets the skin's logo drawable, creates a new CenterBannerAdapter, and
 * configures slider indicator colors, the stored lifecycle, a 10 second interval and a page click
 * that opens DailyDataActivity. It then creates the pager directly with cards HomeDataHelper
 * builds for the adapter's title date. The constructor only stores the views, the adapter and the
 * lifecycle, because all of them are needed later at bind time.
 */
package app.home.holder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import androidx.lifecycle.Lifecycle;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.daily.DailyDataActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.zhpan.bannerview.BannerViewPager;
import com.zhpan.bannerview.utils.BannerUtils;

import app.health2.WidgetInfo;
import app.home.banner.CenterBannerAdapter;
import app.home.banner.MainComponentAdapter;
import app.home.dashboard.HomeDataHelper;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class LogoBannerHolder extends RecyclerView.ViewHolder {
    public Context context;
    public MainComponentAdapter dataProvider;
    public BannerViewPager bannerPager;
    public ImageView logoView;
    /**
     * Kept from the constructor because the pager is only configured in bindData.
     */
    public Lifecycle lifecycle;
    public List<WidgetInfo> items;

    public LogoBannerHolder(@NonNull View itemView, Lifecycle lifecycle, MainComponentAdapter adapter) {
        super(itemView);
        this.lifecycle = lifecycle;
        this.context = itemView.getContext();
        bannerPager = (BannerViewPager) itemView.findViewById(R.id.bvp_centerData);
        logoView = (ImageView) itemView.findViewById(R.id.tv_logo_img);
        dataProvider = adapter;
    }

    public void bindData(List<WidgetInfo> items) {
        this.items = items;
        logoView.setImageDrawable(SkinCompatResources.getDrawable(itemView.getContext(), R.drawable.home_logo_null));
        // The two colors are passed below as (normal, selected). The selected indicator slider
        // uses home_indicator_color and the others use the lighter one.
        int selectColor = SkinCompatResources.getColor(itemView.getContext(), R.color.home_indicator_color);
        int normalColor = SkinCompatResources.getColor(itemView.getContext(), R.color.home_indicator_light);

        // A new banner adapter is created on each bind, replacing the one set on the previous
        // bind.
        CenterBannerAdapter bannerAdapter = new CenterBannerAdapter();
        bannerPager.setIndicatorSlideMode(4)
                .setLifecycleRegistry(lifecycle)
                .setPageMargin(0)
                .setIndicatorSliderRadius(BannerUtils.dp2px(4))
                .setIndicatorSliderColor(normalColor, selectColor)
                .setRevealWidth(0)
                .setIndicatorGravity(0)
                .setOnPageClickListener(new BannerViewPager.OnPageClickListener() {
                    @Override
                    public void onPageClick(View clickedView, int position) {
                        // The clicked position becomes DAILY_TYPE. The title is read when the page
                        // is tapped, not when the row was bound.
                        Intent intent = new Intent(context, DailyDataActivity.class);
                        intent.putExtra("DAILY_TYPE", position);
                        intent.putExtra("DAILY_DATE",dataProvider.getTitle());
                        context.startActivity(intent);
                    }
                })
                .setAdapter(bannerAdapter)
                .setInterval(10 * 1000)
                .create(new HomeDataHelper(dataProvider.getTitle()).buildActivityCards(HitFitApplication.getInstance(), dataProvider.getTitle()));

    }
}
