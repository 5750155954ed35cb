/*
 * Feeds a RecyclerView page from PageData rows, using each row's page index directly as its view
 * type. onCreateViewHolder maps HEAD_VIEW to a ViewPagerHolder, HALF_VIEW to a PairItemHolder,
 * WHOLE_VIEW to a ButtonItemHolder and FOOT_VIEW to an EmptyItemHolder. ViewPagerHolder receives
 * the lifecycle owner, this adapter and the activity. Binding passes each row's widget list to its
 * holder. The pair and button holders also get the IntCallback that reports child selections. A
 * title string is kept for the hosting screen.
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
import app.home.holder.ButtonItemHolder;
import app.home.holder.EmptyItemHolder;
import app.home.holder.PairItemHolder;
import app.home.holder.ViewPagerHolder;
import app.health2.PageData;
import app.health2.ViewType;

import java.util.List;

public class MainOneAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<PageData> items;
    public Context context;
    public MainActivity activity;
    public IntCallback childListener;
    public Lifecycle owner;
    public String title;

    public MainOneAdapter(Lifecycle owner, MainActivity context, List<PageData> items, String title, IntCallback childListener) {
        // The same MainActivity is stored both as Context, for inflating layouts, and as
        // MainActivity, which ViewPagerHolder needs.
        this.activity = context;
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
        // Returned only when the view type matches none of the four ViewType values checked below.
        RecyclerView.ViewHolder view = null;
        if (viewType == ViewType.HEAD_VIEW.value()) {
            // The header holder gets the lifecycle owner and this adapter as well as its layout.
            return new ViewPagerHolder(LayoutInflater.from(context).inflate(R.layout.item_main_top_one_banner, parent, false), owner, this, activity);
        }

        if (viewType == ViewType.HALF_VIEW.value()) {
            return new PairItemHolder(LayoutInflater.from(context).inflate(R.layout.item_main_component1_one, parent, false));
        }

        if (viewType == ViewType.WHOLE_VIEW.value()) {
            return new ButtonItemHolder(LayoutInflater.from(context).inflate(R.layout.item_main_component2_one, parent, false));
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
        // There is no mapping step, so every row's page index must equal one of HEAD_VIEW,
        // HALF_VIEW, WHOLE_VIEW or FOOT_VIEW to get a holder.
        return items.get(position).getPageIndex();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewPagerHolder) {
            ((ViewPagerHolder) holder).bindData(items.get(position).getWidgets());
        } else if (holder instanceof PairItemHolder) {
            PairItemHolder one = (PairItemHolder) holder;
            // The pair and button holders both receive the whole widget list of their row.
            one.setCells(items.get(position).getWidgets());
            // The listener is set again on each bind, because recycled holders move between rows.
            one.setListener(childListener);

        } else if (holder instanceof ButtonItemHolder) {
            ButtonItemHolder one = (ButtonItemHolder) holder;
            one.setItems(items.get(position).getWidgets());
            one.setListener(childListener);
        }

    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

}
