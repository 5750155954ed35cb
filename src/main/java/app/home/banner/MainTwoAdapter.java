/*
 * Feeds a RecyclerView page from PageData rows, using each row's page index directly as its view
 * type. HEAD_VIEW rows become an InfoHolder, HALF_VIEW rows a DoubleStatHolder and FOOT_VIEW rows
 * an EmptyItemHolder. InfoHolder receives this adapter and the activity; DoubleStatHolder receives
 * each row's widgets and the IntCallback. The adapter also keeps a title and an ItemClickCallback,
 * which are set and read through accessors.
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
import app.home.holder.DoubleStatHolder;
import app.home.holder.EmptyItemHolder;
import app.home.holder.InfoHolder;
import app.health2.PageData;
import app.health2.ViewType;

import java.util.List;

public class MainTwoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<PageData> items;
    public Context context;
    public MainActivity activity;
    public IntCallback childListener;
    public String title;

    /**
     * Reports a click as a single int position.
     */
    public interface ItemClickCallback {
        void onItemClick(int position);
    }

    /**
     * Set and read through the accessors below; nothing in this class calls it.
     */
    public ItemClickCallback callback;

    /**
     * The lifecycle owner is accepted but not stored. The activity is kept twice: as Context for
     * inflation and as MainActivity for InfoHolder.
     */
    public MainTwoAdapter(Lifecycle owner, MainActivity context, List<PageData> items, String title, IntCallback childListener) {
        this.activity = context;
        this.context = context;
        this.items = items;
        this.childListener = childListener;
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public ItemClickCallback getCallback() {
        return callback;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCallback(ItemClickCallback callback) {
        this.callback = callback;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Returned only when the view type matches none of HEAD_VIEW, HALF_VIEW or FOOT_VIEW.
        RecyclerView.ViewHolder view = null;
        if (viewType == ViewType.HEAD_VIEW.value()) {
            return new InfoHolder(LayoutInflater.from(context).inflate(R.layout.item_main_top_two, parent, false),this,activity);
        }

        if (viewType == ViewType.HALF_VIEW.value()) {
            return new DoubleStatHolder(LayoutInflater.from(context).inflate(R.layout.item_main_component1_two, parent, false));
        }

        if (viewType == ViewType.FOOT_VIEW.value()) {
            return new EmptyItemHolder(LayoutInflater.from(context).inflate(R.layout.item_main_component5, parent, false));
        }

        return view;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // There is no mapping step, so the page index must be one of the three ViewType values
        // handled in onCreateViewHolder.
        return items.get(position).getPageIndex();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof InfoHolder) {
            ((InfoHolder) holder).bindData(items.get(position).getWidgets());
        } else if (holder instanceof DoubleStatHolder) {
            DoubleStatHolder one = (DoubleStatHolder) holder;
            one.setItems(items.get(position).getWidgets());
            // The listener is set again on each bind, because a recycled DoubleStatHolder may be
            // reused for another row.
            one.setListener(childListener);
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

}
