/*
 * Shows contacts as rows with a name and a phone number, each with a round delete control. Every
 * bind tags both the row and its delete layout with the row position, so a row tap calls
 * itemClick(position, 0) and a delete tap calls delete(position). The adapter never removes
 * entries itself, so the listener has to change the list and notify the adapter.
 */
package app.contact.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.boston.fit.R;

import app.contact.data.ContactEntity;
import app.util2.DisplayUtils;
import app.util.ShapeFactory;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.ContactViewHolder> {
    /**
     * Shared by reference with the caller, so edits to that list show up only after a notify call
     * triggers a rebind.
     */
    public List<ContactEntity.Contact> contacts;

    public ContactActionListener listener;

    public Context context;
    public ContactAdapter(Context context,  List<ContactEntity.Contact> dataList, ContactActionListener listener) {
        this.contacts = dataList;
        this.listener = listener;
        this.context=context;
    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_contace_list, parent, false);
        return new ContactViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ContactViewHolder holder,@SuppressLint("RecyclerView") int position) {
        // Expects a non-null contact at each index; a null element throws NullPointerException on
        // getName.
        ContactEntity.Contact contact = contacts.get(position);
        holder.nameView.setText(contact.getName());
        holder.numberView.setText(contact.getPhone());

        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The second argument is 0 on every row tap from this adapter, so a listener
                // cannot tell different tap kinds apart here.
                listener.itemClick((int) view.getTag(), 0);

            }
        });
        // Tagged separately so a delete tap reports its own row index without going through the
        // row's click handler.
        holder.deleteLayout.setTag(position);
        holder.deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.delete((int) view.getTag());
            }
        });
        // A new oval background in the delete_alert color is built on every bind.
        holder.deleteView.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(22.0F, context), GradientDrawable.OVAL, 0, SkinCompatResources.getColor(context,R.color.delete_alert)));
    }

    @Override
    public int getItemCount() {
        if (contacts==null){
            return 0;
        }else {
            return contacts.size();
        }
    }

    public class ContactViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView numberView;
        public TextView deleteView;
        public ConstraintLayout deleteLayout;

        public ContactViewHolder(View itemView) {
            super(itemView);
            deleteLayout = itemView.findViewById(R.id.layout_delete);
            nameView = itemView.findViewById(R.id.tv_name);
            numberView = itemView.findViewById(R.id.tv_number);
            deleteView = itemView.findViewById(R.id.tv_delete);
        }
    }

    public interface ContactActionListener {
        void itemClick(int position,int type);
        void delete(int position);
    }

}
