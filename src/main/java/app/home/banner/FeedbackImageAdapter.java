/*
 * Shows feedback images in a RecyclerView, with an add tile at position 0 and image tiles after
 * it. getItemViewType gives type 0 to position 0 and type 1 to every other position.
 * onCreateViewHolder inflates the add layout as an AddImageViewHolder for type 0, and
 * onBindViewHolder tells the two holders apart with instanceof. Clicks go back through
 * OnImageActionListener: the add tile calls onAdd, and each image's delete icon calls delete with
 * the position it was bound at.
 */
package app.home.banner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.boston.fit.R;
import com.bumptech.glide.Glide;

import app.util2.DisplayUtils;
import app.util.ShapeFactory;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class FeedbackImageAdapter extends RecyclerView.Adapter<FeedbackImageAdapter.ImageViewHolder> {

    /**
     * The list passed in is stored as it is. Its size drives getItemCount, and image tiles read
     * from it at their adapter position.
     */
    public List<ImageItem> items;
    public Context context;
    public OnImageActionListener listener;

    public FeedbackImageAdapter(List<ImageItem> items, Context context, OnImageActionListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(final ImageViewHolder viewHolder, int position) {
        if (viewHolder instanceof AddImageViewHolder) {
            // The add tile's background shape is built from a 1dp value and two skin colors, and
            // it is rebuilt on every bind.
            viewHolder.image.setBackground(ShapeFactory.createShape(DisplayUtils.dp2px(1, context),
                    0, 0,
                    SkinCompatResources.getColor(context, R.color.theme_text_color5),
                    SkinCompatResources.getColor(context, R.color.theme_text_color6)));
            viewHolder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onAdd();
                }
            });
        }else {
            // Glide loads the path of the item at the same adapter position; for example, position
            // 2 loads items.get(2).
            Glide.with(context)
                    .load(items.get(position).getPath())
                    .into(viewHolder.image);
            // The position is stored as the delete icon's tag and read back inside the click
            // handler. This means delete receives the position from the icon's most recent bind.
            viewHolder.deleteButton.setTag(position);
            viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.delete((Integer) view.getTag());
                }
            });
        }
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == 0) {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.feedback_add_layout, viewGroup, false);
            return new AddImageViewHolder(view);
        } else {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.feedback_img_layout, viewGroup, false);
            return new ImageViewHolder(view);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, which gives zero items.
        return null == items ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // the first position holds the "add image" entry
        if (position == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * onAdd is fired from the add tile, and delete is fired from an image tile with that tile's
     * bound position.
     */
    public interface OnImageActionListener {
        void onAdd();

        void delete(int position);
    }

    /**
     * RecyclerView.Adapter提供的onCreateViewHolder(ViewGroup parent,int viewType)有两个参数，由此可见，可以有多种布局的item。viewType表示新视图的视图类型，结合getItemViewType(int position)重写的方法我们可以自定义方法返回不同的viewType，这样就可以加载不同的视图了。
     */
    public static class ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public ImageView deleteButton;

        public ImageViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.iv_img);
            deleteButton = (ImageView) itemView.findViewById(R.id.iv_delete);
        }
    }

    /**
     * Has the same views as ImageViewHolder. Its class alone marks the add tile when
     * onBindViewHolder checks with instanceof.
     */
    public static class AddImageViewHolder extends ImageViewHolder {
        public AddImageViewHolder(View itemView) {
            super(itemView);
            ImageView imageView = (ImageView)itemView.findViewById(R.id.iv_img);
        }
    }

    /**
     * Holds the path that Glide loads for an image tile. The no-argument constructor leaves path
     * null.
     */
    public static class ImageItem {
        public String path;

        public ImageItem(String path, int id) {
            this.path = path;
        }

        public ImageItem() {
        }

        public String getPath() {
            return path;
        }
    }
}
