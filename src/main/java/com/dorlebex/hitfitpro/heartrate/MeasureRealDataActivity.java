/*
 * Runs a manual measurement screen for one of three readings, chosen by the intent's "type" extra:
 * 1 heart rate, 2 blood oxygen, 4 blood pressure. onCreate binds the views, labels them for that
 * type, starts the shared MeasureTimer and loads stored history straight away. Live values arrive
 * as NameHolder events and are written into the value views. When the timer ends, stored records
 * are reloaded from DataManager, and the latest one plus the whole list are shown through
 * MeasureDataAdapter. The `measuring` flag is shared by the button toggle, the timer listener, the
 * error path and onDestroy.
 */
package com.dorlebex.hitfitpro.heartrate;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.main.base.BaseActivity;

import app.db.entity.BloodRecord;
import app.db.entity.HeartRateRecord;
import app.data.DataManager;
import app.model.NameHolder;
import app.heartrate.measure.MeasureDataAdapter;
import app.heartrate.measure.MeasureTimer;
import app.model2.DeviceInfo;
import dial.callback.ProgressCallback;
import app.util.DateUtils;
import app.util2.DisplayUtils;
import app.util.ShapeFactory;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.support.content.res.SkinCompatResources;

/**
 * 手动测量界面（包含：血压、心率、血氧）
 */
public class MeasureRealDataActivity extends BaseActivity {

