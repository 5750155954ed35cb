// Stand-in for the BannerViewPager library (com.zhpan.bannerview), which no registry serves: only the members this app calls.
package com.zhpan.bannerview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of a {@link BannerViewPager}: one page per item of {@link #mList}. A subclass names the
 * layout of each view type and binds an item to its page.
 */
public abstract class BaseBannerAdapter<T> extends RecyclerView.Adapter<BaseViewHolder<T>> {

    /** The banner's items, in page order. */
    protected List<T> mList = new ArrayList<>();

    private BannerViewPager.OnPageClickListener pageClickListener;

    /** Fills the page of {@code data}; {@code pageSize} is the number of pages. */
    public abstract void bindData(BaseViewHolder<T> holder, T data, int position, int pageSize);

    /** The layout inflated for pages of {@code viewType}. */
    public abstract int getLayoutId(int viewType);

    /** The view type of the page at {@code position}; one type unless overridden. */
    public int getViewType(int position) {
        return 0;
    }

    void setData(List<? extends T> data) {
        mList.clear();
        if (data != null) {
            mList.addAll(data);
        }
        notifyDataSetChanged();
    }

    void setPageClickListener(BannerViewPager.OnPageClickListener listener) {
        this.pageClickListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        return getViewType(position);
    }

    @Override
    public int getItemCount() {
        // Exactly one page per item here, unlike the library, which reports a much larger count
        // while looping so paging can wrap.
        return mList.size();
    }

    /** Inflates the page; it fills the banner whatever size its layout asks for. */
    @Override
    public BaseViewHolder<T> onCreateViewHolder(ViewGroup parent, int viewType) {
        View page = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(viewType), parent, false);
        ViewGroup.LayoutParams params = page.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        return new BaseViewHolder<>(page);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder<T> holder, int position) {
        bindData(holder, mList.get(position), position, mList.size());
        holder.itemView.setOnClickListener(v -> {
            int clicked = holder.getBindingAdapterPosition();
            if (pageClickListener != null && clicked != RecyclerView.NO_POSITION) {
                pageClickListener.onPageClick(v, clicked);
            }
        });
    }
}
