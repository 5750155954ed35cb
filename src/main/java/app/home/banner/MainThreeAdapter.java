/*
 * Feeds a RecyclerView page from PageData rows whose layout depends mostly on position. The
 * FOOT_VIEW row gets an EmptyItemHolder under local type 4. Every other row alternates by index
 * between a SingleValueHolder (even) and a SingleTitleHolder (odd). Binding passes each row's
 * widget list and the IntCallback to whichever of the two holders it gets. The footer gets no
 * binding. The constructor keeps only the context, the rows and the callback, and ignores the
 * lifecycle owner and the title.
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
import app.home.holder.EmptyItemHolder;
import app.home.holder.SingleTitleHolder;
import app.home.holder.SingleValueHolder;
import app.health2.PageData;
import app.health2.ViewType;

import java.util.List;

public class MainThreeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<PageData> items;
    public Context context;
    public IntCallback childListener;

    public MainThreeAdapter(Lifecycle owner, MainActivity context, List<PageData> items, String title, IntCallback childListener) {
        this.context = context;
        this.items = items;
        this.childListener = childListener;
    }

    public void setSubtitle(String subtitle) {

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Returned only when the view type is none of 4, 0 or 1.
        RecyclerView.ViewHolder view = null;
        if (viewType == 4) {
            return new EmptyItemHolder(LayoutInflater.from(context).inflate(R.layout.item_main_component5, parent, false));
        }

        if (viewType == 0) {
            return new SingleValueHolder(LayoutInflater.from(context).inflate(R.layout.item_main_component1_three, parent, false));
        }

        if (viewType == 1) {
            return new SingleTitleHolder(LayoutInflater.from(context).inflate(R.layout.item_main_component2_three, parent, false));
        }

        return view;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (items.get(position).getPageIndex() == ViewType.FOOT_VIEW.value()) {
            return 4;
        }
        // The layout depends on position, not content. Positions 0, 1, 2 and 3 give value, title,
        // value, title. Inserting a row therefore flips the layout of every non-footer row after
        // it. A footer at any index still gets 4.
        return position % 2;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SingleValueHolder) {
            SingleValueHolder one = (SingleValueHolder) holder;
            one.setItems(items.get(position).getWidgets());
            // Both holder kinds get the listener again on each bind, since a recycled holder may
            // show another row.
            one.setListener(childListener);
        } else if (holder instanceof SingleTitleHolder) {
            SingleTitleHolder one = (SingleTitleHolder) holder;
            one.setItems(items.get(position).getWidgets());
            one.setListener(childListener);
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

}
