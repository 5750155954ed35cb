/*
 * Lets the user choose a schedule label from one of three sources and returns both its text and a
 * numeric type. The sources are a preset list whose type codes run from 3 to 11, up to ten saved
 * custom labels kept as a JSON array in preferences, and free text typed into the input.
 * messageSource records which source is active, and messageType holds the numeric code, where 1
 * means custom text. Both the presets and their names depend on isChildrenWatch. Save resolves the
 * label text from the active source and stores typed text at the head of the saved list. It
 * returns "MessageType" and "Message" with result code 1.
 */
package com.dorlebex.hitfitpro.main.side.devicesetting.alarm.schedule;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.boston.fit.R;
import com.google.gson.Gson;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;

import app.util2.PrefsUtils;
import app.dial.manager.DialManager;
import app.alarm.repeat.adapter.CollapsibleAdapter;
import app.alarm.repeat.adapter.SchedulePickAdapter;
import app.alarm.model.LabelItem;
import app.alarm.repeat.model.MessageInfo;
import app.util2.DisplayUtils;
import app.util.DialogManager;
import app.util.ShapeFactory;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import skin.support.content.res.SkinCompatResources;

/**
 * 选择日程标签界面
 **/
public class WatchScheduleLableActivity extends BaseActivity implements SchedulePickAdapter.ItemClickListener,
        CollapsibleAdapter.ItemClickListener,View.OnClickListener {
    public RecyclerView labelList;
    public RecyclerView diyList;
    public EditText labelInput;
    public View editContainer;
    public TextView tvSave;
    public TextView tvTitle;
    public ImageView backIv;
    public List<LabelItem> labelItems = new ArrayList<>();;
    public List<String> diyList1 = new ArrayList<>();
    public SchedulePickAdapter labelAdapter;
    public CollapsibleAdapter diyAdapter;
    //0:自定义输入，1:选中diylist,2:选中labellist
    public int messageSource = 2;
    /**
     * 1 for typed or saved custom labels; a preset selection sets it to that preset's type code.
     */
    public int messageType = 1;
    /**
     * Set to false while the code clears the input itself, so the text watcher does not treat that
     * change as user typing and switch to the typed-text source.
     */
    public boolean isWatch = true;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_watchschedule_label);
        tvSave = findViewByIds(R.id.tv_save);
        tvTitle = findViewByIds(R.id.tv_title);
        backIv = findViewByIds(R.id.iv_back);
        backIv.setColorFilter(SkinCompatResources.getColor(this,R.color.theme_text_color));
        diyList = findViewByIds(R.id.rly_diyLabel);
        editContainer = findViewByIds(R.id.layout_edit_text);
        labelList = findViewByIds(R.id.rly_label);
        labelInput = findViewByIds(R.id.et_input);
        tvSave.setOnClickListener(this);
        backIv.setOnClickListener(this);
        editContainer.setBackground(ShapeFactory.createShape(DisplayUtils.dp2px(1.0F, this),
                DisplayUtils.dp2px(10.0F, this),
                0,
                SkinCompatResources.getColor(this,R.color.theme_text_color5),
                SkinCompatResources.getColor(this,R.color.theme_bg_color)));
        setupViews();
    }

    // 根据标签类型获取标签名称
    public final String getLabelName(int value) {
        if (DialManager.getInstance().isChildrenWatch()) {
        switch (value) {
            case 3:
                return HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_brushTeeth);
            case 4:
                return HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_eatBreakfast);
            case 5:
                return HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_homework);
            case 6:
                return HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_eatLunch);
            case 7:
                return HitFitApplication.getInstance().getResources().getString(R.string. deviceFunc_alarm_sports);
                case 8:
                return HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_getUp);
            case 9:
                return  HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_goToBed);
            case 10:
                return  HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_goToSchool);
            case 11:
                return  HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_goHome);
            default:
                return "";
        }
        }
        else {
            switch (value) {
                case 3:
                    return  HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_goToWork);

                case 4:
                    return  HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_breakfast);
                case 5:
                    return  HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_meeting);
                case 6:
                    return  HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_lunch);
                case 7:
                    return  HitFitApplication.getInstance().getResources().getString(R.string. deviceFunc_alarm_sports);
                case 8:
                    return  HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_wakeUp);
                case 9:
                    return  HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_goToBed);
                case 10:
                    return  HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_familyTime);
                case 11:
                    return  HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_goHome);
                default:
                    return "";
            }
        }
    }

    public final void setupViews() {
        // Rows are in display order rather than code order, and each carries its type code.
        // itemClick turns a row position into that code.
        labelItems = new ArrayList<>();
        if (DialManager.getInstance().isChildrenWatch()) {
            labelItems.add(new LabelItem(HitFitApplication.getInstance().getString(R.string.deviceFunc_alarm_getUp), 8));
            labelItems.add(new LabelItem(HitFitApplication.getInstance().getString(R.string.deviceFunc_alarm_brushTeeth), 3));
            labelItems.add(new LabelItem(HitFitApplication.getInstance().getString(R.string.deviceFunc_alarm_eatBreakfast), 4));
            labelItems.add(new LabelItem(HitFitApplication.getInstance().getString(R.string.deviceFunc_alarm_goToSchool), 10));
            labelItems.add(new LabelItem(HitFitApplication.getInstance().getString(R.string.deviceFunc_alarm_eatLunch), 6));
            labelItems.add(new LabelItem(HitFitApplication.getInstance().getString(R.string. deviceFunc_alarm_sports), 7));
            labelItems.add(new LabelItem(HitFitApplication.getInstance().getString(R.string.deviceFunc_alarm_goHome), 11));
            labelItems.add(new LabelItem(HitFitApplication.getInstance().getString (R.string.deviceFunc_alarm_homework), 5));
            labelItems.add(new LabelItem(HitFitApplication.getInstance().getString(R.string.deviceFunc_alarm_goToBed), 9));
        } else {
            labelItems.add(new LabelItem(HitFitApplication.getInstance().getString(R.string.deviceFunc_alarm_wakeUp), 8));
            labelItems.add(new LabelItem(HitFitApplication.getInstance().getString(R.string.deviceFunc_alarm_breakfast), 4));
            labelItems.add(new LabelItem(HitFitApplication.getInstance().getString(R.string.deviceFunc_alarm_goToWork), 3));
            labelItems.add(new LabelItem(HitFitApplication.getInstance().getString(R.string.deviceFunc_alarm_meeting), 5));
            labelItems.add(new LabelItem(HitFitApplication.getInstance().getString(R.string.deviceFunc_alarm_lunch), 6));
            labelItems.add(new LabelItem(HitFitApplication.getInstance().getString(R.string. deviceFunc_alarm_sports), 7));
            labelItems.add(new LabelItem(HitFitApplication.getInstance().getString(R.string.deviceFunc_alarm_goHome), 11));
            labelItems.add(new LabelItem(HitFitApplication.getInstance().getString(R.string.deviceFunc_alarm_goToBed), 9));
            labelItems.add(new LabelItem(HitFitApplication.getInstance().getString(R.string.deviceFunc_alarm_familyTime), 10));
        }
        Intent intent = getIntent();
        // This fallback applies only when there is no intent. If the intent lacks "Message",
        // oldMessage becomes null.
        String oldMessage = HitFitApplication.getInstance().getString(R.string.deviceFunc_alarm_getUp);
        int newType = 1;
        if (intent != null) {
            oldMessage = intent.getStringExtra("Message");
            newType = intent.getIntExtra("MessageType",1);
        }
        messageType = newType;

        // An incoming type of 1 is a custom label, so the saved list becomes the starting source;
        // otherwise the source stays 2, the presets.
        if (newType == 1)
            messageSource = 1;
        labelAdapter = new SchedulePickAdapter(this, labelItems, this,newType);
        labelList.setAdapter(labelAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        labelList.setLayoutManager(layoutManager);
        labelList.setItemAnimator(new DefaultItemAnimator());
        tvSave.setText(getString(R.string.deviceFunc_alarm_save));
        tvTitle.setText(getString(R.string.deviceFunc_alarm_label));
        // 获取Preferences中保存的自定义标签
        labelInput.setFilters(new InputFilter[]{new ByteLengthFilter(30)});
        // The default "" is not a valid JSON array, so parsing below throws, the error is caught,
        // and diyList1 stays empty.
        String sharedPreferencesTxt = PrefsUtils.getString2(HitFitApplication.getInstance(),
                "SAVE_DIY_SCHEDULE", "");
        labelInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // Any change made by the user switches to typed text, clears the saved-list
                // selection, and sets the preset selection to 0, which matches no preset code.
                if (isWatch) {
                    messageSource = 0;
                    if (diyAdapter != null) {
                        diyAdapter.setSelected(-1);
                    }
                    labelAdapter.setSelected(0);
                }
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // i2 is the number of characters inserted, so only insertions reset messageType to
                // 1. A pure deletion leaves messageType as it was, although beforeTextChanged has
                // already switched the source.
                if (i2 != 0) {
                    messageType = 1;
                    messageSource = 0;
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // 设置 touch 监听器
        labelInput.setOnTouchListener(new View.OnTouchListener() {
            public int touchCount = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Counts raw MotionEvents rather than taps. The switch to typed text fires on
                // every second event received.
                touchCount++;
                if (touchCount == 2) {

                    touchCount = 0; // 重置计数器
                    if (labelAdapter != null) {
                        labelAdapter.setSelected(0);
                    }
                    if (diyAdapter != null) {
                        diyAdapter.setSelected(-1);
                    }
                    messageSource = 0; // 更新消息源

                }
                // Returning false lets the EditText still handle the touch itself for focus and
                // cursor placement.
                return false; // 返回false以确保事件将被传递到其他监听器
            }
        });



        //还原DIY标签数据
        try {
            JSONArray jsonArray = new JSONArray(sharedPreferencesTxt);
            for (int i = 0; i < jsonArray.length(); i++) {
                diyList1.add(jsonArray.getString(i));
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // diyAdapter exists only when saved labels were found, which is why other methods check it
        // for null.
        if (diyList1 != null && diyList1.size() != 0) {
            diyList.setVisibility(View.VISIBLE);
            diyAdapter = new CollapsibleAdapter(this, diyList1, this);
            diyList.setAdapter(diyAdapter);
            LinearLayoutManager layoutManager1 = new LinearLayoutManager(this);
            diyList.setLayoutManager(layoutManager1);
            diyList.setItemAnimator(new DefaultItemAnimator());
            // When the incoming label is custom, the saved entry whose text equals it is
            // preselected.
            if (newType == 1) {
                diyAdapter.selectItem(oldMessage);
            }
        }else {
            diyList.setVisibility(View.GONE);
        }
    }

    @Override
    public void itemClick(int position) {
        // The row position is turned into a type code, and the preset adapter is told which code
        // is selected, not which row.
        messageType = labelItems.get(position).getType();
        labelAdapter.setSelected(labelItems.get(position).getType());
        if (diyAdapter != null) {
            diyAdapter.setSelected(-1);
        }
        messageSource = 2;
        // The clear is wrapped with isWatch false so the watcher does not switch the source back
        // to typed text or reset the preset selection.
        isWatch = false;
        labelInput.setText("");
        labelInput.clearFocus();
        isWatch = true;

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        }else if (id == R.id.tv_save) {
            MessageInfo messageInfo = new MessageInfo();
            if (messageSource == 0) {
                // Empty typed text shows a tip and keeps the screen open without returning a
                // result.
                if (labelInput.getText() == null || StringUtils.isEmpty(labelInput.getText().toString())) {
                    DialogManager.getInstance().showTipDialogWithAction(this, getString(R.string.deviceFunc_alarm_labelEmptyTip));
                    return;
                }
                messageInfo.setMessageType(labelInput.getText().toString());
                if (diyList1 == null) {
                    diyList1 = new ArrayList<>();
                }
                // Any earlier copies of the text are removed first. The scan runs backward so that
                // a removal does not shift indices not yet checked.
                for (int i = diyList1.size() - 1; i >= 0; i--) {
                    if (labelInput.getText().toString().equals(diyList1.get(i))) {
                        diyList1.remove(i);
                    }
                }
                // The newest label goes first, and the list is trimmed to ten by dropping the last
                // one. With ten saved and a new "Gym", the size reaches 11 and the oldest is
                // dropped. If "Gym" was already at index 4, it is removed first and the size stays
                // at ten.
                diyList1.add(0,labelInput.getText().toString());
                if (diyList1.size() > 10) {
                    diyList1.remove(diyList1.size() -1);
                }
                PrefsUtils.putString2(HitFitApplication.getInstance(),
                        "SAVE_DIY_SCHEDULE", new Gson().toJson(diyList1));
            } else if (messageSource == 1) {
                // diyAdapter is null when no custom labels exist; nothing is selected then, so the
                // empty tip is shown.
                if (diyAdapter == null) {
                    DialogManager.getInstance().showTipDialogWithAction(this, getString(R.string.deviceFunc_alarm_labelEmptyTip));
                    return;
                }
                // No saved labels means no saved label can be selected.
                messageInfo.setMessageType(diyAdapter.getSelected());
            }else {
                // The text comes from the preset type code that the preset adapter reports as
                // selected.
                messageInfo.setMessageType(getLabelName(labelAdapter.getSelected()));
            }
            Log.v("KLM_TEST","msgType = "+messageType);
            // MessageInfo keeps the label text in its messageType field and the numeric code in
            // messageInt. The extras put them back as "Message" and "MessageType".
            messageInfo.setMessageInt(messageType);
            Intent intent = new Intent();
            intent.putExtra("MessageType",messageInfo.getMessageInt());
            intent.putExtra("Message",messageInfo.getMessageType());
            setResult(1,intent);
            finish();
        }
    }

    @Override
    public void itemClick(int position, int type) {
        if (type ==1) {
            diyAdapter.setSelected(position);
            labelAdapter.setSelected(0);
            messageType = 1;
            messageSource = 1;
            isWatch = false;
            labelInput.setText("");
            isWatch = true;
            labelInput.clearFocus();
        }else {
            diyAdapter.toggleExpanded();
        }
    }

    // ByteLengthFilter 类
    public class ByteLengthFilter implements InputFilter {
        public final int maxLength;

        public ByteLengthFilter(int maxLength) {
            this.maxLength = maxLength;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // 获取当前字符串的长度
            int destLength = 0;
            int i = 0;
            // Counts the existing text, stopping as soon as it passes maxLength. If it is already
            // over the limit, the filter returns the first i-1 characters of dest as the text to
            // insert.
            while (destLength <= maxLength && i < dest.length()) {
                destLength += (dest.charAt(i++) <= 0x80) ? 1 : 3;
            }
            if (destLength > maxLength) {
                return dest.subSequence(0, i - 1);
            }

            // 获取新增字符串的长度
            int sourceLength = 0;
            int k = 0;
            // With maxLength 30, 28 ASCII characters present and source "ab中", the costs run 29,
            // 30, then 33. The loop stops at k=3, and since 33 is over 30 the filter returns "ab".
            while (destLength + sourceLength <= maxLength && k < source.length()) {
                sourceLength += (source.charAt(k++) <= 0x80) ? 1 : 3;
            }

            // 返回符合要求的字符串
            return source.subSequence(0, destLength + sourceLength > maxLength ? k - 1 : k);
        }
    }
}
