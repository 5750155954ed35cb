/*
 * Shows up to two WidgetInfo cards side by side in one RecyclerView row, filling the left card
 * from the first list entry and the right card from the second. setItems stores the list and calls
 * bindData, which sets both cards' visibility from the list size and hands each item, or null, to
 * bindLeft and bindRight. Those methods choose the value format by comparing getWidth() with the
 * SensorType values SAO2, SLEEP and HEART_RATE, and put ScaledTextSpan marks on unit characters. A
 * tap on either card reports that card's getWidth() through the IntCallback.
 */
package app.home.holder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.main.skin.view.BlendModeView;

import app.callback.IntCallback;
import app.health2.SensorType;
import app.health2.WidgetInfo;
import app.main.text.ScaledTextSpan;
import app.util.DateUtils;
import app.util.StringUtils;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class DoubleStatHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public Context context;

    //左侧卡片
    public ConstraintLayout leftLayout;
    public ImageView leftIconView;
    public TextView leftNameView;
    public TextView leftValueView;
    public BlendModeView leftBgView;

    //右侧卡片
    public ConstraintLayout rightLayout;
    public ImageView rightIconView;
    public TextView rightNameView;
    public TextView rightValueView;
    public BlendModeView rightBgView;

    public IntCallback listener;
    /**
     * Index 0 feeds the left card and index 1 the right card, and any further entries are ignored.
     */
    public List<WidgetInfo> items;

    public DoubleStatHolder(View view) {
        super(view);
        context = view.getContext();

        leftLayout = view.findViewById(R.id.left);
        leftIconView = view.findViewById(com.boston.fit.R.id.left_iv_top_icon);
        leftNameView = view.findViewById(com.boston.fit.R.id.left_tv_name);
        leftValueView = view.findViewById(com.boston.fit.R.id.left_tv_value);
        leftBgView = view.findViewById(com.boston.fit.R.id.view_bg);

        rightLayout = view.findViewById(R.id.right);
        rightIconView = view.findViewById(com.boston.fit.R.id.right_iv_top_icon);
        rightNameView = view.findViewById(com.boston.fit.R.id.right_tv_name);
        rightValueView = view.findViewById(com.boston.fit.R.id.right_tv_value);
        rightBgView = view.findViewById(com.boston.fit.R.id.view_bg2);
    }

    public void setListener(IntCallback listener) {
        this.listener = listener;
    }

    public final void bindData() {
        WidgetInfo leftItem = null;
        WidgetInfo rightItem = null;
        // items must be non-null. A missing card is made INVISIBLE rather than GONE, so it keeps
        // its space in the layout.
        if (items.size() > 1) {
            rightLayout.setVisibility(View.VISIBLE);
            leftLayout.setVisibility(View.VISIBLE);
            leftItem = items.get(0);
            rightItem = items.get(1);
        } else if (items.size() > 0) {
            rightLayout.setVisibility(View.INVISIBLE);
            leftLayout.setVisibility(View.VISIBLE);
            leftItem = items.get(0);
        } else {
            rightLayout.setVisibility(View.INVISIBLE);
            leftLayout.setVisibility(View.INVISIBLE);
        }

        // Both calls always run. A null item makes them leave their card's views unchanged, and
        // the visibility set above hides that card.
        bindLeft(leftItem);
        bindRight(rightItem);
    }

    public final void bindLeft(WidgetInfo leftWidgetInfo) {
        if (leftWidgetInfo != null) {
            // getHeight() is handed to the background view as its colour. A non-zero getX() is
            // loaded as the icon drawable through the skin resources, and a zero keeps the
            // previous icon.
            leftBgView.setColor(leftWidgetInfo.getHeight());
            leftLayout.setOnClickListener(this);
            if (leftWidgetInfo.getX() != 0) {
                Drawable drawable = SkinCompatResources.getDrawable(context, leftWidgetInfo.getX());
                leftIconView.setImageDrawable(drawable);
            }
            leftNameView.setText(leftWidgetInfo.getLabel());
            // An empty description always shows an empty value before any SensorType match is
            // tried.
            if (StringUtils.isEmpty(leftWidgetInfo.getDescription())) {
                leftValueView.setText("");
            } else if (leftWidgetInfo.getWidth() == SensorType.SAO2.value()) {
                // Only the final character gets the span, so for a three-character description
                // that is the range [2, 3).
                String spo2 = leftWidgetInfo.getDescription();
                SpannableString spannableString = new SpannableString(spo2);
                ScaledTextSpan scaledTextSpan = new ScaledTextSpan(22);
                //最后一个字符为单位
                spannableString.setSpan(scaledTextSpan, spo2.length() - 1, spo2.length(), 0);
                leftValueView.setText(spannableString);
            } else if (leftWidgetInfo.getWidth() == SensorType.SLEEP.value()) {
                String sleep = leftWidgetInfo.getDescription();
                //无数据时显示0时0分
                if (sleep.contains("-")) {
                    sleep = "0h" + DateUtils.formatTwoDigits(0L) + "m";
                    SpannableString spannableString = new SpannableString(sleep);
                    ScaledTextSpan scaledTextSpan = new ScaledTextSpan(22);
                    ScaledTextSpan scaledTextSpan2 = new ScaledTextSpan(22);
                    // In "0h" followed by the formatted zero and "m", index 1 is the "h", so the
                    // range [1, 2) marks it and the last character marks the "m".
                    spannableString.setSpan(scaledTextSpan, 1, 2, 0);
                    spannableString.setSpan(scaledTextSpan2, sleep.length() - 1, sleep.length(), 0);
                    leftValueView.setText(spannableString);
                } else {
                    // A description without "-" must be two integers separated by a colon, because
                    // parseInt throws otherwise. For example, "12:5" gives hours 12 and minutes 5.
                    String[] sleepArr = sleep.split(":");
                    int hours = Integer.parseInt(sleepArr[0]);
                    int mun = Integer.parseInt(sleepArr[1]);
                    sleep = hours + "h" + DateUtils.formatTwoDigits(mun) + "m";
                    SpannableString spannableString = new SpannableString(sleep);
                    ScaledTextSpan scaledTextSpan = new ScaledTextSpan(22);
                    ScaledTextSpan scaledTextSpan2 = new ScaledTextSpan(22);
                    // The "h" sits right after the hour digits, so its index is the length of the
                    // hours. For 12 hours the span covers [2, 3), and the second span covers the
                    // trailing "m".
                    spannableString.setSpan(scaledTextSpan, String.valueOf(hours).length(), String.valueOf(hours).length() + 1, 0);
                    spannableString.setSpan(scaledTextSpan2, sleep.length() - 1, sleep.length(), 0);
                    leftValueView.setText(spannableString);
                }
            } else if (leftWidgetInfo.getWidth() == SensorType.HEART_RATE.value()) {
                // The unit string from resources is appended and only its characters get the span.
                // A description "72" with a three-character unit gives a five-character value and
                // the range [2, 5).
                String bpmStr = context.getResources().getString(com.boston.fit.R.string.unit_bpm);
                String value = leftWidgetInfo.getDescription() + bpmStr;
                SpannableString spannableString = new SpannableString(value);
                ScaledTextSpan scaledTextSpanRate = new ScaledTextSpan(22);
                spannableString.setSpan(scaledTextSpanRate, value.length() - bpmStr.length(), value.length(), 0);
                leftValueView.setText(spannableString);
            } else {
                leftValueView.setText(leftWidgetInfo.getDescription());
            }

            leftNameView.setTextColor(SkinCompatResources.getColor(context, com.boston.fit.R.color.theme_text_color));
        }
    }

    public void setItems(List<WidgetInfo> items) {
        this.items = items;
        bindData();
    }

    /**
     * Mirrors bindLeft with the same formats, so a change to one card's formatting has to be
     * repeated in the other to keep both cards alike.
     */
    public final void bindRight(WidgetInfo rightWidgetInfo) {
        if (rightWidgetInfo == null) {
            return;
        }
        // The listener is attached only for a non-null item, which bindData supplies only when the
        // list has a second entry.
        rightLayout.setOnClickListener(this);
        rightBgView.setColor(rightWidgetInfo.getHeight());
        if (rightWidgetInfo.getX() != 0) {
            Drawable drawable = SkinCompatResources.getDrawable(context, rightWidgetInfo.getX());
            rightIconView.setImageDrawable(drawable);
        }
        rightNameView.setText(rightWidgetInfo.getLabel());
        if (StringUtils.isEmpty(rightWidgetInfo.getDescription())) {
            rightValueView.setText("");
        } else if (rightWidgetInfo.getWidth() == SensorType.SAO2.value()) {
            String spo2 = rightWidgetInfo.getDescription();
            SpannableString spannableString = new SpannableString(spo2);
            ScaledTextSpan scaledTextSpan = new ScaledTextSpan(22);
            spannableString.setSpan(scaledTextSpan, spo2.length() - 1, spo2.length(), 0);
            rightValueView.setText(spannableString);
        } else if (rightWidgetInfo.getWidth() == SensorType.SLEEP.value()) {
            String sleep = rightWidgetInfo.getDescription();
            if (sleep.contains("-")) {
                sleep = "0h" + DateUtils.formatTwoDigits(0L) + "m";
                SpannableString spannableString = new SpannableString(sleep);
                ScaledTextSpan scaledTextSpan = new ScaledTextSpan(22);
                ScaledTextSpan scaledTextSpan2 = new ScaledTextSpan(22);
                spannableString.setSpan(scaledTextSpan, 1, 2, 0);
                spannableString.setSpan(scaledTextSpan2, sleep.length() - 1, sleep.length(), 0);
                rightValueView.setText(spannableString);
            } else {
                String[] sleepArr = sleep.split(":");
                int hours = Integer.parseInt(sleepArr[0]);
                int mun = Integer.parseInt(sleepArr[1]);
                sleep = hours + "h" + DateUtils.formatTwoDigits(mun) + "m";
                SpannableString spannableString = new SpannableString(sleep);
                ScaledTextSpan scaledTextSpan = new ScaledTextSpan(22);
                ScaledTextSpan scaledTextSpan2 = new ScaledTextSpan(22);
                spannableString.setSpan(scaledTextSpan, String.valueOf(hours).length(), String.valueOf(hours).length() + 1, 0);
                spannableString.setSpan(scaledTextSpan2, sleep.length() - 1, sleep.length(), 0);
                rightValueView.setText(spannableString);
            }
        } else if (rightWidgetInfo.getWidth() == SensorType.HEART_RATE.value()) {
            String bpmStr = context.getResources().getString(com.boston.fit.R.string.unit_bpm);
            String value = rightWidgetInfo.getDescription() + bpmStr;
            SpannableString spannableString = new SpannableString(value);
            ScaledTextSpan scaledTextSpanRate = new ScaledTextSpan(22);
            spannableString.setSpan(scaledTextSpanRate, value.length() - bpmStr.length(), value.length(), 0);
            rightValueView.setText(spannableString);
        } else {
            rightValueView.setText(rightWidgetInfo.getDescription());
        }
        rightNameView.setTextColor(SkinCompatResources.getColor(context, com.boston.fit.R.color.theme_text_color));
    }

    /**
     * Both cards share this listener and are told apart by view id, and each reports getWidth() of
     * the entry it was bound from.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left:
                if (listener != null) {
                    listener.onCallBack(items.get(0).getWidth());
                }
                break;
            case R.id.right:
                if (listener != null) {
                    listener.onCallBack(items.get(1).getWidth());
                }
                break;
        }
    }
}
