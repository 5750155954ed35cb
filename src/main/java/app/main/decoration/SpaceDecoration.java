/*
 * Spaces RecyclerView items by putting half of spacing on each side and all of it below. For
 * example, spacing 15 gives 7 px sides by integer division, so neighbours sit 14 px apart, and 15
 * px at the bottom.
 */
package app.main.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpaceDecoration extends RecyclerView.ItemDecoration {
    public int spacing;

    public SpaceDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = spacing / 2;
        outRect.right = spacing / 2;
        outRect.bottom = spacing;
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = 0;
        } else {
            outRect.top = 0;
        }
    }
}
