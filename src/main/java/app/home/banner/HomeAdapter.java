/*
 * Drives a home-screen RecyclerView from a list of ChartData, where each item picks its own layout
 * through getViewType. onCreateViewHolder maps view type 1 to the daily step/calorie card, 2 to
 * the sleep card, 1001 to the measuring button, and every other value to a generic single-reading
 * card. onBindViewHolder fills whichever holder it gets, rebuilding the skin-colored backgrounds
 * each time. Taps on cards report a SensorType integer, kept in the tapped view's tag, to the
 * SelectListener. The measuring button instead asks the PageListener from setListener to switch to
 * page 0.
 */
package app.home.banner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.main.skin.view.HomeDailyChart;
import com.dorlebex.hitfitpro.main.skin.view.HomeDailyProgress;
import com.dorlebex.hitfitpro.main.skin.view.HomeSleepBarProgress;

import app.callback.PageListener;
import app.callback.SelectListener;
import app.health2.SensorType;
import app.theme.style.chart.ChartData;
import app.theme.style.chart.DailyData;
import app.theme.style.chart.SleepChartData;
import app.heartrate.measure.MeasureTimer;
import app.util2.DisplayUtils;
import app.util.ShapeFactory;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Kept by reference as passed in, so the count, view types and bound data always reflect the
     * list's current contents.
     */
    public List<ChartData> items;
    public Context context;
    /**
     * Stays null until setListener is called; onMeasureClicked checks for that and then ignores
     * the tap.
     */
    public PageListener actionListener;
    /**
     * Called directly from every card click handler, so it must be non-null by the time a user can
     * tap a bound card.
     */
    public SelectListener clickListener;

    public HomeAdapter(List<ChartData> list, Context context, SelectListener clickListener) {
        items = list;
        this.context = context;
        this.clickListener = clickListener;
    }

    /**
     * Caches the views of layout_home_daily, which is created for view type 1.
     */
    public static class DailyHolder extends RecyclerView.ViewHolder {
        public TextView stepText;
        public TextView calText;
        public HomeDailyProgress stepProgress;
        public HomeDailyProgress calProgress;
        public View layoutContent;
        public HomeDailyChart chart;
        public View stepClick;
        public View calClick;

        public DailyHolder(View view) {
            super(view);
            stepText = view.findViewById(R.id.tv_step_value_daily);
            calText = view.findViewById(R.id.tv_cal_value_daily);
            stepProgress = view.findViewById(R.id.view_progress_step_daily);
            calProgress = view.findViewById(R.id.view_progress_cal_daily);
            layoutContent = view.findViewById(R.id.layout_content);
            chart = view.findViewById(R.id.view_chart);
            stepClick = view.findViewById(R.id.step_click);
            calClick = view.findViewById(R.id.cal_click);
        }
    }

    /**
     * Caches the views of layout_home_sleep, which is created for view type 2.
     */
    public static class SleepHolder extends RecyclerView.ViewHolder {
        public View layoutContent;
        public HomeSleepBarProgress sleepBar;

        public final TextView dateText;
        public final TextView hourText;
        public final TextView minText;
        public final TextView wakeText;
        public final TextView lightText;
        public final TextView deepText;
        public View deepView;
        public View lightView;
        public View wakeView;

        public SleepHolder(View view) {
            super(view);
            layoutContent = view.findViewById(R.id.layout_content);
            deepView = view.findViewById(R.id.view_deep);
            lightView = view.findViewById(R.id.view_light);
            wakeView = view.findViewById(R.id.view_wake);
            sleepBar = view.findViewById(R.id.view_sleep_bar);
            dateText = view.findViewById(R.id.tv_sleep_date);
            hourText = view.findViewById(R.id.tv_sleep_hour_value);
            minText = view.findViewById(R.id.tv_sleep_min_value);
            wakeText = view.findViewById(R.id.tv_sleep_wake);
            lightText = view.findViewById(R.id.tv_sleep_light);
            deepText = view.findViewById(R.id.tv_sleep_deep);
        }
    }

    /**
     * Caches the views of layout_home_other, which is used for any view type other than 1, 2 and
     * 1001.
     */
    public static class OtherHolder extends RecyclerView.ViewHolder {
        public TextView typeValue;
        public TextView typeName;
        public TextView typeUnit;
        public TextView typeTime;
        public ImageView icon;
        public View layoutContent;

        public OtherHolder(View view) {
            super(view);
            layoutContent = view.findViewById(R.id.layout_content);
            typeTime = view.findViewById(R.id.tv_type_time);
            typeName = view.findViewById(R.id.tv_type_name);
            typeValue = view.findViewById(R.id.tv_type_value);
            typeUnit = view.findViewById(R.id.tv_type_unit);
            icon = view.findViewById(R.id.iv_icon);
        }
    }

   /**
    * Caches the single button of layout_home_measuring, which is created for view type 1001.
    */
   public static class MeasuringHolder extends RecyclerView.ViewHolder{
       public TextView measureText;
        public MeasuringHolder(View view){
            super(view);
            measureText = view.findViewById(R.id.tv_measuring);
        }
    }

    /**
     * Both the start and the stop label lead here, and both send page index 0.
     */
    private void onMeasureClicked(View view){
        if(null != actionListener){
            actionListener.onPageChanged(0);
        }
    }
    public void setListener(PageListener listener){
        this.actionListener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // This value goes straight to onCreateViewHolder, so it must be 1, 2 or 1001 to get one of
        // the special cards; anything else becomes an OtherHolder.
        return items.get(position).getViewType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatch is by holder class, not by view type, so a holder only receives the data its
        // layout was built for.
        if (holder instanceof OtherHolder) {
            ChartData item = items.get(position);
            OtherHolder otherHolder = (OtherHolder) holder;
            otherHolder.typeName.setText(item.getHealthItem().getName());
            otherHolder.typeValue.setText(item.getHealthItem().getValue());
            otherHolder.typeTime.setText(item.getHealthItem().getTime());
            // Rebuilt on every bind from the current skin color, so a skin change shows on the
            // next rebind of each card.
            otherHolder.layoutContent.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(10.0F, context), 0, 0, SkinCompatResources.getColor(context, R.color.component_bg_color2)));
            otherHolder.icon.setImageResource(item.getHealthItem().getIconRes());
            otherHolder.typeUnit.setText(item.getHealthItem().getUnit());
            // Only SAO2, MMHG and HEART_RATE items switch to the measuring text while in progress;
            // other measuring types keep their value and unit.
            if(item.getHealthItem().isMeasuring()) {
                if(item.getHealthItem().getType() == SensorType.SAO2.value()
                        ||item.getHealthItem().getType() == SensorType.MMHG.value()
                        ||item.getHealthItem().getType() == SensorType.HEART_RATE.value()) {
                    // This has to come after the value and unit are set above; placed earlier,
                    // those lines would overwrite the measuring state.
                    otherHolder.typeUnit.setText(context.getResources().getString(R.string.measure_measuring));
                    otherHolder.typeValue.setText("");
                }
            }
            // The item type travels in the tag, and the click handler reads it back. A recycled
            // view therefore reports whatever its latest bind stored, not a stale captured item.
            otherHolder.layoutContent.setTag(item.getHealthItem().getType());
            otherHolder.layoutContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickListener.onSelected((Integer) view.getTag());
                }
            });
        } else if (holder instanceof DailyHolder) {

            DailyData item = items.get(position).getDailyData();
            DailyHolder dailyHolder = (DailyHolder) holder;
            dailyHolder.stepText.setText(String.valueOf(item.getSteps()));
            dailyHolder.calText.setText(String.valueOf(item.getCalories()));
            // Integer percent, truncated: 3500 steps against a 7000 goal gives 350000 / 7000 = 50.
            // Going past the goal goes past 100, so 9100 gives 130.
            dailyHolder.stepProgress.setProgress(item.getSteps() * 100 / item.getStepGoal());
            dailyHolder.calProgress.setProgress(item.getCalories() * 100 / item.getCalorieGoal());

            dailyHolder.layoutContent.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(10.0F, context), 0, 0, SkinCompatResources.getColor(context, R.color.component_bg_color1)));
            dailyHolder.chart.setData(item.getStepChart(), item.getCalorieChart());
            // Different tags on the two tap areas let one card report DAILY_STEP or DAILY_CAL
            // depending on which half was tapped.
            dailyHolder.stepClick.setTag(SensorType.DAILY_STEP.value());
            dailyHolder.stepClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickListener.onSelected((Integer) view.getTag());
                }
            });
            dailyHolder.calClick.setTag(SensorType.DAILY_CAL.value());
            dailyHolder.calClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickListener.onSelected((Integer) view.getTag());
                }
            });
        } else if (holder instanceof SleepHolder) {

            SleepHolder sleepHolder = (SleepHolder) holder;
            SleepChartData sleepData = items.get(position).getSleepData();
            sleepHolder.layoutContent.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(10.0F, context), 0, 0, SkinCompatResources.getColor(context, R.color.component_bg_color2)));
            // The three small legend swatches take their colors from the skin, matching the deep,
            // light and awake segments.
            sleepHolder.deepView.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(5.0F, context), 0, 0, SkinCompatResources.getColor(context, R.color.home_sleep_deep)));
            sleepHolder.lightView.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(5.0F, context), 0, 0, SkinCompatResources.getColor(context, R.color.home_sleep_light)));
            sleepHolder.wakeView.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(5.0F, context), 0, 0, SkinCompatResources.getColor(context, R.color.home_sleep_wake)));

            // The bar gets the total alongside the segments so it can scale each one against the
            // whole night.
            sleepHolder.sleepBar.setSegments(sleepData.getSegments(), sleepData.getTotalMinutes());
            // The zero-total guard avoids dividing by zero and shows "-%" placeholders instead.
            // With 480 minutes and 120 deep, the deep label reads 120 * 100 / 480 = 25%. Each
            // share is truncated separately, so the three can sum below 100: 2, 2 and 3 of 7
            // minutes give 28, 28 and 42.
            if (sleepData.getTotalMinutes() > 0) {
                sleepHolder.deepText.setText(context.getString(R.string.sleep_deep) + sleepData.getDeepMinutes() * 100 / sleepData.getTotalMinutes() + "%");
                sleepHolder.lightText.setText(context.getString(R.string.sleep_light) + sleepData.getLightMinutes() * 100 / sleepData.getTotalMinutes() + "%");
                sleepHolder.wakeText.setText(context.getString(R.string.sleep_awake) + sleepData.getAwakeMinutes() * 100 / sleepData.getTotalMinutes() + "%");
            } else {
                sleepHolder.deepText.setText(context.getString(R.string.sleep_deep) + "-%");
                sleepHolder.lightText.setText(context.getString(R.string.sleep_light) + "-%");
                sleepHolder.wakeText.setText(context.getString(R.string.sleep_awake) + "-%");
            }

            sleepHolder.dateText.setText(sleepData.getDate());
            // The total is split into whole hours and leftover minutes. For example, 125 minutes
            // shows "2" and "5", with no zero padding.
            sleepHolder.hourText.setText(String.valueOf(sleepData.getTotalMinutes() / 60));
            sleepHolder.minText.setText(String.valueOf(sleepData.getTotalMinutes() % 60));

            sleepHolder.layoutContent.setTag(SensorType.SLEEP.value());
            sleepHolder.layoutContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickListener.onSelected((Integer) view.getTag());
                }
            });

        }

        // This is a separate if rather than another else branch, but each holder is exactly one
        // class, so only one block ever runs per bind.
        if(holder instanceof MeasuringHolder){
            MeasuringHolder measuringHolder = (MeasuringHolder) holder;
            measuringHolder.measureText.setBackground(ShapeFactory.createShape(0,
                    DisplayUtils.dp2px(22.0F, context),
                    0,
                    0,
                    SkinCompatResources.getColor(context, R.color.theme_color)));
            // The label shows the timer state as of this bind. This adapter sets it nowhere else,
            // so it only changes when the item is rebound.
            if(MeasureTimer.getInstance().isRunning()){
                measuringHolder.measureText.setText(context.getResources().getString(R.string.home_measuringStop));
            }else{
                measuringHolder.measureText.setText(context.getResources().getString(R.string.home_measuring));
            }
            measuringHolder.measureText.setOnClickListener((view)->{
                onMeasureClicked(view);
            });

        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The numbers here must match the values ChartData.getViewType returns; any unlisted value
        // falls through to the generic card.
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_home_daily, parent, false);
            return new DailyHolder(view);
        } else if(viewType == 2){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_home_sleep, parent, false);
            return new SleepHolder(view);
        } else if(viewType == 1001){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_home_measuring, parent, false);
            return new MeasuringHolder(view);
        }
        else{
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_home_other, parent, false);
            return new OtherHolder(view);
        }
    }

}
