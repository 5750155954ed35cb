package app.theme.style.chart;

import java.util.List;

/**
 * The day's steps and calories against their goals, with the hourly step bars of the home chart.
 */
public class DailyData {

    private int steps;
    private int stepGoal;
    private int calories;
    private int calorieGoal;
    /** The top of the chart's scale: the highest hourly step count of the day. */
    private int calorieChart;
    /**
     * Only steps is read from each entry; calorieChart is stored separately and is not recomputed
     * from this list.
     */
    private List<StepChartEntry> stepChart;

    /**
     * Values are stored as given. Nothing checks steps against stepGoal or calorieChart against
     * the bars. The list is kept by reference, so later changes to it show here.
     */
    public DailyData(int steps, int stepGoal, int calories, int calorieGoal, int calorieChart,
                     List<StepChartEntry> stepChart) {
        this.steps = steps;
        this.stepGoal = stepGoal;
        this.calories = calories;
        this.calorieGoal = calorieGoal;
        this.calorieChart = calorieChart;
        this.stepChart = stepChart;
    }

    public int getSteps() {
        return steps;
    }

    public int getStepGoal() {
        return stepGoal;
    }

    public int getCalories() {
        return calories;
    }

    public int getCalorieGoal() {
        return calorieGoal;
    }

    /** The highest hourly step count, which HomeDailyChart takes as its maximum. */
    public int getCalorieChart() {
        return calorieChart;
    }

    public List<StepChartEntry> getStepChart() {
        return stepChart;
    }

    /**
     * One bar of the step chart. Only the steps are drawn; the other values are kept as given.
     */
    public static class StepChartEntry {

        /**
         * Only steps has a getter, so start, end, time and calories can be set but never read
         * back.
         */
        private int start;
        private int end;
        private long time;
        private int steps;
        private int calories;

        public StepChartEntry(int start, int end, long time, int steps, int calories) {
            this.start = start;
            this.end = end;
            this.time = time;
            this.steps = steps;
            this.calories = calories;
        }

        public int getSteps() {
            return steps;
        }
    }
}
