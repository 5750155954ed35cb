/*
 * Builds the home screen list from PageData rows, and each row is drawn by a holder chosen from
 * its pageIndex. getItemViewType returns the pageIndex. onCreateViewHolder matches that value
 * against ViewType constants to inflate a layout and create the matching holder. onBindViewHolder
 * then uses instanceof to hand the row's widget list to that holder. Most card holders also
 * receive the shared IntCallback, while the head banner holder instead gets the Lifecycle owner
 * and this adapter when it is created.
 */
package app.home.banner;

import androidx.lifecycle.Lifecycle;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.boston.fit.R;

import app.callback.IntCallback;
import app.health2.PageData;
import app.health2.ViewType;
import app.home.holder.DoubleCardViewHolder;
import app.home.holder.DoubleItemHolder;
import app.home.holder.DoubleItemHolder2;
import app.home.holder.EmptyItemHolder;
import app.home.holder.LogoBannerHolder;
import app.home.holder.SingleCardViewHolder;
import app.home.holder.TripleItemHolder;
import app.home.holder.TripleItemHolder2;

import java.util.List;

public class MainComponentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    /**
     * The list passed in is stored as it is, and it is read directly by size and by index.
     */
    public List<PageData> items;
    public IntCallback callback;
    public Lifecycle owner;

    public String title;

    public MainComponentAdapter(Lifecycle owner, Context context, List<PageData> list, String title, IntCallback callback) {
        this.context = context;
        items = list;
        this.callback = callback;
        this.owner = owner;
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int getItemCount() {
        // items must be non-null, because size() is called on it with no guard.
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The row's pageIndex becomes the view type, so it must equal one of the ViewType values
        // that onCreateViewHolder handles.
        return items.get(position).getPageIndex();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each branch passes the same row's widget list to its holder. LogoBannerHolder gets no
        // callback here. EmptyItemHolder matches no branch, so nothing is bound to it.
        if (holder instanceof LogoBannerHolder) {
            LogoBannerHolder viewHolder = (LogoBannerHolder) holder;
            viewHolder.bindData(items.get(position).getWidgets());
        } else if (holder instanceof DoubleCardViewHolder) {
            DoubleCardViewHolder viewHolder = (DoubleCardViewHolder) holder;
            viewHolder.setData(items.get(position).getWidgets());
            viewHolder.setListener(callback);

        } else if (holder instanceof SingleCardViewHolder) {
            SingleCardViewHolder viewHolder = (SingleCardViewHolder) holder;
            viewHolder.setData(items.get(position).getWidgets());
            viewHolder.setListener(callback);

        } else if (holder instanceof TripleItemHolder) {
            TripleItemHolder viewHolder = (TripleItemHolder) holder;
            viewHolder.setData(items.get(position).getWidgets());
            viewHolder.setCallback(callback);

        } else if (holder instanceof DoubleItemHolder) {
            DoubleItemHolder viewHolder = (DoubleItemHolder) holder;
            viewHolder.setData(items.get(position).getWidgets());
            viewHolder.setCallback(callback);
        } else if (holder instanceof TripleItemHolder2) {
            TripleItemHolder2 viewHolder = (TripleItemHolder2) holder;
            viewHolder.setCells(items.get(position).getWidgets());
            viewHolder.setListener(callback);
        } else if (holder instanceof DoubleItemHolder2) {
            DoubleItemHolder2 viewHolder = (DoubleItemHolder2) holder;
            viewHolder.setCells(items.get(position).getWidgets());
            viewHolder.setListener(callback);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The holder stays null when viewType matches none of the ViewType constants below.
        RecyclerView.ViewHolder holder = null;
        if (viewType == ViewType.HEAD_VIEW.value()) {
            // This is the only holder that receives the Lifecycle owner and the adapter itself.
            holder = new LogoBannerHolder(LayoutInflater.from(context)
                    .inflate(R.layout.item_main_top_banner, parent, false), owner, this);
        } else if (viewType == ViewType.HALF_VIEW.value()) {
            holder = new DoubleCardViewHolder(LayoutInflater.from(context)
                    .inflate(R.layout.item_main_component1, parent, false));
        } else if (viewType == ViewType.WHOLE_VIEW.value()) {
            holder = new SingleCardViewHolder(LayoutInflater.from(context)
                    .inflate(R.layout.item_main_component2, parent, false));
        }else if (viewType == ViewType.THREE_VIEW_LEFT.value()) {
            holder = new TripleItemHolder(LayoutInflater.from(context)
                    .inflate(R.layout.item_main_component3, parent, false));
        }else if (viewType == ViewType.THREE_VIEW_RIGHT.value()) {
            // The layout numbers do not follow the ViewType order: THREE_VIEW_RIGHT uses
            // component6, BIG_VIEW_LEFT uses component4, and BIG_VIEW_RIGHT uses component7.
            holder = new TripleItemHolder2(LayoutInflater.from(context)
                    .inflate(R.layout.item_main_component6, parent, false));
        }else if (viewType == ViewType.BIG_VIEW_LEFT.value()) {
            holder = new DoubleItemHolder(LayoutInflater.from(context)
                    .inflate(R.layout.item_main_component4, parent, false));
        }else if (viewType == ViewType.BIG_VIEW_RIGHT.value()) {
            holder = new DoubleItemHolder2(LayoutInflater.from(context)
                    .inflate(R.layout.item_main_component7, parent, false));
        }else if (viewType == ViewType.FOOT_VIEW.value()) {
            // The footer holder is created here but never gets data in onBindViewHolder.
            holder = new EmptyItemHolder(LayoutInflater.from(context)
                    .inflate(R.layout.item_main_component5, parent, false));
        }
        return holder;
    }

    /**
     * Only delegates to the superclass.
     */
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }
}
