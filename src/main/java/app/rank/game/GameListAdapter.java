/*
 * Lists game categories, each with a logo loaded by Glide and a name, and reports clicks to a
 * listener. Each row keeps the category id on tagView and its position on the itemView tag. Clicks
 * pass that position to OnGameClickListener.
 */
package app.rank.game;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.boston.fit.R;
import com.bumptech.glide.Glide;

import app.pk.model.GameCategoryList;

import java.util.List;

public class GameListAdapter extends RecyclerView.Adapter<GameListAdapter.GameHolder> {
    public Context context;
    public List<GameCategoryList.GameCategory> items;
    public OnGameClickListener listener;

    public GameListAdapter(Context context, List<GameCategoryList.GameCategory> items, OnGameClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull GameHolder holder, int position) {
        GameCategoryList.GameCategory type = items.get(position);

        // Glide replaces any earlier request on this recycled ImageView.
        Glide.with(context).load(type.getLogoUrl()).into(holder.icon);
        // Concatenating with an empty string turns a null name into the text "null" instead of
        // throwing an exception.
        holder.label.setText(""+type.getName());

        // tagView carries the category id.
        holder.tagView.setTag(items.get(position).getId());
        // The click handler reads this position back, so the listener receives the row's position
        // rather than the id.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick((int) v.getTag());
                }
            }
        });
    }

    @NonNull
    @Override
    public GameHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_leader_game_select, parent, false);
        return new GameHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class GameHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView label;
        public View tagView;

        public GameHolder(View itemView) {
            super(itemView);
            this.icon = itemView.findViewById(R.id.iv_icon);
            this.label = itemView.findViewById(R.id.tv_text);
            this.tagView = itemView.findViewById(R.id.tag);
        }
    }

    /**
     * The argument is the clicked row's adapter position.
     */
    public interface OnGameClickListener {
        void onItemClick(int type);
    }
}
