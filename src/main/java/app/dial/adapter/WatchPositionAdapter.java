/*
 * Shows dial position numbers as tiles and highlights the selected one; positions are stored
 * zero-based and displayed one-based. The item layout and the tile shape follow DialManager's
 * screen checks, and each tile background is built with ShapeFactory from dp sizes converted by
 * dpToPx. onCreateViewHolder makes the adapter the click listener of each item, and clicks are
 * forwarded with the tag index to the registered ItemClickListener. setSelectedPosition only
 * stores the index, so the caller must notify the adapter to redraw.
 */
package app.dial.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;

import app.dial.manager.DialManager;
import app.util.ShapeFactory;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * 表盘位置编号列表
 */
public class WatchPositionAdapter extends RecyclerView.Adapter<WatchPositionAdapter.PositionViewHolder>
        implements View.OnClickListener {

    /**
     * Zero-based position values; the number shown is each value plus one.
     */
    public List<Integer>positions;

    public ItemClickListener listener = null;

    /**
     * An index into positions, not a position value.
     */
    public int selectedPosition = 0;

    public WatchPositionAdapter(Context context, List<Integer> positions) {
        this.positions = positions;
    }

    // 获取当前选中的位置
    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public PositionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 240x280 screens get the rectangle layout, 240x240 screens the square one, and all other
        // screens the round one.
        if (DialManager.getInstance().isSquare240x280Screen()){
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_mywatch_position, parent, false);
            PositionViewHolder viewHolder = new PositionViewHolder(view);
            view.setOnClickListener(this);
            return viewHolder;
        }else {
            if (DialManager.getInstance().isSquare240x240Screen()){
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.adapter_mywatch_position_square, parent, false);
                PositionViewHolder viewHolder = new PositionViewHolder(view);
                view.setOnClickListener(this);
                return viewHolder;
            }else {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.adapter_mywatch_position_round, parent, false);
                PositionViewHolder viewHolder = new PositionViewHolder(view);
                view.setOnClickListener(this);
                return viewHolder;
            }
        }
    }

    @Override
    public void onBindViewHolder(PositionViewHolder holder, int position) {
        int index = position;
        holder.itemView.setTag(index);
        // A stored value of 0 is shown as "1", and 4 as "5".
        int value = positions.get(index) + 1;
        holder.positionText.setText("" + value);

        // The selected tile uses theme_text_color4 and the other tiles theme_text_color5, both
        // with theme_text_color; only round screens pass 1 as the third ShapeFactory argument.
        if (index == selectedPosition){
            // The 240x240 check comes first but builds the same shape as the final else.
            if (DialManager.getInstance().isSquare240x240Screen()) {
                holder.positionText.setBackground(
                        ShapeFactory.createShape(
                                dpToPx(3f),
                                dpToPx(10f),
                                0,
                                SkinCompatResources.getColor(HitFitApplication.getInstance(), R.color.theme_text_color4),
                                SkinCompatResources.getColor(HitFitApplication.getInstance(), R.color.theme_text_color)));
            } else if (DialManager.getInstance().isCircularScreen()) {
                holder.positionText.setBackground(
                        ShapeFactory.createShape(
                                dpToPx(3f),
                                dpToPx(10f),
                                1,
                                SkinCompatResources.getColor(HitFitApplication.getInstance(), R.color.theme_text_color4),
                                SkinCompatResources.getColor(HitFitApplication.getInstance(), R.color.theme_text_color)));
            } else {
                holder.positionText.setBackground(
                        ShapeFactory.createShape(
                                dpToPx(3f),
                                dpToPx(10f),
                                0,
                                SkinCompatResources.getColor(HitFitApplication.getInstance(), R.color.theme_text_color4),
                                SkinCompatResources.getColor(HitFitApplication.getInstance(), R.color.theme_text_color)));
            }
        }else {
            if (DialManager.getInstance().isCircularScreen()) {
                holder.positionText.setBackground(
                        ShapeFactory.createShape(
                                dpToPx(3f),
                                dpToPx(10f),
                                1,
                                SkinCompatResources.getColor(HitFitApplication.getInstance(), R.color.theme_text_color5),
                                SkinCompatResources.getColor(HitFitApplication.getInstance(), R.color.theme_text_color)));
            } else {
                holder.positionText.setBackground(
                        ShapeFactory.createShape(
                                dpToPx(3f),
                                dpToPx(10f),
                                0,
                                SkinCompatResources.getColor(HitFitApplication.getInstance(), R.color.theme_text_color5),
                                SkinCompatResources.getColor(HitFitApplication.getInstance(), R.color.theme_text_color)));
            }
        }
    }

    /**
     * Uses the system display density and rounds half up: at density 2.75, 3dp gives 8.25 + 0.5 =
     * 8.75, which truncates to 8px, and 10dp gives 28px.
     */
    public static int dpToPx(float dp) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    public void setSelectedPosition(int position) { //设置当前选中的位置
        // Nothing is redrawn here; call notifyDataSetChanged or notifyItemChanged afterwards so
        // the highlight moves.
        selectedPosition =  position;
    }

    public int getItemCount() {
        return positions.size();
    }

    // 设置点击事件
    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        listener = itemClickListener;
    }

    // 使用 Holder 类绑定组件
    public static class PositionViewHolder extends RecyclerView.ViewHolder {
        public TextView positionText;

        public PositionViewHolder(View view) {
            super(view);
            positionText = view.findViewById(R.id.tv_dialPosition);
        }
    }

    // 定义点击接口
    public interface ItemClickListener {
        void onItemClick(View itemView, int position);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // The cast relies on the Integer tag set in onBindViewHolder.
            listener.onItemClick(v, (int) v.getTag());
        }
    }
}
