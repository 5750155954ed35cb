/*
 * Shows one RecyclerView row per hex color string. Each swatch's GradientDrawable background is
 * painted with that color, and a flag image appears only on the row whose index equals
 * selectedIndex. A tap makes that row the selection, reports it to the ProgressCallback with code
 * 4, and redraws the whole list so the flag moves.
 */
package app.dial.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.boston.fit.R;

import java.util.List;

import dial.callback.ProgressCallback;

public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorViewHolder> {

    public List<String> colors;
    public ProgressCallback listener;
    public int selectedIndex = 0;

    public int getSelectedIndex() {
        return selectedIndex;
    }


    public ColorAdapter(Context context, List<String> colors, ProgressCallback listener) {
        this.colors = colors;
        this.listener = listener;
    }

    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_dial_color, parent, false);
        return new ColorViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ColorViewHolder holder, int position) {
        holder.itemView.setTag(position);
        // The cast requires the swatch view's background, set by the layout, to be a
        // GradientDrawable. That drawable is recolored in place and set back on the view.
        GradientDrawable myGrad = (GradientDrawable) holder.colorView.getBackground();
        // Each string must be a hex color without the leading "#". For example, "FF8800" becomes
        // "#FF8800". A malformed string makes Color.parseColor throw IllegalArgumentException
        // during binding.
        myGrad.setColor(Color.parseColor("#" + colors.get(position)));
        holder.colorView.setBackground(myGrad);
        if (position == selectedIndex) {
            holder.flagView.setVisibility(View.VISIBLE);
        } else {
            holder.flagView.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // selectedIndex is updated before the callback runs, so the listener already sees
                // the new value through getSelectedIndex. notifyDataSetChanged then rebinds every
                // row, which hides the flag on the previously selected row.
                selectedIndex = position;
                if (listener != null) {
                    listener.onCallBacK(4,position);
                }
                notifyDataSetChanged();
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty rather than failing.
        return colors == null ? 0 : colors.size();
    }

    public static class ColorViewHolder extends RecyclerView.ViewHolder {

        public ImageView flagView;

        public ImageView colorView;

        public ColorViewHolder(View itemView) {
            super(itemView);
            flagView = itemView.findViewById(R.id.iv_styleFlagColor);
            colorView = itemView.findViewById(R.id.iv_styleColor);
        }
    }
}
