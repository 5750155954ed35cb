package app.theme.style.chart;

import app.home.item.ListItemDetail;

/**
 * One card of the grid home page (HomeAdapter). The view type picks the card: 1 the steps and
 * calories card (daily data), 2 the sleep card (sleep data), 1001 the measure button, anything
 * else a sensor card (health item).
 */
public class ChartData {

    /**
     * Nothing ties this value to the fields below: a view type of 2 with no sleepData set leaves
     * getSleepData() null.
     */
    private int viewType;
    private DailyData dailyData;
    private SleepChartData sleepData;
    private ListItemDetail healthItem;

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public DailyData getDailyData() {
        return dailyData;
    }

    public void setDailyData(DailyData dailyData) {
        this.dailyData = dailyData;
    }

    public SleepChartData getSleepData() {
        return sleepData;
    }

    public void setSleepData(SleepChartData sleepData) {
        this.sleepData = sleepData;
    }

    public ListItemDetail getHealthItem() {
        return healthItem;
    }

    public void setHealthItem(ListItemDetail healthItem) {
        this.healthItem = healthItem;
    }
}
