/*
 * Feeds a RecyclerView page from PageData rows. Each row is sorted into one of three local layout
 * types by its page index: the HEAD_VIEW row becomes a BannerHolder, the FOOT_VIEW row becomes an
 * EmptyItemHolder, and all other rows become DataHolders. Binding hands each row's widget list to
 * its holder. DataHolders also get the IntCallback for child taps, while the footer is left
 * unbound. A title string is stored and exposed through getter and setter for the hosting screen.
 */
package app.home.banner;

import androidx.lifecycle.Lifecycle;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.main.MainActivity;

import app.callback.IntCallback;
import app.home.holder.BannerHolder;
import app.home.holder.DataHolder;
import app.home.holder.EmptyItemHolder;
import app.health2.PageData;
import app.health2.ViewType;

import java.util.List;

public class MainFourAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<PageData> items;
    public Context context;
    public IntCallback childListener;
    /**
     * Passed into BannerHolder together with this adapter when the header holder is created.
     */
    public Lifecycle owner;
    public String title;

    public MainFourAdapter(Lifecycle owner, MainActivity context, List<PageData> items, String title, IntCallback childListener) {
        this.context = context;
        this.items = items;
        this.childListener = childListener;
        this.owner = owner;
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Stays null unless the view type is 2. Types 0 and 1 return directly below.
        RecyclerView.ViewHolder view = null;
        if (viewType == 2) {
            view = new EmptyItemHolder(LayoutInflater.from(context).inflate(R.layout.item_main_component5, parent, false));
        }

        if (viewType == 0) {
            return new BannerHolder(LayoutInflater.from(context).inflate(R.layout.item_main_top_four_banner, parent, false), owner, this);
        }

        if (viewType == 1) {
            return new DataHolder(LayoutInflater.from(context).inflate(R.layout.item_main_component1_four, parent, false));
        }

        return view;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The local types 0, 1 and 2 are this adapter's own numbering, independent of the ViewType
        // values they are derived from. Every row that is neither footer nor header becomes a
        // DataHolder.
        if (items.get(position).getPageIndex() == ViewType.FOOT_VIEW.value()) {
            return 2;
        }
        if (items.get(position).getPageIndex() == ViewType.HEAD_VIEW.value()) {
            return 0;
        }
        return 1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BannerHolder) {
            ((BannerHolder) holder).bindData(items.get(position).getWidgets());
        } else if (holder instanceof DataHolder) {
            DataHolder one = (DataHolder) holder;
            one.setData(items.get(position).getWidgets());
            // The listener is set on every bind, because a recycled DataHolder may be reused for
            // another row.
            one.setListener(childListener);
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        // This only defers to the base class; there is no extra work on attach.
        super.onViewAttachedToWindow(holder);
    }

}
