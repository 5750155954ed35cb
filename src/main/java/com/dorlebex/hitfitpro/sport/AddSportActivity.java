/*
 * Lets the user enter or edit a manually logged workout with name, duration, start time, date,
 * steps, calories, distance and a note. onCreate either loads a stored record by the id extra and
 * fills the fields, or creates an empty record dated today. The date string and recordTime,
 * minutes since midnight, are shared state that initDate and initTime turn into labels, and
 * initTime also writes the start time into the record. Text watchers clamp the numeric fields and,
 * until a start time is picked by hand, back-date it from the typed duration. save validates,
 * copies the fields into the record, stores it and finishes.
 */
package com.dorlebex.hitfitpro.sport;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.main.base.BaseActivity;

import app.constant.PrefKeys;
import app.data.DataManager;
import app.db.entity.SportRecord;
import app.util.DateUtils;
import app.util.DialogManager;
import app.util.RoundMode;
import app.util.StringUtils;
import app.util.UnitUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * 手动添加运动
 */
public class AddSportActivity extends BaseActivity implements View.OnClickListener {
    public ImageView ivLeft;
    public TextView tvRight;
    public TextView tvTitle;

    public TextView tvStartTime;
    public TextView tvDate;
    public TextView tvDes;
    /**
     * Record being edited or created; onCreate assigns it before initTime runs, because initTime
     * writes its start time.
     */
    public SportRecord WorkoutRecord;
    public EditText etStep;
    public EditText etSportName;
    public EditText etCal;
    public EditText etDistance;
    public EditText etTime;
    public EditText etSportDes;
    public TextView tvDistanceText;


    /**
     * Selected day as a string read by DateUtils.parseDateToMillis; the date dialog builds it as
     * year-MM-dd.
     */
    public String date;

