/*
 * Shows one widget card, taken from the first entry of a WidgetInfo list. setData stores the list
 * and binds entry 0. bindItem reads WidgetInfo fields in specific roles: the height is the
 * background color, the width is the sensor type, and x is a drawable id. A tap on the card layout
 * reports that first entry's width through the IntCallback. The listener is read only at click
 * time, so setListener may be called before or after setData. The list, however, must be set
 * before bindFirst or onClick run.
 */
package app.home.holder;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.boston.fit.R;

import app.callback.IntCallback;
import app.health2.SensorType;
import app.health2.WidgetInfo;
import app.main.text.ScaledTextSpan;
import app.util.DateUtils;
import app.util2.DisplayUtils;
import app.util.ShapeFactory;
import app.util.StringUtils;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class DataHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
    public Context context;
    public final View layout;
    public final TextView valueText;
    public final TextView nameText;
    public final TextView nameText2;
    public final ImageView imageView;

    /**
     * Assigned only by setData. bindFirst and onClick dereference it, so it must be non-null
     * before either runs.
     */
    public List<WidgetInfo> items;
    public IntCallback listener;

    public DataHolder(@NonNull View itemView) {
        super(itemView);
        context = itemView.getContext();
        layout = itemView.findViewById(R.id.layout);
        valueText = itemView.findViewById(R.id.tv_value);
        nameText = itemView.findViewById(R.id.tv_name);
        nameText2 = itemView.findViewById(R.id.tv_name2);
        imageView = itemView.findViewById(R.id.img_view);
    }

    public void setListener(IntCallback callback){
        this.listener=callback;
    }

    /**
     * Only the first entry is ever shown. An empty list leaves the views with whatever they showed
     * before.
     */
    public final void bindFirst(){
         if(items.size()>0){
             WidgetInfo widgetInfo=items.get(0);
             bindItem(widgetInfo);
         }
    }

    public final void bindItem(WidgetInfo widgetInfo) {
        if(null != widgetInfo) {
            // The last argument to createShape is a fill color, as the other holders pass skin
            // colors there. Here that color comes from the item's height.
            int width = widgetInfo.getHeight();
            GradientDrawable background = ShapeFactory.createShape(GradientDrawable.RECTANGLE, DisplayUtils.dp2px(20, context), 0, 0, width);
            layout.setBackground(background);
            layout.setOnClickListener(this);

            // The label goes into both name views. Which of the two is visible depends on whether
            // there is a description.
            nameText.setText(widgetInfo.getLabel().toUpperCase());
            nameText2.setText(widgetInfo.getLabel().toUpperCase());

            // A card without a description hides the value and the top name and shows only
            // nameText2.
            if (StringUtils.isEmpty(widgetInfo.getDescription())) {
                valueText.setVisibility(View.GONE);
                nameText.setVisibility(View.GONE);
                nameText2.setVisibility(View.VISIBLE);
            } else {
                valueText.setVisibility(View.VISIBLE);
                nameText.setVisibility(View.VISIBLE);
                nameText2.setVisibility(View.GONE);
                // Sleep cards are recognised by comparing the item's width with the SLEEP sensor
                // value.
                if (widgetInfo.getWidth() == SensorType.SLEEP.value()) {
                    String value = widgetInfo.getDescription();
                    // A value containing "-" means no sleep data and shows as it is, like the
                    // other cards' "--".
                    if (value.contains("-")) {
                        valueText.setText(value);
                    } else {
                        // The description is expected as "hours:minutes". For example, "7:45"
                        // gives hour 7 and minute 45, and becomes "7H45M". Text without a ":"
                        // makes arr[1] throw, and non-numeric parts make parseInt throw.
                        String[] arr = value.split(":");
                        int hour = Integer.parseInt(arr[0]);
                        int minute = Integer.parseInt(arr[1]);
                        value = hour + "H" + DateUtils.formatTwoDigits(minute) + "M";
                        SpannableString spannableString = new SpannableString(value);
                        // For "7H45M" the first span covers index 1 to 2, the "H" right after the
                        // hour digits. The second span covers index 4 to 5, the final "M". Only
                        // the unit letters are scaled.
                        spannableString.setSpan(new ScaledTextSpan(26), String.valueOf(hour).length(), String.valueOf(hour).length() + 1, 0);
                        spannableString.setSpan(new ScaledTextSpan(26), value.length() - 1, value.length(), 0);
                        valueText.setText(spannableString);
                    }
                } else {
                    // Every other sensor shows its description upper-cased, unchanged otherwise.
                    valueText.setText(widgetInfo.getDescription().toUpperCase());
                }
            }


            // The item's x holds a drawable resource id, resolved through the skin so that themed
            // variants are picked up.
            imageView.setImageDrawable(SkinCompatResources.getDrawable(context, widgetInfo.getX()));
        }
    }

    /**
     * Replaces the list and immediately rebinds, so the card always reflects the latest first
     * entry.
     */
    public void setData(List<WidgetInfo> widgetInfoList){
        this.items=widgetInfoList;
        bindFirst();
    }

    @Override
    public void onClick(View v) {
        // The layout is the only view given this listener in bindItem, so this check matches every
        // click that reaches here.
        if(v.getId()==R.id.layout){
            if(listener!=null && !items.isEmpty()){
                // Reports the first item's width, which holds the sensor type; an empty list
                // reports nothing.
                listener.onCallBack(items.get(0).getWidth());
            }
        }
    }
}
