/*
 * Lazily created singleton holding daily step, calorie and distance goals. Each getter asks
 * DataManager for the current DailyGoal. When one exists, its value overwrites the cached field
 * before being returned. When DataManager gives null, the last cached value comes back instead,
 * starting from the defaults below.
 */
package app.goal;

import app.data.DataManager;
import app.db.entity.DailyGoal;

public class DailyGoals {
    public int stepGoal=8000;
    /**
     * The products evaluate to 250000 and 500000.
     */
    public int kcalGoal=250*1000;
    public int distanceGoal=500*1000;

    public static DailyGoals instance;

    public static DailyGoals getInstance(){
        if(instance==null){
            instance=new DailyGoals();
        }

        return instance;
    }

    public int getKcalGoal(){
        DailyGoal goal= DataManager.getInstance().getCurrentGoal();
        // A null goal keeps the cached value, so an earlier fetched goal outlives its removal.
        if(goal!=null){
            kcalGoal=goal.getDayKcals();
        }
        return kcalGoal;
    }
    public int getDistanceGoal(){
        DailyGoal goal= DataManager.getInstance().getCurrentGoal();
        if(goal!=null){
            distanceGoal=goal.getDayDistance();
        }
        return distanceGoal;
    }
    public int getStepGoal(){
        DailyGoal goal= DataManager.getInstance().getCurrentGoal();
        if(goal!=null){
            stepGoal=goal.getDayStep();
        }
        return stepGoal;
    }


}
