/*
 * Binds a list of per-split second counts into rows; each row shows an hours:minutes:seconds text
 * and a bar labelled with the split number and a minutes'seconds'' value. Each bar's fill percent
 * is the split's seconds times 100 divided by the value given to setUnit, so setUnit must run
 * before rows are bound. The last row is rescaled by the factor passed to the constructor. When
 * the list holds a single row, the value from setTotals replaces the split value in both text and
 * bar.
 */
package app.sport.tag;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.sport.view.SportBaseBarView;

import app.util.DateUtils;

import java.util.List;

public class PaceListAdapter extends RecyclerView.Adapter<PaceListAdapter.PaceViewHolder> {

    public List<Long> items;
    public Context context;
    /**
     * Divisor for the bar percentages; while it is zero, rows are left as they were.
     */
    public Long unit ;
    /**
     * Divided by 1000 to scale the final split: 1000 leaves it unchanged, and 500 doubles its
     * seconds.
     */
    public float factor;
    public int totalSeconds;
    public float totalDistance;

    public PaceListAdapter(Context context, List<Long> list, float factor) {
        this.items = list;
        this.context = context;
        this.factor = factor;
    }

    /**
     * Stores the totals that replace the row text and bar label when the list has exactly one
     * entry.
     */
    public void setTotals(int totalSeconds, float totalDistance){
        this.totalSeconds = totalSeconds;
        this.totalDistance = totalDistance;
    }

    @Override
    public PaceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_pace_list, parent, false);
        return new PaceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PaceViewHolder holder, int position) {
        Long item = items.get(position);
        // A zero unit would make the long division below throw, so the holder keeps whatever it
        // showed before.
        if(unit == 0){
            return;
        }
        // This local shadows the field and stays 1 for every row except the last.
        float factor = 1.0f;
        if(position == items.size()-1){
            factor = this.factor / 1000;
            Log.d("acme_progress_0111", this.factor + "\t" + "factor=" + factor);
        }

        Long real = item.longValue();
        // Example: 330 seconds with unit 600 gives 330*100/600 = 55 percent, and the split below
        // gives 0 hours, 5 minutes and 30 seconds.
        int progress = (int) (Long.parseLong(real.toString()) * 100L / unit);
        int hour = (int)(real/3600);
        int minute = (int)((real%3600)/60);
        int second = (int) ((real%3600)%60);
        Log.d("acme_progress","entity=" + real.toString() + "\t" + "unit=" + unit + "\t" +
                "progress=" + progress +
                "\thour=" + hour + "\tminute=" + minute + "\tsecond=" + second);

        holder.timeText.setText(DateUtils.formatTwoDigits(hour)+":"+
                DateUtils.formatTwoDigits(minute)+":"+
                DateUtils.formatTwoDigits((long) second));
        holder.bar.setPaintBarColor(context.getResources().getColor(R.color.sport_pace_color));
        if(position == items.size()-1){
            // Dividing by the scaled factor stretches the last split. With factor 0.5, 150 seconds
            // becomes 300, which gives 5 minutes, 0 seconds and 300*100/unit percent.
            Long scaledSeconds = (long)(item.longValue() / factor);
            int scaledProgress = (int) (Long.parseLong(scaledSeconds.toString()) * 100L / unit);
            int scaledHours = (int)(scaledSeconds/3600);
            int scaledMinutes = (int)((scaledSeconds%3600)/60);
            int scaledSecondsPart = (int)((scaledSeconds%3600)%60);
            if(items.size() == 1){ //只有一项时，使用总值显示
               long hours = totalSeconds/3600;
               long minutes = (totalSeconds%3600)/60;
               long seconds = (totalSeconds%3600)%60;
               // totalDistance is split by /60 and %60, so 330 shows as 5 and 30, and the bar is
               // drawn full at 100 percent.
               holder.timeText.setText(
                       DateUtils.formatTwoDigits((int)(totalDistance/60)) + "'" + DateUtils.formatTwoDigits((int)(totalDistance%60)) + "''"
               );
               holder.bar.setBarData(position + 1 + "",
                       DateUtils.formatTwoDigits((int)(totalDistance/60)) + "'" + DateUtils.formatTwoDigits((int)(totalDistance%60)) + "''",
                       100);
            }else{
                holder.bar.setBarData(position + 1 + "",
                        DateUtils.formatTwoDigits((scaledHours*60) + scaledMinutes) + "'" + DateUtils.formatTwoDigits(scaledSecondsPart) + "''",
                        scaledProgress);
            }

        }else{
            // Hours fold into the minute figure, so 1 hour 2 minutes 5 seconds is labelled as 62
            // minutes and 5 seconds.
            holder.bar.setBarData(position+1 + "",
                    DateUtils.formatTwoDigits((hour*60) + minute) + "'" + DateUtils.formatTwoDigits((long) second) + "''",
                    progress);
        }
        holder.bar.invalidate();
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows rather than throwing.
        return items == null ? 0 : items.size();
    }
    
    /**
     * Holds the bar and time text of one row, looked up once when the row is inflated.
     */
    public static class PaceViewHolder extends RecyclerView.ViewHolder{
        public SportBaseBarView bar;

        public TextView timeText;
        public PaceViewHolder(View itemView) {
            super(itemView);
            bar = itemView.findViewById(R.id.bar_pace);
            timeText = itemView.findViewById(R.id.tv_pace_time);
        }
    }

    public void setUnit(Long unit) {
        this.unit = unit;
    }

    public void setScale(float scale){

    }
}