    /**
     * Start time as minutes since midnight, e.g. 14:05 gives 14*60+5 = 845; the picker splits it
     * back with /60 and %60.
     */
    public int recordTime = 0;
    /**
     * Set once the start-time label is tapped; after that, typing a duration no longer recomputes
     * the start time.
     */
    public boolean isStartTimeSet;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_add_sport);
        ivLeft = findViewByIds(R.id.iv_back);
        ivLeft.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
        tvRight = findViewByIds(R.id.tv_save);
        tvTitle = findViewByIds(R.id.tv_title);
        tvStartTime = findViewByIds(R.id.tv_start_time);
        tvDate = findViewByIds(R.id.tv_date);
        tvDes = findViewByIds(R.id.tv_des_num);
        etStep = findViewByIds(R.id.et_step);
        etSportName = findViewByIds(R.id.et_sport_name);
        etCal = findViewByIds(R.id.et_cal);
        etDistance = findViewByIds(R.id.et_distance);
        etTime = findViewByIds(R.id.et_time);
        etSportDes = findViewByIds(R.id.et_sport_des);
        tvDistanceText = findViewByIds(R.id.tv_distance_text);

        tvRight.setText(getString(R.string.family_add_save));
        tvTitle.setText(R.string.sport_add_title);

        ivLeft.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        tvDate.setOnClickListener(this);
        tvStartTime.setOnClickListener(this);

        Calendar calendar = Calendar.getInstance();
        // The default start time is the current local clock time, replaced below when an existing
        // record is edited.
        recordTime = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);

        //编辑状态数据回填
        long sportId = getIntent().getLongExtra(PrefKeys.SPORT_ID, -1);
        // An id of -1 means no extra was passed, so a new record is made; otherwise the loaded
        // record is used directly, so the id must match a stored sport.
        if (sportId != -1) {
            WorkoutRecord = DataManager.getInstance().getSportById(sportId);
            date = WorkoutRecord.getDate();
            etStep.setText(String.valueOf(WorkoutRecord.getTotalSteps()));
            etCal.setText(String.valueOf((int) WorkoutRecord.getTotalCalorie()));
            // Stored distance is in metres; it is turned into km, raised by 0.001, passed through
            // UnitUtils.toImperial with 7, then rounded down to two decimals, e.g. 5000 m becomes
            // 5.001 before conversion and rounding.
            String distance = StringUtils.formatDecimal(2, UnitUtils.toImperial(WorkoutRecord.getTotalDistance() / 1000f + 0.001f, 7), RoundMode.ROUND_DOWN, "##0.00");
            // Text longer than six characters keeps only its first six, e.g. 123456.78 becomes
            // 123456.
            if (distance.length() > 6) {
                distance = distance.substring(0, 6);
            }
            etDistance.setText(distance);
            // Sport time is stored in seconds and shown in whole minutes, so 150 s shows as 2.
            etTime.setText(String.valueOf(WorkoutRecord.getSportTime() / 60));
            etSportName.setText(WorkoutRecord.getSportName());
            // Start time is stored as UTC seconds; it is converted to local millis so the hour and
            // minute can be read back into recordTime.
            calendar.setTimeInMillis(DateUtils.utcToLocal(WorkoutRecord.getStartTime() * 1000L));
            recordTime = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
            if (!StringUtils.isEmpty(WorkoutRecord.getSportDes())) {
                etSportDes.setText(WorkoutRecord.getSportDes());
            }
        } else {
            WorkoutRecord = new SportRecord();
            date = DateUtils.getTodayDate();
        }
        // The label's unit matches the unit save assumes when it turns the typed distance back
        // into metres.
        if (UnitUtils.isImperial()) {
            tvDistanceText.setText(getString(R.string.sport_add_distance) + " (" + getString(R.string.unit_mi) + ")");
        } else {
            tvDistanceText.setText(getString(R.string.sport_add_distance) + " (" + getString(R.string.unit_km) + ")");
        }

        // Both calls need date, recordTime and the record set first, since initTime reads all
        // three.
        initDate();
        initTime();

        etSportDes.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Up to 1000 characters the counter shows the length, e.g. 42 /1,000; longer text
                // is cut, and that setText fires this watcher again with 1000 characters, which
                // then updates the counter.
                if (etSportDes.getText().toString().length() <= 1000) {
                    tvDes.setText(etSportDes.getText().toString().length() + " " + "/1,000");
                } else {
                    etSportDes.setText(etSportDes.getText().toString().substring(0, 1000));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        etTime.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.d(TAG, "beforeTextChanged: ");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d(TAG, "onTextChanged: ");
            }

            @Override
            public void afterTextChanged(Editable s) {
                // While the start time has not been picked by hand, it becomes now minus the typed
                // minutes, e.g. 30 typed at 10:15 gives 9:45, placed on the currently selected
                // date.
                if (!isStartTimeSet && !StringUtils.isEmpty(etTime.getText().toString().trim())) {
                    Calendar now = Calendar.getInstance();
                    int sportTime = Integer.parseInt(etTime.getText().toString().trim());
                    now.setTimeInMillis(System.currentTimeMillis() - sportTime * 60 * 1000);

                    recordTime = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
                    initTime();
                }
            }
        });

        etCal.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Values above 999999 are replaced by 999999; a lone dot is skipped so no parse is
                // tried on it.
                if (!StringUtils.isEmpty(etCal.getText().toString())) {
                    if (!etCal.getText().toString().equals(".")) {
                        if (Float.parseFloat(etCal.getText().toString().trim()) > 999999) {
                            etCal.setText("999999");
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etDistance.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!StringUtils.isEmpty(etDistance.getText().toString())) {
                    // A lone dot is first replaced by 0, then values above 999999 are clamped to
                    // 999999.
                    if (etDistance.getText().toString().equals(".")) {
                        etDistance.setText("0");
                    }
                }
                if (!StringUtils.isEmpty(etDistance.getText().toString())) {
                    if (!etDistance.getText().toString().equals("\\.")) {
                        if (Float.parseFloat(etDistance.getText().toString().trim()) > 999999) {
                            etDistance.setText("999999");
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etStep.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Step counts above 999999 are clamped to 999999.
                if (!StringUtils.isEmpty(etStep.getText().toString())) {
                    if (!etStep.getText().toString().equals("\\.")) {
                        if (Float.parseFloat(etStep.getText().toString().trim()) > 999999) {
                            etStep.setText("999999");
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * An empty name, or a duration that is empty or zero, shows a tip dialog and returns without
     * saving; fields left empty keep the record's previous values, so an edit does not clear them.
     */
    public final void save() {
        String name = etSportName.getText().toString().trim();
        String time = etTime.getText().toString();

        if (StringUtils.isEmpty(name)) {
            DialogManager.getInstance().showTipDialogWithAction(this, getString(R.string.sport_add_inputSportTitleTip));
            return;
        }

        if (StringUtils.isEmpty(time) || Integer.parseInt(time) == 0) {
            DialogManager.getInstance().showTipDialogWithAction(this, getString(R.string.sport_add_inputSportTimeTip));
            return;
        }

        WorkoutRecord.setSportName(etSportName.getText().toString().trim());
        WorkoutRecord.setDate(date);

        String cal = etCal.getText().toString();
        if (!StringUtils.isEmpty(cal)) {
            WorkoutRecord.setTotalCalorie(Float.parseFloat(cal));
        }

        try {
            String distance = etDistance.getText().toString();
            if (!StringUtils.isEmpty(distance)) {
                // Commas are stripped first, so grouped input such as 1,234.5 parses as 1234.5.
                distance = distance.replace(",", "");
                if (distance.equals(".")) {
                    distance = "0";
                }
                float distanceData;
                // Distance is always stored in metres; imperial input is in miles, converted by
                // MI_TO_KM then by 1000.
                if (UnitUtils.isImperial()) {
                    // E.g. 2 mi is stored as 2 * 1000 * MI_TO_KM metres; text that fails to parse
                    // lands in the catch, which stores distance 0.
                    distanceData = Float.parseFloat(distance) * 1000 * UnitUtils.MI_TO_KM;
                } else {
                    distanceData = Float.parseFloat(distance) * 1000;
                }
                WorkoutRecord.setTotalDistance(distanceData);
            }
        } catch (Exception e) {
            WorkoutRecord.setTotalDistance(0);
        }

        if (!StringUtils.isEmpty(time)) {
            // Typed minutes are stored as seconds, e.g. 45 becomes 2700.
            WorkoutRecord.setSportTime(Integer.parseInt(time) * 60);
        }

        String step = etStep.getText().toString();
        if (!StringUtils.isEmpty(step)) {
            WorkoutRecord.setTotalSteps(Integer.parseInt(step));
        }

        String des = etSportDes.getText().toString();
        if (!StringUtils.isEmpty(des)) {
            WorkoutRecord.setSportDes(des);
        }

        // Every record saved here gets type 998, device id PHONE and the current user's id.
        WorkoutRecord.setSportType(998);
        WorkoutRecord.setDeviceId("PHONE");
        WorkoutRecord.setUserId(DataManager.getInstance().getCurrentUserId());
        // A record with a non-null id goes to updateSport, one with a null id to saveSport.
        if (WorkoutRecord.getId() != null && (WorkoutRecord.getId() != 0L || WorkoutRecord.getId() != -1L)) {
            DataManager.getInstance().updateSport(WorkoutRecord);
        } else {
            DataManager.getInstance().saveSport(WorkoutRecord);
        }
        Toast.makeText(this, getString(R.string.toast_success), Toast.LENGTH_SHORT).show();
        // Result code 101 is set only after a successful save; the back icon finishes without it.
        setResult(101);
        finish();
    }

    /**
     * Shows the selected date as month name plus two-digit day; date must be in the format
     * DateUtils.parseDateToMillis accepts.
     */
    public final void initDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(DateUtils.parseDateToMillis(date));
        // Calendar months are zero-based, hence the +1 before getMonthName.
        String month = StringUtils.getMonthName(this, calendar.get(Calendar.MONTH) + 1);
        tvDate.setText(month + " " + DateUtils.formatTwoDigits(calendar.get(Calendar.DAY_OF_MONTH)));
    }

    /**
     * Adds recordTime minutes to the millis of date, e.g. 845 shows as 14:05, and stores that
     * moment on the record as UTC seconds, so each change to date or recordTime must be followed
     * by this call.
     */
    public final void initTime() {
        long startTime = DateUtils.parseDateToMillis(date) + recordTime * 60 * 1000;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startTime);
        tvStartTime.setText(DateUtils.formatTwoDigits(calendar.get(Calendar.HOUR_OF_DAY)) + ":" + DateUtils.formatTwoDigits(calendar.get(Calendar.MINUTE)));
        WorkoutRecord.setStartTime(DateUtils.localToUtc(startTime) / 1000L);
    }

    public final void showDateDialog() {
        Calendar calendar = Calendar.getInstance();
        // The picker opens on today's year, one-based month and day, not on the currently selected
        // date.
        DialogManager.getInstance().showBottomDateDialog(this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH), 0, 1, false);
        DialogManager.getInstance().setListener(new DialogManager.DialogListener() {
            @Override
            public void onDateConfirmed(int year, int month, int day) {
                Log.d(TAG, "onDate:  " + year + " " + month + " " + day);
                // Month and day are zero-padded, e.g. month 3 and day 9 become 03 and 09.
                date = year + "-" + DateUtils.formatTwoDigits(month) + "-" + DateUtils.formatTwoDigits(day);
                // The date label and the record's start time are both redrawn for the new day.
                initDate();
                initTime();
                DialogManager.getInstance().dismissAll();
            }
        });
    }

    public final void showStartTimeDialog() {
        List<String> hours = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            hours.add(DateUtils.formatTwoDigits(i));
        }
        List<String> minutes = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            minutes.add(DateUtils.formatTwoDigits(i));
        }
        Log.d(TAG, "showStartTimeDialog: " + recordTime);
        // The picker is preselected from recordTime, e.g. 845 opens at hour 14 and minute 05.
        DialogManager.getInstance().showBottomDoublePickerDialog(this, hours, minutes, recordTime / 60, recordTime % 60);
        DialogManager.getInstance().setListener(new DialogManager.DialogListener() {
            @Override
            public void onPairConfirmed(int hour, int minute) {
                // The picked hour and minute are folded back into minutes since midnight before
                // the label and record are updated.
                recordTime = hour * 60 + minute;
                initTime();
                DialogManager.getInstance().dismissAll();
            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
        if (v.getId() == R.id.tv_save) {
            save();
        }
        if (v.getId() == R.id.tv_start_time) {
            // Set before the dialog opens, so it stays set even if the dialog is cancelled, and
            // later duration edits stop moving the start time.
            isStartTimeSet = true;
            showStartTimeDialog();
        }
        if (v.getId() == R.id.tv_date) {
            showDateDialog();
        }
    }
}
