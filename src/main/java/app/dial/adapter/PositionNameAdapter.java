/*
 * Lists position names and shows a check icon only beside the selected row. onCreateViewHolder
 * makes this adapter the click listener of each item view. onClick reads the index that
 * onBindViewHolder stored as the view's tag and passes it to the registered PositionClickListener.
 * The selection changes only through setSelectedPosition, which redraws every row.
 */
package app.dial.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.boston.fit.R;

import app.util2.DisplayUtils;
import app.util.ShapeFactory;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * 表盘位置名称列表
 */
public class PositionNameAdapter extends RecyclerView.Adapter<PositionNameAdapter.PositionNameViewHolder>
        implements View.OnClickListener {

    public List<String>names;

    public PositionClickListener listener = null;

    /**
     * Row whose choice icon is visible; 0 at start.
     */
    public int selectedPosition = 0;

    public Context context;

    public PositionNameAdapter(List<String> names,  Context context) {
        this.names = names;
        this.context = context;
        selectedPosition = 0;
    }

    // 获取当前选中的位置
    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public PositionNameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_diy_position, parent, false);
        PositionNameViewHolder viewHolder = new PositionNameViewHolder(view);
        // One listener object, the adapter, serves every row; the row is identified by the tag set
        // at bind time.
        view.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(PositionNameViewHolder holder, int position) {
        int index = position;
        // The tag is set on every bind because recycled views are rebound to new positions.
        holder.itemView.setTag(index);
        holder.nameText.setText(names.get(index));
        // The choice icon gets a shape background in theme_text_color4 and a white colour filter.
        holder.choiceIcon.setBackground(
                ShapeFactory.createShape(
                        0,
                        DisplayUtils.dp2px(10, context),
                        0,
                        Color.TRANSPARENT,
                        SkinCompatResources.getColor(context, R.color.theme_text_color4)));
        holder.choiceIcon.setColorFilter(context.getResources().getColor(R.color.color_white));

        // GONE rather than INVISIBLE, so unselected rows keep no space for the icon.
        if (index == selectedPosition){
            holder.choiceIcon.setVisibility(View.VISIBLE);
        }else {
            holder.choiceIcon.setVisibility(View.GONE);
        }
    }

    public void setSelectedPosition(int position) { //设置当前选中的位置
        selectedPosition =  position;
        // Rebinding all rows hides the icon on the old row and shows it on the new one.
        notifyDataSetChanged();//刷新Items
    }

    public int getItemCount() {
        return names.size();
    }

    // 设置点击事件
    public void setOnItemClickListener(PositionClickListener listener) {
        this.listener = listener;
    }

    // 使用 Holder 类绑定组件
    public static class PositionNameViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public ImageView choiceIcon;

        public PositionNameViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.tv_positionName);
            choiceIcon = view.findViewById(R.id.iv_choice);
        }
    }

    // 定义点击接口
    public interface PositionClickListener {
        void onItemClick(View itemView, int position);
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored while no listener is registered.
        if (listener != null) {
            listener.onItemClick(v, (int) v.getTag());
        }
    }
}
