/*
 * Shows a list of SportCategory tags in a RecyclerView, with one tag highlighted at
 * selectedPosition. Each bound row stores its position as the view tag. A click passes that
 * position to the OnItemClickListener, and setSelectedPosition moves the highlight by redrawing
 * every row. selectedPosition starts at the int default of 0, so the first tag is highlighted
 * until it is changed.
 */
package app.sport.tag;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.boston.fit.R;

import app.sport.item.SportCategory;
import app.util2.DisplayUtils;
import app.util.ShapeFactory;

import java.util.List;

public class TagAdapter extends RecyclerView.Adapter<TagAdapter.TagViewHolder> {
    // RecyclerView 列表内容
    public List<SportCategory> tags;
    // 上下文
    public Context context;
    // 点击项时的监听
    public OnItemClickListener listener;
    // 当前选中项的位置，选中项显示不同的背景
    public int selectedPosition;
    /**
     * 点击时的通用调用内容的处理方式
     * @param v view
     */
    private void onItemClick(View v) {
        // Clicks are ignored when no listener was given.
        if (listener != null) {
            listener.clickItem((Integer) v.getTag());
        }
    }
    /**
     *  自定义的ViewHolder，持有每个 Item 的的所有界面元素
     */
    public static class TagViewHolder extends RecyclerView.ViewHolder {
        public TextView tagText;
        public View background;

        public TagViewHolder(View view) {
            super(view);
            tagText = view.findViewById(R.id.tv_tag);
            background = view.findViewById(R.id.layout_bg);
        }
    }

    /**
     * @param context 上下文
     * @param tags tag列表
     * @param listener 点击时的监听
     */
    public TagAdapter(Context context, List<SportCategory> tags, OnItemClickListener listener) {
        this.context = context;
        this.tags =tags;
        this.listener = listener;
    }

    /**
     * 重写的创建界面
     * @param parent view
     * @param viewType view的Type
     */
    @Override
    public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but without attaching lets the row use the parent's layout
        // params, while RecyclerView adds the row to the list itself.
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_push_sport_tag, parent, false);
        final TagViewHolder holder = new TagViewHolder(view);
        return holder;

    }

    /**
     *  绑定界面，显示tag内容
     * @param holder 原holder
     * @param position 位置
     */
    @Override
    public void onBindViewHolder(TagViewHolder holder, int position) {
        final SportCategory tag = tags.get(position);
        holder.tagText.setText(tag.getTypeTag());
        // Stores the position so the shared click handler knows which row was tapped.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(v -> onItemClick(v));
        // 设置其背景内容
        if (selectedPosition == position) {
            holder.background.setBackground(ShapeFactory.createShape(
                    0, DisplayUtils.dp2px(10.0F, context),
                    0, 0,
                    Color.parseColor("#000000")));
            holder.tagText.setTextColor(Color.parseColor("#ffffff"));
        } else {
            holder.background.setBackgroundColor(Color.parseColor("#00000000"));
            holder.tagText.setTextColor(Color.parseColor("#000000"));
        }
    }
    /**
     * 设置选中的位置并刷新列表
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // Rebinding every row clears the old highlight as well as drawing the new one.
        notifyDataSetChanged();
    }
    /**
     * 获取其tag的数量
     */
    @Override
    public int getItemCount() {
        // tags must not be null, since its size is read directly.
        return tags.size();
    }

}