    /**
     * Only 1, 2 and 4 are handled; any other value leaves the layout defaults and never shows
     * values or history.
     */
    public int measureType;//测量类型
    /**
     * True from startMeasuring until the timer finishes, the user stops it or an error event
     * arrives; onDestroy reads it to decide whether the timer still needs stopping.
     */
    public boolean measuring = false; //测量状态
    public TextView leftUnitView;
    public TextView titleView;
    public TextView rightUnitView;
    public TextView leftValueView;
    public TextView rightValueView;
    public TextView timeView;
    public RecyclerView recyclerView;
    public TextView measuringView;
    public ImageView backView;
    public MeasureDataAdapter adapter;
    /**
     * The adapter holds this same list, so the bind methods clear and refill it in place rather
     * than replacing it.
     */
    public List<DeviceInfo> dataList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_measure_real_data);
        //1. 初始化控件，参数
        initView();
        // Must run before setComponentsValue and startMeasuring, because both read measureType.
        initValues();
        //2. 布局控件内容
        setComponentsValue();
        // Shows the current time until a live value or a stored record replaces it.
        timeView.setText(DateUtils.formatDate(System.currentTimeMillis(), "MMM. dd yyyy HH:mm"));
        //设置测量计时监听
        MeasureTimer.getInstance().setListener(new MeasureTimer.TimerListener() {
            @Override
            public void onTick(int remainingTime) {
                measuringView.setText(getString(R.string.stop_Measuring) + " (" + remainingTime + "s)");
            }

            @Override
            public void onFinished() {
                measuring = false;
                measuringView.setText(getString(R.string.start_Measuring));
                // Stored records are reloaded half a second after the timer ends, so the view
                // shows what was saved rather than the last live value.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadLatestData();
                    }
                }, 500);
            }
        });

        //初始化数据列表
        adapter = new MeasureDataAdapter(this, dataList, new ProgressCallback() {
            @Override
            public void onCallBacK(int min, int max) {

            }
        });
        // Measurement starts as soon as the screen opens, and history is loaded at once so the
        // list is filled while measuring.
        recyclerView.setLayoutManager(new LinearLayoutManager(MeasureRealDataActivity.this));
        recyclerView.setAdapter(adapter);
        //3.开始测量
        startMeasuring();
        //4.初始化数据
        loadLatestData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer is only stopped when a run is still active; a finished or user-stopped run has
        // already cleared the flag.
        if (measuring) {
            MeasureTimer.getInstance().stop(measureType);
        }
    }


    /**
     * Runs on the main thread so it can touch views; the name "ERROR" ends the run with a toast,
     * and any other name is treated as the value text.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(NameHolder holder) {
        if (holder.getName().equals("ERROR")) {
            stopMeasuring();
            Toast.makeText(MeasureRealDataActivity.this, getString(R.string.measure_errorTip), Toast.LENGTH_SHORT).show();
        } else {
            showMeasureValue(holder.getName());
        }
        Log.d("northwind_test", "onEventMessage: " + holder.getName());
    }

    /**
     * 初始化页面控件
     */
    private void initView() {
        backView = (ImageView) findViewByIds(R.id.iv_back);
        titleView = (TextView) findViewByIds(R.id.tv_title);
        leftUnitView = (TextView) findViewByIds(R.id.tv_left_unit);
        rightUnitView = (TextView) findViewByIds(R.id.tv_right_unit);
        leftValueView = (TextView) findViewByIds(R.id.tv_left_value);
        rightValueView = (TextView) findViewByIds(R.id.tv_right_value);
        timeView = (TextView) findViewByIds(R.id.tv_time);
        recyclerView = (RecyclerView) findViewByIds(R.id.recycler_view);
        measuringView = (TextView) findViewByIds(R.id.tv_measuring);

        //根据主题色动态设置布局圆角背景
        measuringView.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(22.0F, this),
                0, 0, SkinCompatResources.getColor(this, R.color.theme_color)));
        timeView.setBackground(ShapeFactory.createShape(DisplayUtils.dp2px(1.0F, this), DisplayUtils.dp2px(18.0F, this),
                0, SkinCompatResources.getColor(this, R.color.theme_text_color5),
                SkinCompatResources.getColor(this, R.color.theme_bg_color)));
        //设置点击事件
        measuringView.setOnClickListener(this::onMeasureClick);
        backView.setOnClickListener(this::onBackClick);
    }

    /**
     * 获取测量类型
     */
    private void initValues() {
        // A missing extra falls back to 1, heart rate.
        measureType = getIntent().getIntExtra("type", 1);

    }

    /**
     * 根据测量类型设置控件内容
     */
    public void setComponentsValue() {
        //获取测量类型
        switch (measureType) {
            case 1://心率测量类型
                titleView.setText(getString(R.string.start_heart_rate));
                leftUnitView.setText("BPM");

                rightUnitView.setVisibility(View.GONE);
                rightValueView.setVisibility(View.GONE);

                leftValueView.setText("--");
                break;
            case 2://血氧测量类型
                titleView.setText(getString(R.string.start_blood_oxygen));

                rightUnitView.setVisibility(View.GONE);
                rightValueView.setVisibility(View.GONE);
                // INVISIBLE rather than GONE keeps the unit's space in the layout; blood oxygen
                // shows its unit as a "%" appended to the value instead.
                leftUnitView.setVisibility(View.INVISIBLE);

                leftValueView.setText("--%");
                break;
            case 4://血压测量类型
                titleView.setText(getString(R.string.start_blood_pressure));

                rightUnitView.setVisibility(View.VISIBLE);
                rightValueView.setVisibility(View.VISIBLE);
                leftUnitView.setVisibility(View.VISIBLE);

                // Left shows DP and right shows SP, matching the order in which showMeasureValue
                // and the bind methods split "left,right" values.
                leftUnitView.setText("DP");
                rightUnitView.setText("SP");

                leftValueView.setText("--");
                rightValueView.setText("--");
                break;
        }

    }

    /**
     * 开始,停止按键检测
     */
    private void onMeasureClick(View v) {
        // One button toggles the run; its label is changed by stopMeasuring and by the timer's
        // ticks, not by startMeasuring.
        if (!measuring) {
            startMeasuring();
        } else {
            stopMeasuring();
        }
    }

    /**
     * 停止检测
     */
    public final void stopMeasuring() {
        MeasureTimer.getInstance().stop(measureType);
        measuring = false;
        measuringView.setText(getString(R.string.start_Measuring));
    }

    /**
     * 返回按键点击事件
     */
    private void onBackClick(View v) {
        finish();
    }

    /**
     * 开始测量
     */
    public final void startMeasuring() {
        // The button text stays as it was until the timer's first onTick call.
        measuring = true;
        MeasureTimer.getInstance().start(measureType);
    }


    /**
     * 展示数据
     *
     * @param value 对应数据值
     */
    public final void showMeasureValue(String value) {

        // A value of "0" means no reading and is shown as "--".
        if (measureType == 1) {// 心率测量类型
            if (value.equals("0")) {
                value = "--";
            }
            leftValueView.setText(value);
        } else if (measureType == 2) {//血氧测量类型
            if (value.equals("0")) {
                value = "--";
            }
            leftValueView.setText(value + "%");//添加“%”号
        } else if (measureType == 4) {//血压测量类型
            // Blood pressure arrives as "left,right", so "0,120" shows "--" and "120"; text
            // without a comma leaves both values unchanged, but the time below is still updated.
            if (value.contains(",")) {
                String[] integerArray = value.split(",");//逗号隔开
                if (integerArray[0].equals("0")) {
                    integerArray[0] = "--";
                }
                leftValueView.setText(integerArray[0]);//舒张压
                if (integerArray[1].equals("0")) {
                    integerArray[1] = "--";
                }
                rightValueView.setText(integerArray[1]);//收缩压
            }
        }
        // Every event refreshes the time, including an ignored blood-pressure payload.
        timeView.setText(DateUtils.formatDate(System.currentTimeMillis(), "MMM. dd yyyy HH:mm"));
    }


    /**
     * 展示数据记录
     */
    public final void loadLatestData() {

        // Each type reads its own store, and element 0 of the returned list is the one shown in
        // the large value views.
        if (measureType == 1) {
            List<HeartRateRecord> valueList = DataManager.getInstance().listMeasuredHeartRates();
            if (valueList.size() > 0) {
                HeartRateRecord v = valueList.get(0);
                leftValueView.setText(String.valueOf(v.getHeartRate()));
                timeView.setText(DateUtils.formatDate(v.getCreateTime(), "MMM. dd yyyy HH:mm"));
                bindHeartRateList(valueList);
            }

        }
        if (measureType == 2) {
            // Blood oxygen and blood pressure share BloodRecord and are told apart by the measure
            // type passed in.
            List<BloodRecord> valueList = DataManager.getInstance().listBloodByMeasureType(measureType);
            if (valueList.size() > 0) {
                BloodRecord v = valueList.get(0);
                leftValueView.setText(String.valueOf(v.getValue()));
                timeView.setText(DateUtils.formatDate(v.getCreateTime(), "MMM. dd yyyy HH:mm"));
                bindBloodOxygenList(valueList);
            }
        }

        if (measureType == 4) {
            List<BloodRecord> valueList = DataManager.getInstance().listBloodByMeasureType(measureType);
            if (valueList.size() > 0) {
                BloodRecord v = valueList.get(0);

                String value = v.getValue();

                // Stored blood-pressure values use the same "left,right" text as live events.
                String[] values = value.split(",");
                leftValueView.setText(values[0]);
                rightValueView.setText(values[1]);

                timeView.setText(DateUtils.formatDate(v.getCreateTime(), "MMM. dd yyyy HH:mm"));
                bindBloodPressureList(valueList);
            }

        }

    }

    /**
     * 绑定心率数据记录
     */
    public final void bindHeartRateList(List<HeartRateRecord> valueList) {
        // The list is cleared first, so calling this again replaces the history rather than
        // appending to it.
        dataList.clear();
        for (HeartRateRecord v : valueList) {
            DeviceInfo info = new DeviceInfo();
            info.setType(1);
            // For heart rate the value is carried in DeviceInfo's level field.
            info.setLevel(v.getHeartRate());
            info.setTimestamp(v.getCreateTime());
            dataList.add(info);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 绑定血压数据记录
     */
    public final void bindBloodPressureList(List<BloodRecord> valueList) {
        dataList.clear();
        for (BloodRecord v : valueList) {
            DeviceInfo info = new DeviceInfo();
            info.setType(4);
            String value = v.getValue();
            String[] values = value.split(",");
            // DeviceInfo has no pressure fields, so token carries the left (DP) value and name
            // carries the right (SP) value; the adapter tells the layouts apart by type 4.
            info.setToken(values[0]);
            info.setName(values[1]);
            info.setTimestamp(v.getCreateTime());
            dataList.add(info);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 绑定血氧数据记录
     */
    public final void bindBloodOxygenList(List<BloodRecord> valueList) {
        dataList.clear();
        for (BloodRecord v : valueList) {
            DeviceInfo info = new DeviceInfo();
            info.setType(2);
            // The stored oxygen value is text; a non-numeric value makes Integer.parseInt throw
            // NumberFormatException.
            info.setCount(Integer.parseInt(v.getValue()));
            info.setTimestamp(v.getCreateTime());
            dataList.add(info);
        }
        adapter.notifyDataSetChanged();
    }

}
