/*
 * Holds daily goals, body height and weight, and three tuning values whose defaults are 500, 8000
 * and 5f until a setter replaces them; every setter except setMinInterval stores its argument
 * unchecked.
 */
package app.health2;

public class HealthSettings {
    public int stepGoal;
    public int calorieGoal;
    public int sleepGoal;
    public int heartGoal;
    public int minInterval = 500;
    public int maxInterval = 8000;
    public float threshold = 5f;
    public float height;
    public float weight;

    public int getStepGoal() {
        return stepGoal;
    }

    public float getWeight() {
        return weight;
    }

    public int getSleepGoal() {
        return sleepGoal;
    }

    public int getMinInterval() {
        return minInterval;
    }

    public float getThreshold() {
        return threshold;
    }

    public int getMaxInterval() {
        return maxInterval;
    }

    public int getCalorieGoal() {
        return calorieGoal;
    }

    public float getHeight() {
        return height;
    }

    public int getHeartGoal() {
        return heartGoal;
    }

    public void setStepGoal(int stepGoal) {
        this.stepGoal = stepGoal;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public void setSleepGoal(int sleepGoal) {
        this.sleepGoal = sleepGoal;
    }

    public void setMinInterval(int minInterval) {
        // A zero is ignored, so minInterval keeps its previous value, 500 if never set; negative
        // values are still stored.
        if (minInterval != 0)
            this.minInterval = minInterval;
    }

    public void setThreshold(float threshold) {
        this.threshold = threshold;
    }

    public void setMaxInterval(int maxInterval) {
        this.maxInterval = maxInterval;
    }

    public void setCalorieGoal(int calorieGoal) {
        this.calorieGoal = calorieGoal;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setHeartGoal(int heartGoal) {
        this.heartGoal = heartGoal;
    }
}
