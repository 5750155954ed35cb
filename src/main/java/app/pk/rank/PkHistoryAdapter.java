/*
 * Shows PkRecord entries as history rows, one adapter_pk_history row each. Each bind sets a win or
 * lose label with its own skin color, a title and icon for game type 1, and the record's start
 * time as formatted text. The callback passed to the constructor is only stored.
 */
package app.pk.rank;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.boston.fit.R;

import app.pk.model.PkRecord;
import app.util.DateUtils;
import app.util.ShapeFactory;
import app.util2.DisplayUtils;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class PkHistoryAdapter extends RecyclerView.Adapter<PkHistoryAdapter.HistoryViewHolder> {

    public HistoryCallback callback;
    public List<PkRecord> items;
    public Context context;

    public interface HistoryCallback {
    }

    public PkHistoryAdapter(Context context, List<PkRecord> data, HistoryCallback callback) {
        this.callback = callback;
        this.context = context;
        this.items = data;

    }

    @Override
    public void onBindViewHolder(HistoryViewHolder holder, int position) {


        // Fetched once and reused for every field set below.
        PkRecord record = items.get(position);

        // Both branches set text and color, so a reused holder never keeps the previous record's
        // result or its color.
        if (record.isWin()) {
            holder.stateView.setText(context.getResources().getString(R.string.pkLeader_win));
            holder.stateView.setTextColor(SkinCompatResources.getColor(context, R.color.pk_history_win));
        } else {
            holder.stateView.setText(context.getResources().getString(R.string.pkLeader_lose));
            holder.stateView.setTextColor(SkinCompatResources.getColor(context, R.color.pk_history_lose));
        }

        // Only game type 1 sets the title and icon; for other types these views keep what the
        // layout or an earlier bind left in them.
        if (record.getGameType() == 1) {
            holder.titleView.setText(context.getResources().getString(R.string.unit_steps));
            holder.iconView.setImageResource(R.drawable.rank_step);
            holder.iconView.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(40, context), 1, 0, SkinCompatResources.getColor(context, R.color.theme_color)));
        }
        // The pattern puts hour and minute first, then day, month and a four-digit year.
        holder.timeView.setText(DateUtils.formatDate(record.getStartTime(),"HH:mm dd/MM/yyyy"));

    }


    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_pk_history, parent, false);
        return new HistoryViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Static nested class, so it holds no reference to the adapter; onBindViewHolder reads its
     * fields directly.
     */
    public static class HistoryViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public TextView stateView;
        public TextView timeView;
        public ImageView iconView;

        public HistoryViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_name);
            iconView = (ImageView) itemView.findViewById(R.id.iv_icon);
            stateView = (TextView) itemView.findViewById(R.id.tv_state);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
        }
    }
}
