/*
 * Holds a row view that needs no binding, fields or click handling.
 */
package app.home.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class EmptyItemHolder extends RecyclerView.ViewHolder{

    public EmptyItemHolder(View view){
        super(view);
    }
}
