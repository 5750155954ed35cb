/*
 * Shows a list of LabeledFlag choices in a RecyclerView. Each row shows the flag's value as an
 * image resource on a themed shape background, a selection mark while the flag is enabled, and the
 * flag's label. Tapping a row passes that row's position to the BedtimeStateListener. The list is
 * kept by reference, so binding and getItemCount read its current contents, and callers that
 * change it must notify the adapter.
 */
package app.sleep.day;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.boston.fit.R;

import app.sleep.model.LabeledFlag;
import app.theme.style.BedtimeStateListener;
import app.util2.DisplayUtils;
import app.util.ShapeFactory;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class BedTimeAdapter extends RecyclerView.Adapter<BedTimeAdapter.ViewHolder> {

    public Context                 context;
    public List<LabeledFlag>       items;
    public BedtimeStateListener    listener; // 点击事件监听


    public BedTimeAdapter(Context context, List<LabeledFlag> states, BedtimeStateListener bedStateListener) {
        this.context    = context;
        this.listener   = bedStateListener;
        items           = states;
    }



    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        LabeledFlag item = items.get(position);

        holder.imageView.setImageResource(item.getValue());
        // The skin library looks up the color again on every bind, so rows pick up a theme switch
        // when they are rebound. One shape argument is 22 dp converted to pixels for the current
        // display.
        holder.imageView.setBackground(
                ShapeFactory.createShape(
                        0,
                        DisplayUtils.dp2px(22.0F, context),
                        0,
                        0,
                        SkinCompatResources.getColor(context, R.color.theme_text_color5)));

        // INVISIBLE rather than GONE keeps the mark's space, so selected and unselected rows line
        // up.
        holder.selectView.setVisibility(item.isEnabled() ? View.VISIBLE : View.INVISIBLE);

        holder.textView.setText(item.getLabel());

        // Recycled views change position, so the position is stored as a tag on every bind and
        // read back when the row is clicked.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onStyleSelected((Integer) v.getTag());
                }
            }
        });

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_bed_time, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public int getItemCount() {
        return items.size();
    }





    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;
        public ImageView selectView;
        public TextView  textView;


        public ViewHolder(View itemView) {
            super(itemView);
            imageView  = itemView.findViewById(R.id.iv_img);
            selectView = itemView.findViewById(R.id.iv_select);
            textView   = itemView.findViewById(R.id.tv_text);
        }

    }
}
