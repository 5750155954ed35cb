/*
 * Shows a centered dialog with a four-column grid of GameInfo entries so the user can pick one.
 * onCreate builds the view and takes its starting selection from the static
 * GameSkinPresenter.instanceCount. onItemClick is called back by GameListAdapter; it updates the
 * chosen flag, the index and that shared counter, then redraws the grid. Tapping the confirm
 * layout sends flag and index to the OnFlagSelectedListener, while cancel only closes the dialog.
 */
package app.dial;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.boston.fit.R;

import app.gametype.bean.GameInfo;
import app.util.ShapeFactory;
import app.util2.DisplayUtils;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class FlagSelectDialog extends Dialog implements View.OnClickListener,GameListAdapter.ItemClickListener {
    public Context context;
    public List<GameInfo> flags;
    public GameListAdapter adapter;
    /**
     * Keeps its default 0 when the list is empty or the stored index lies past its end, and
     * confirm then reports 0 with that index.
     */
    public int selectedFlag;
    public int selectedIndex=0;
    public OnFlagSelectedListener listener;

    public interface OnFlagSelectedListener {
        void onFlagSelected(int flag,int index);
    }

    public FlagSelectDialog(Context context, List<GameInfo> flags, OnFlagSelectedListener listener) {
        super(context, R.style.Dialog);
        this.context = context;
        this.flags = flags;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.tv_cancel){
            dismiss();
        }else if(v.getId()==R.id.layout_btn){
            // The dialog closes before the listener runs; the values passed are whatever onCreate
            // or the last onItemClick left.
            dismiss();
            if (listener != null) {
                listener.onFlagSelected(selectedFlag,selectedIndex);
            }
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = View.inflate(context, R.layout.dialog_select_flag, null);
        setContentView(view);
        // The background colour comes from SkinCompatResources, so it follows the active skin.
        view.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(10.0F, context),0,0, SkinCompatResources.getColor(context,R.color.dialog_bg)));
        //调整dialog背景大小
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Width is a fixed 308dp converted through the dpi-based helper, while height follows the
        // content.
        p.width = DisplayUtils.getInstance().dp2pxByDpi(308.0F,context);
        p.gravity= Gravity.CENTER;
        setCanceledOnTouchOutside(true);

        RecyclerView selectRecycler=view.findViewById(R.id.view_select);
        // The dialog passes itself as the item listener, so grid taps come back through
        // onItemClick.
        adapter = new GameListAdapter(flags, context,3,this);


        selectRecycler.setLayoutManager(new GridLayoutManager(context,4));
        selectRecycler.setAdapter(adapter);
        ConstraintLayout loginLayout=view.findViewById(R.id.layout_btn);
        TextView cancelBtn=view.findViewById(R.id.tv_cancel);
        loginLayout.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        // The starting selection comes from the shared GameSkinPresenter.instanceCount, so the
        // dialog reopens on the last picked entry.
        selectedIndex=GameSkinPresenter.instanceCount;
        // Both checks keep get from throwing: with 3 entries and a stored index of 5, selectedFlag
        // is left unchanged.
        if(flags.size()!=0){
            if(flags.size()>selectedIndex){
                selectedFlag=flags.get(selectedIndex).getFlag();
            }
        }

    }

    @Override
    public void onItemClick(int type, int position) {
        // A position at or past the end changes nothing, but the grid is still refreshed below.
        if(position<flags.size()){
            selectedFlag=flags.get(position).getFlag();
            selectedIndex=position;
            // The shared counter is written on every pick, so the next dialog starts here even if
            // this one is cancelled.
            GameSkinPresenter.instanceCount=position;
        }
        if(adapter!=null){
            // A full refresh is used so the previously highlighted cell is redrawn as well as the
            // new one.
            adapter.notifyDataSetChanged();
        }

    }
}
