/*
 * Lists FlagOption labels in a RecyclerView and underlines and recolours the entry at
 * selectedIndex. Each bound TextView carries its position as a tag. The shared onClick reads that
 * tag, passes it to the external OnItemClickListener and then records it as the selection. The
 * adapter never calls notify itself, so the caller must refresh the list for the highlight to
 * move.
 */
package app.dial;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.boston.fit.R;

import app.gametype.bean.FlagOption;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class GameTypeAdapter extends RecyclerView.Adapter<GameTypeAdapter.GameTypeViewHolder> implements View.OnClickListener {
    public List<FlagOption> items;
    public Context context;
    public int selectedIndex = 0;

    public GameTypeAdapter(Context context, List<FlagOption> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public GameTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_game_type, parent, false);
        GameTypeViewHolder viewHolder = new GameTypeViewHolder(view);
        // This adapter sets no tag on the root view, so only clicks that carry the TextView's tag
        // pass the check in onClick.
        view.setOnClickListener(this);
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(GameTypeViewHolder holder, final int position) {
        holder.textView.setText(items.get(position).getLabel());
        // The tag is rewritten on every bind, so a recycled view reports its current position
        // rather than an old one.
        holder.textView.setTag(position);
        if (selectedIndex == position) {
            holder.textView.setTextColor(SkinCompatResources.getColor(context,R.color.theme_text_color4));
            // setFlags replaces every paint flag, leaving underline alone; anti-aliasing is then
            // added back.
            holder.textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            holder.textView.getPaint().setAntiAlias(true);//抗锯齿
        } else {
            holder.textView.setTextColor(SkinCompatResources.getColor(context,R.color.theme_text_color));
            // Replacing the flags with anti-aliasing alone clears any underline left on a recycled
            // row that was selected before.
            holder.textView.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
        }
        holder.textView.setOnClickListener(this);
    }

    public static class GameTypeViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        public GameTypeViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tv_type);
        }
    }

    //item的回调接口
    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    public OnItemClickListener listener = null;

    //提供set方法
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }


    @Override
    public int getItemCount() {
        // The list given to the constructor must not be null, since its size is read here.
        return items.size();
    }

    @Override
    public void onClick(View v) {
        // The selection changes only when a listener is set, and it is stored after the callback,
        // so the callback still sees the old selectedIndex.
        if (listener != null && v.getTag() != null) {
            listener.onItemClick(v, (int) v.getTag());
            selectedIndex = (int) v.getTag();
        }
    }
}
