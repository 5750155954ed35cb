/*
 * Shows one measurement card per DeviceInfo item in a RecyclerView. The item's type decides which
 * fields appear and with which units: type 1 shows a heart-rate value, type 2 a percentage, and
 * type 4 two values marked DP and SP. Every card also gets a formatted date and a rounded,
 * outlined background using colors from the current skin. The constructor keeps only the context
 * and the list. The list is read directly, so changes to it show after the adapter is notified.
 */
package app.heartrate.measure;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.boston.fit.R;

import dial.callback.ProgressCallback;
import app.model2.DeviceInfo;
import app.util.DateUtils;
import app.util2.DisplayUtils;
import app.util.ShapeFactory;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class MeasureDataAdapter extends RecyclerView.Adapter<MeasureDataAdapter.MeasureViewHolder> {
    public Context context;
    public List<DeviceInfo> items;


    public MeasureDataAdapter(Context context, List<DeviceInfo> items, ProgressCallback callback) {
        this.context = context;
        this.items = items;
    }

    @Override
    public void onBindViewHolder(MeasureViewHolder holder, int position) {

        // Holders are recycled, so a type other than 1, 2 or 4 keeps whatever texts and visibility
        // the holder last showed.
        DeviceInfo item = items.get(position);
        if(item.getType()==1){
            holder.rightUnit.setVisibility(View.GONE);
            holder.rightValue.setVisibility(View.GONE);
            holder.leftUnit.setText(context.getResources().getString(R.string.measure_heartRateUnit));
            // Type 1 puts the item's level in the left value with the heart-rate unit and hides
            // the right pair.
            holder.leftValue.setText(""+item.getLevel());
        }else if(item.getType()==2){
            holder.rightUnit.setVisibility(View.GONE);
            holder.rightValue.setVisibility(View.GONE);
            holder.leftUnit.setText("%");
            holder.leftValue.setText(""+item.getCount());
        }else if(item.getType()==4){
            holder.rightUnit.setVisibility(View.VISIBLE);
            holder.rightValue.setVisibility(View.VISIBLE);
            // Type 4 is the only case that shows the right pair: the token is labelled DP on the
            // left and the name is labelled SP on the right.
            holder.leftUnit.setText("DP");
            holder.leftValue.setText(""+item.getToken());
            holder.rightValue.setText(""+item.getName());
            holder.rightUnit.setText("SP");
        }

        holder.timeText.setText(DateUtils.formatDate(item.getTimestamp(),"MMM. dd yyyy"));

        // The shape is rebuilt on every bind. It has a 1 dp border and a 10 dp corner radius, with
        // colors taken from the active skin, so a skin change is picked up on the next bind.
        holder.background.setBackground(ShapeFactory.createShape(DisplayUtils.dp2px(1, context),DisplayUtils.dp2px(10, context),0,
                SkinCompatResources.getColor(context, R.color.theme_text_color5),SkinCompatResources.getColor(context, R.color.theme_bg_color)));

    }

    @Override
    public MeasureViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Passing false lets the RecyclerView attach the row itself while still using the parent's
        // layout parameters.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_measure_data, parent, false);
        MeasureViewHolder viewHolder = new MeasureViewHolder(view);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }




    public static class MeasureViewHolder extends RecyclerView.ViewHolder{

        /**
         * Lookups are done once per inflated row so binding does not search the view tree again.
         */
        public TextView timeText, leftValue, leftUnit, rightUnit, rightValue;
        public View background;

        public MeasureViewHolder(View itemView) {
            super(itemView);
            this.timeText = itemView.findViewById(R.id.tv_time);
            this.leftValue = itemView.findViewById(R.id.left_value);
            this.leftUnit = itemView.findViewById(R.id.left_unit);
            this.rightUnit = itemView.findViewById(R.id.right_unit);
            this.rightValue = itemView.findViewById(R.id.right_value);
            this.background = itemView.findViewById(R.id.layout_bg);

        }
    }

}
