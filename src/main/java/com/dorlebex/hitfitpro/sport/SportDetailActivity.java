/*
 * Shows one recorded workout: a summary card, pace, heart-rate, altitude and stride charts, and
 * the route on a Google map behind a draggable content panel. onCreate binds the views and calls
 * loadDetail, which builds the data map off the main thread and sends it as message 1002 to
 * messageHandler. bindSportData then fills every card and calls initMap, which draws the route
 * once the map is ready. Touches drive the panel's Y position through dispatchTouchEvent, and
 * fling steps arrive as message 1001, handled by moveContentPanel. Both paths share
 * currentTranslationY and clamp it between minTranslationY and maxTranslationYValue.
 */
package com.dorlebex.hitfitpro.sport;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.boston.fit.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.sport.view.SportAltitudeView;
import com.dorlebex.hitfitpro.sport.view.SportStrideView;

import app.constant.PrefKeys;
import app.data.DataManager;
import app.db.entity.UserInfo;
import app.util2.DisplayUtils;
import app.sport.tag.PaceListAdapter;
import app.sport.tag.ProgressAnimator;
import app.sport.detail.SportDataBuilder;
import app.sport.item.IntBox;
import app.sport.item.IntValue;
import app.sport.item.SportType;
import app.util.DateUtils;
import app.util.ShapeFactory;
import app.util.StringUtils;
import app.util.UnitUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import skin.support.content.res.SkinCompatResources;

public class SportDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Session id from the intent's PrefKeys.SPORT_ID extra, 0 when absent; passed to
     * SportDataBuilder.getSportDetail.
     */
    public long sportId;

    public ImageView backButton;

    public ImageView shareButton;

    public ImageView navigationButton;

    public FrameLayout mapContent;

    public TextView titleView;

    public TextView topValueView;

    public TextView topUnitView;

    public TextView bottomLeftView;

    public TextView bottomUnitLeftView;

    public TextView bottomLeftUnitView;

    public TextView bottomCenterView;

    public TextView bottomCenterUnitView;

    public TextView bottomRightView;

    public TextView bottomRightUnitView;

    /**
     * 心率数据
     */
    public TextView maxHeartRateView;

    public TextView minHeartRateView;

    public TextView avgHeartRateView;

    public TextView soothingIconView;

    public TextView fatBurningIconView;

    public TextView warmUpIconView;

    public TextView cardIconView;

    public TextView staminaIconView;

    public TextView anaerobicIconView;

    public TextView soothingValueView;

    public TextView warmUpValueView;

    public TextView fatBurningValueView;

    public TextView cardValueView;

    public TextView staminaValueView;

    public TextView anaerobicValueView;

    /**
     * 配速
     */
    //配速单位
    public TextView textUnitView;

    //平均配速
    public TextView avgPaceView;

    //最快配速
    public TextView fastPaceView;

    public RecyclerView paceRecyclerView;

    public PaceListAdapter paceAdapter;

    public TextView riseValueView;

    public TextView fallValueView;

    public TextView altitudeUnitView;

    public SportAltitudeView altitudeView;

    /**
     * 步幅
     */
    public TextView maxStrideView;

    public TextView avgStrideView;

    public SportStrideView strideView;

    /**
     * 头像
     */
    public ImageView avatarView;

    public ConstraintLayout totalLayout;

    public ConstraintLayout paceLayout;

    public ConstraintLayout strideLayout;

    public ConstraintLayout altitudeLayout;

    public ConstraintLayout heartLayout;

    public LinearLayout contentLayout;

    public GoogleMap googleMap;

    public SportDataBuilder detailLoader;

    public int sportType;

    public boolean dragging = false;

    /**
     * Smallest Y (highest position) the content panel may take; recomputed by updateContentHeight
     * on each ACTION_DOWN, so -2000 only applies before the first touch.
     */
    public int minTranslationY = -2000;

    /**
     *最大高度
     */
    public float maxTranslationYValue = 1400;

    /**
     * Panel Y committed at the end of the last gesture or fling step; during a drag the shown Y is
     * this value minus the finger's offset.
     */
    public float currentTranslationY;

    /**
     * Raw screen Y of the finger at ACTION_DOWN; every later offset in the gesture is measured
     * from it.
     */
    public float touchDownRawY;

    /**
     * 推动工具
     */
    public ProgressAnimator flingHelper;

    public VelocityTracker velocityTracker;

    /**
     * Last vertical speed in pixels per second, capped at 10000 by updateVelocity and handed to
     * flingHelper on release.
     */
    public int velocity;

    /**
     * Taken from the "SPORT_DATA" intent extra; when false, the map and navigation button are
     * hidden and the altitude card is not shown.
     */
    public boolean gpsAvailable;

    /**
     * Runs on the main looper, so both message kinds may be posted from other threads and still
     * touch views safely. 1001 carries a Float offset for the panel; 1002 carries the detail Map
     * built in loadDetail.
     */
    public Handler messageHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1001:

                    moveContentPanel(msg);
                    break;
                case 1002:

                    bindSportData(msg);
                    break;
            }
        }
    };

    public SupportMapFragment mapFragment;

    /**
     * Route points from the detail map's "LatLngList" entry; replaced in bindSportData and read by
     * moveCameraToStart and drawPolyline.
     */
    public List<LatLng> latLngList = new ArrayList<>();

    /**
     * Guards the GPS branch of onWindowFocusChanged so the panel's start position is set only on
     * the first focus gain.
     */
    public boolean layoutInitialized = false;

    /**
     * Intercepts every touch before any child sees it, so the panel can be dragged from anywhere
     * on screen. The event is still passed on through super, so buttons and the map keep receiving
     * touches.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // On ACTION_DOWN the panel height and the upper limit are recomputed, any running
                // fling is reset, and a fresh velocity tracker is started.
                touchDownRawY = event.getRawY();
                updateContentHeight();
                flingHelper.reset();
                Log.d("dorlebex_temp_", "" + maxTranslationYValue);
                initVelocity(event);
                break;
            // Cancel is treated like a release: the drag offset is committed and a fling starts
            // with the last measured speed.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:

                releaseVelocity();
                dragging = false;
                //结束后偏移
                float offset = touchDownRawY - event.getRawY();
                // The offset is committed only when the finger is still below the panel's new top
                // edge; in the example 1300 > 1200, so 1200 is stored.
                if (event.getRawY() > currentTranslationY - offset) {
                    currentTranslationY = currentTranslationY - offset;
                }
                Log.d("dorlebex_temp_", "dispatchTouchEvent: " + velocity);
                flingHelper.start(velocity);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    updateVelocity(event);
                }
                // The panel follows the finger only while the new Y lies strictly between the two
                // limits and the finger stays below the panel's top edge; otherwise the panel
                // keeps its last position for this move event.
                offset = touchDownRawY - event.getRawY();
                if ((currentTranslationY - offset) < maxTranslationYValue
                        && (currentTranslationY - offset) > minTranslationY) {

                    if (event.getRawY() > currentTranslationY - offset) {

                        if ((currentTranslationY - offset) > maxTranslationYValue) {

                            contentLayout.setY(maxTranslationYValue);
                        } else if ((currentTranslationY - offset) < minTranslationY) {

                            contentLayout.setY(minTranslationY);
                        } else {
                            contentLayout.setY(currentTranslationY - offset);
                        }
                    }
                }
            // ACTION_MOVE has no break and falls into this empty default, which does nothing more.
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    public boolean hasGps() {
        return gpsAvailable;
    }

    /**
     * True only when Google Play services report SUCCESS; the route is drawn only in that case.
     */
    public boolean isGooglePlayServiceAvailable() {
        return (GooglePlayServicesUtil.isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS);
    }

    /**
     * 刷新滑动速率
     */
    public final void updateVelocity(MotionEvent event) {
        Log.d("tempcan", "addVelocityMovement: " + event.getRawY() + " " + dragging);
        if (velocityTracker != null) {
            // Speed is taken in pixels per 1000 ms and capped at 10000. It is read before this
            // event is added, so it reflects the movements up to the previous event.
            velocityTracker.computeCurrentVelocity(1000, 10000);
            velocity = (int) velocityTracker.getYVelocity();
            velocityTracker.addMovement(event);
        }
    }

    /**
     * Centers the map on the first route point at zoom level 15; does nothing when the map is not
     * ready or the route is empty.
     */
    public final void moveCameraToStart() {
        if (googleMap == null) {
            return;
        }
        if (latLngList != null && latLngList.size() > 0) {
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLngList.get(0), (float) 15));
        }
    }


    /**
     * Fills every card from the Map built by SportDataBuilder. The casts unbox fixed keys, so the
     * map must hold each key with the matching boxed type (for example a Float under "avgPace", a
     * Long under "MaxPer"); a missing or differently typed entry throws here. Pace, stride and
     * altitude cards appear only for the supported types, altitude also needs gpsAvailable.
     */
    public final void bindSportData(Message msg) {

        Map map = (Map) msg.obj;
        topValueView.setText(String.valueOf(map.get("top")));
        topUnitView.setText(String.valueOf(map.get("topUnit")));

        bottomLeftView.setText(String.valueOf(map.get("left")));
        bottomLeftUnitView.setText(String.valueOf(map.get("leftUnit")));

        bottomCenterView.setText(String.valueOf(map.get("center")));
        bottomCenterUnitView.setText(String.valueOf(map.get("centerUnit")));

        bottomRightView.setText(String.valueOf(map.get("right")));
        bottomRightUnitView.setText(String.valueOf(map.get("rightUnit")));

        if (isSupportedSportType(sportType)) {
            bottomCenterView.setVisibility(View.VISIBLE);
            bottomCenterUnitView.setVisibility(View.VISIBLE);
            bottomRightView.setVisibility(View.VISIBLE);
            bottomRightUnitView.setVisibility(View.VISIBLE);
        } else {
            bottomCenterView.setVisibility(View.GONE);
            bottomCenterUnitView.setVisibility(View.GONE);
            bottomRightView.setVisibility(View.GONE);
            bottomRightUnitView.setVisibility(View.GONE);
        }

        if (isSupportedSportType(sportType)) {
            paceLayout.setVisibility(View.VISIBLE);
            textUnitView.setText(UnitUtils.getPaceUnit());
            avgPaceView.setText(String.valueOf(map.get("avgPaceText")));
            fastPaceView.setText(String.valueOf(map.get("fastPaceText")));

            List paceModelList = (List) map.get("paceList");
            // A fresh adapter is built on each bind, using the last partial kilometer fraction,
            // the largest value from "MaxPer", the total time and average pace, and the scale from
            // "paceFactor".
            paceAdapter = new PaceListAdapter(this, paceModelList, (float) map.get("LastPercentKm"));
            paceAdapter.setUnit((long) map.get("MaxPer"));
            paceAdapter.setTotals((int) map.get("sportTime"), (float) map.get("avgPace"));
            paceAdapter.setScale((float) map.get("paceFactor"));
            paceRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            paceRecyclerView.setAdapter(paceAdapter);
            // Rows are not interactive. The list gets a fixed height of 30 dp per row so all rows
            // show inside the scrolling panel; for example, 5 rows give 150 dp. An empty list
            // keeps the height from the layout.
            paceRecyclerView.setEnabled(false);
            if (paceModelList.size() > 0) {
                ConstraintLayout.LayoutParams paceParam = (ConstraintLayout.LayoutParams) paceRecyclerView.getLayoutParams();
                paceParam.height = paceModelList.size() * DisplayUtils.dp2px(30, this);
                paceRecyclerView.setLayoutParams(paceParam);
            }
        } else {
            paceLayout.setVisibility(View.GONE);
        }

        //心率
        maxHeartRateView.setText(String.valueOf(map.get("maxHeartRate")));
        minHeartRateView.setText(String.valueOf(map.get("minHeartRate")));
        avgHeartRateView.setText(String.valueOf(map.get("avgHeartRate")));
        // Each zone gets a colored badge with a 4 dp radius from the skin-aware color resources,
        // so the colors follow the active skin.
        soothingIconView.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(4, this), 1, 0,
                SkinCompatResources.getColor(this, R.color.heart_soothing_color)));
        warmUpIconView.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(4, this), 1, 0,
                SkinCompatResources.getColor(this, R.color.heart_warm_color)));
        fatBurningIconView.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(4, this), 1, 0,
                SkinCompatResources.getColor(this, R.color.heart_Fat_color)));
        cardIconView.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(4, this), 1, 0,
                SkinCompatResources.getColor(this, R.color.heart_card_color)));
        staminaIconView.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(4, this), 1, 0,
                SkinCompatResources.getColor(this, R.color.heart_stamina_color)));
        anaerobicIconView.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(4, this), 1, 0,
                SkinCompatResources.getColor(this, R.color.heart_anaerobic_color)));

        // The zone keys run in reverse: heartZone6 fills the soothing row and heartZone1 the
        // anaerobic row.
        soothingValueView.setText(String.valueOf(map.get("heartZone6")));
        warmUpValueView.setText(String.valueOf(map.get("heartZone5")));
        fatBurningValueView.setText(String.valueOf(map.get("heartZone4")));
        cardValueView.setText(String.valueOf(map.get("heartZone3")));
        staminaValueView.setText(String.valueOf(map.get("heartZone2")));
        anaerobicValueView.setText(String.valueOf(map.get("heartZone1")));

        //循迹
        if (isSupportedSportType(sportType) && gpsAvailable) {

            altitudeLayout.setVisibility(View.VISIBLE);

            riseValueView.setText(String.valueOf(map.get("altitudeRise")));
            fallValueView.setText(String.valueOf(map.get("altitudeFall")));
            altitudeUnitView.setText(String.valueOf(map.get("altitudeUnit")));
            float maxY = (float) map.get("altitudeMax");
            float minY = (float) map.get("altitudeMin");
            long startTime = (long) map.get("altitudeStartTime");
            long endTime = (long) map.get("altitudeEndTime");
            // Padding the axis by 20 percent above and below keeps the curve off the chart's
            // edges. Example: max 100 and min 50 become 120 and 40, giving labels 120, 93, 66 and
            // 40 after truncation to int.
            maxY = maxY * 1.2f;
            minY = minY * 0.8f;
            //设置高度Y参数
            List<String> altitudeY = new ArrayList<>();
            altitudeY.add("" + (int) maxY);
            altitudeY.add("" + (int) (minY + (maxY - minY) / 3 * 2));
            altitudeY.add("" + (int) (minY + (maxY - minY) / 3));
            altitudeY.add("" + (int) minY);
            altitudeView.setTextList(altitudeY);
            altitudeView.setDataList((List<IntValue>) map.get("altitudeList"));
            Calendar calendar = Calendar.getInstance();
            // Start and end times are in seconds, so they are scaled to milliseconds and reduced
            // to minutes since midnight in the device time zone; 08:30 gives 510. A workout
            // crossing midnight yields an end below its start.
            calendar.setTimeInMillis(startTime * 1000);
            int start = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
            calendar.setTimeInMillis(endTime * 1000);
            int end = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
            altitudeView.setYRange((int) maxY, (int) minY);
            altitudeView.setTimeRange(start, end);
        } else {
            altitudeLayout.setVisibility(View.GONE);
        }

        if (isSupportedSportType(sportType)) {
            strideLayout.setVisibility(View.VISIBLE);

            int maxStrideInt = (int) map.get("strideMax");
            int minStrideInt = (int) map.get("strideMin");
            maxStrideView.setText(String.valueOf(maxStrideInt));
            avgStrideView.setText(String.valueOf(map.get("strideAvg")));
            //设置步幅Y参数
            float maxStride = maxStrideInt * 1.2f;
            float minStride = minStrideInt * 0.8f;
            List<String> strideY = new ArrayList<>();
            strideY.add("" + (int) maxStride);
            strideY.add("" + (int) (minStride + (maxStride - minStride) / 3 * 2));
            strideY.add("" + (int) (minStride + (maxStride - minStride) / 3));
            strideY.add("" + (int) minStride);
            strideView.setTextList(strideY);
            strideView.setDataList((List<IntBox>) map.get("strideList"));
            strideView.setRange((int) maxStride, (int) minStride);
            // The time axis runs from 00:00 to the workout length formatted from "sportTime".
            strideView.setLabels("00:00", DateUtils.formatDuration((int) map.get("sportTime")));
        } else {
            strideLayout.setVisibility(View.GONE);
        }

        // The route is stored before initMap so the map-ready callback finds the points; when the
        // map already exists, initMap does nothing and the route is not redrawn.
        latLngList = (List<LatLng>) map.get("LatLngList");
        initMap();

    }

    /**
     * Clears the map, recenters on the first point and draws the route in the theme color, 6 dp
     * wide, only when there are at least two points. Any exception from the map is caught and
     * printed, so a failed draw leaves the map without a route.
     */
    public final void drawPolyline(List<LatLng> latLngList) {
        try {
            googleMap.clear();
            moveCameraToStart();
            if (latLngList.size() > 1) {
                googleMap.addPolyline(new PolylineOptions()
                        .addAll(latLngList)
                        .color(getResources().getColor(R.color.theme_color))
                        .width(DisplayUtils.dp2px(6, this))
                        .zIndex(1));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Back closes the screen; the navigation button recenters the map on the route's start.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_navigation:
                moveCameraToStart();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_sport_detail);

        // Detail id, GPS flag and sport type all come from the launching intent, with 0, false and
        // 0 as defaults.
        sportId = getIntent().getLongExtra(PrefKeys.SPORT_ID, 0);
        shareButton = findViewByIds(R.id.iv_share);
        titleView = findViewByIds(R.id.tv_title);
        navigationButton = findViewByIds(R.id.iv_navigation);
        totalLayout = findViewByIds(R.id.layout_total);
        paceLayout = findViewByIds(R.id.layout_pace);
        strideLayout = findViewByIds(R.id.layout_stride);
        altitudeLayout = findViewByIds(R.id.layout_altitude);
        heartLayout = findViewByIds(R.id.layout_heart);
        contentLayout = findViewByIds(R.id.layout_content);
        mapContent = findViewByIds(R.id.map_content);
        backButton = findViewByIds(R.id.iv_back);
        backButton.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
        backButton.setOnClickListener(this);
        navigationButton.setOnClickListener(this);

        detailLoader = new SportDataBuilder();

        gpsAvailable = getIntent().getBooleanExtra("SPORT_DATA", false);
        //运动项目
        sportType = getIntent().getIntExtra("SPORT_TYPE", 0);
        /**
         * 头部数据
         */
        topValueView = findViewByIds(R.id.tv_top);
        topUnitView = findViewByIds(R.id.tv_top_unit);
        bottomLeftView = findViewByIds(R.id.tv_bottom_left);
        bottomLeftUnitView = findViewByIds(R.id.tv_bottom_left_unit);
        bottomCenterView = findViewByIds(R.id.tv_bottom_center);
        bottomCenterUnitView = findViewByIds(R.id.tv_bottom_center_unit);
        bottomRightView = findViewByIds(R.id.tv_bottom_right);
        bottomRightUnitView = findViewByIds(R.id.tv_bottom_right_unit);

        avatarView = findViewByIds(R.id.iv_icon);
        TextView iconView = findViewByIds(R.id.tv_icon);
        textUnitView = findViewByIds(R.id.tv_text_unit);

        /**
         * 配速初始化
         */
        avgPaceView = findViewByIds(R.id.tv_avg_value);
        fastPaceView = findViewByIds(R.id.tv_fast_value);
        bottomUnitLeftView = findViewByIds(R.id.tv_bottom_unit_left);

        paceRecyclerView = findViewByIds(R.id.recycler_view_pace);

        /**
         * heart
         */
        maxHeartRateView = findViewByIds(R.id.tv_high_value);
        minHeartRateView = findViewByIds(R.id.tv_low_value);
        avgHeartRateView = findViewByIds(R.id.tv_avg_heart_value);
        soothingIconView = findViewByIds(R.id.icon_soothing);
        fatBurningIconView = findViewByIds(R.id.icon_fat_burning);
        warmUpIconView = findViewByIds(R.id.icon_warm_up);
        cardIconView = findViewByIds(R.id.icon_card);
        staminaIconView = findViewByIds(R.id.icon_stamina);
        anaerobicIconView = findViewByIds(R.id.icon_anaerobic);

        soothingValueView = findViewByIds(R.id.tv_soothing_value);
        warmUpValueView = findViewByIds(R.id.tv_warm_up_value);
        fatBurningValueView = findViewByIds(R.id.tv_fat_burning_value);
        cardValueView = findViewByIds(R.id.tv_card_value);
        staminaValueView = findViewByIds(R.id.tv_stamina_value);
        anaerobicValueView = findViewByIds(R.id.tv_anaerobic_value);


        /**
         * altitude
         */
        riseValueView = findViewByIds(R.id.tv_rise_value);
        fallValueView = findViewByIds(R.id.tv_fall_value);
        altitudeUnitView = findViewByIds(R.id.tv_altitude_unit);
        altitudeView = findViewByIds(R.id.view_altitude);

        /**
         * stride
         */
        TextView unitView = findViewByIds(R.id.tv_stride_unit);
        maxStrideView = findViewByIds(R.id.tv_max_value);
        avgStrideView = findViewByIds(R.id.tv_avg_stride_value);
        strideView = findViewByIds(R.id.view_stride);


        // Share and navigation buttons and all five cards get the same 1 dp outline and 10 dp
        // corner shape in skin colors; only the third argument differs, 1 for the buttons and 0
        // for the cards.
        shareButton.setBackground(ShapeFactory.createShape(DisplayUtils.dp2px(1, this), DisplayUtils.dp2px(10, this), 1,
                SkinCompatResources.getColor(this, R.color.theme_text_color5),
                SkinCompatResources.getColor(this, R.color.theme_bg_color)));

        navigationButton.setBackground(ShapeFactory.createShape(DisplayUtils.dp2px(1, this), DisplayUtils.dp2px(10, this), 1,
                SkinCompatResources.getColor(this, R.color.theme_text_color5),
                SkinCompatResources.getColor(this, R.color.theme_bg_color)));

        totalLayout.setBackground(ShapeFactory.createShape(DisplayUtils.dp2px(1, this), DisplayUtils.dp2px(10, this), 0,
                SkinCompatResources.getColor(this, R.color.theme_text_color5),
                SkinCompatResources.getColor(this, R.color.theme_bg_color)));

        paceLayout.setBackground(ShapeFactory.createShape(DisplayUtils.dp2px(1, this), DisplayUtils.dp2px(10, this), 0,
                SkinCompatResources.getColor(this, R.color.theme_text_color5),
                SkinCompatResources.getColor(this, R.color.theme_bg_color)));

        heartLayout.setBackground(ShapeFactory.createShape(DisplayUtils.dp2px(1, this), DisplayUtils.dp2px(10, this), 0,
                SkinCompatResources.getColor(this, R.color.theme_text_color5),
                SkinCompatResources.getColor(this, R.color.theme_bg_color)));

        altitudeLayout.setBackground(ShapeFactory.createShape(DisplayUtils.dp2px(1, this), DisplayUtils.dp2px(10, this), 0,
                SkinCompatResources.getColor(this, R.color.theme_text_color5),
                SkinCompatResources.getColor(this, R.color.theme_bg_color)));

        strideLayout.setBackground(ShapeFactory.createShape(DisplayUtils.dp2px(1, this), DisplayUtils.dp2px(10, this), 0,
                SkinCompatResources.getColor(this, R.color.theme_text_color5),
                SkinCompatResources.getColor(this, R.color.theme_bg_color)));

        // flingHelper is given messageHandler; message 1001 carries a Float step that
        // moveContentPanel adds to the panel position.
        flingHelper = new ProgressAnimator(messageHandler);
        // Returning true consumes touches that land on the panel, so they do not go on to views
        // beneath it; dragging is handled earlier in dispatchTouchEvent.
        contentLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        titleView.setText(StringUtils.getSportName(sportType));
        // loadDetail runs last because the data callback writes into the views bound above.
        loadDetail();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the map makes moveCameraToStart return early if a click or callback arrives
        // after destruction.
        googleMap = null;
    }

    /**
     * Window focus is the first point where view heights are measured, so the panel's resting
     * position is set here.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus) {
            if (hasGps()) {
                if (!layoutInitialized) {
                    // With GPS, the panel's lowest Y is the screen height minus the summary card's
                    // height, so only that card shows over the map at first. Example: a 2000 px
                    // screen and a 400 px card place the panel at 1600.
                    int topHeight = totalLayout.getHeight();
                    layoutInitialized = true;
                    WindowManager manager = (WindowManager) (getSystemService(Context.WINDOW_SERVICE));
                    Display display = manager.getDefaultDisplay();
                    maxTranslationYValue = display.getHeight() - topHeight;
                    currentTranslationY = maxTranslationYValue;
                    contentLayout.setY(maxTranslationYValue);
                }
            } else {
                // Without GPS there is no map to reveal: map and navigation button are hidden and
                // the panel rests 110 dp from the top. This branch runs on every focus gain.
                mapContent.setVisibility(View.GONE);
                navigationButton.setVisibility(View.GONE);
                maxTranslationYValue = DisplayUtils.dp2px(110, this);
                currentTranslationY = maxTranslationYValue;
                contentLayout.setY(maxTranslationYValue);
            }
        }
    }

    /**
     * True for exactly six types: walk, run, hike, treadmill, indoor run and trail run. These
     * types show the pace, stride and altitude cards and all three bottom summary values.
     */
    public boolean isSupportedSportType(int type) {
        SportType sportType = SportType.valueOf(type);
        switch (sportType) {
            case WALK:
            case RUN:
            case HIKE:
            case TREADMILL:
            case RUN_INDOOR:
            case TRAIL_RUN:
                return true;
            default:
                return false;
        }
    }

    /**
     * 加载详细数据
     */
    public final void loadDetail() {

        //加载头像
        loadUserIcon();

        //加载主要数据
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map map = detailLoader.getSportDetail(sportId);
                Message msg = Message.obtain();
                msg.what = 1002;
                msg.obj = map;
                messageHandler.sendMessage(msg);
            }
        }).start();
        // Runs right away on the UI thread, before the background load finishes.
        bottomUnitLeftView.setText(UnitUtils.getLongDistanceUnit());

    }

    /**
     * Sizes the panel to hold every visible card plus 40 dp, and at least the screen height minus
     * 110 dp. minTranslationY then lets the panel rise until its bottom meets the screen's bottom.
     * Example: screen 2000 px, cards 2600 px plus 120 px gives 2720 px and a limit of -720.
     */
    public final void updateContentHeight() {

        //获取高度
        int topHeight = totalLayout.getHeight();
        int paceHeight = paceLayout.getHeight();
        int heartHeight = heartLayout.getHeight();
        int strideHeight = strideLayout.getHeight();
        int altitudeHeight = altitudeLayout.getHeight();

        // Cards hidden for unsupported types are counted as zero height.
        if (!isSupportedSportType(sportType)) {
            paceHeight = 0;
            strideHeight = 0;
            altitudeHeight = 0;
        }

        WindowManager manager = (WindowManager) (getSystemService(Context.WINDOW_SERVICE));

        Display display = manager.getDefaultDisplay();

        int maxHeight = display.getHeight();
        int height = topHeight + paceHeight + heartHeight + strideHeight + altitudeHeight + DisplayUtils.dp2px(40, this);

        if (height < (maxHeight - DisplayUtils.dp2px(110, this))) {
            height = maxHeight - DisplayUtils.dp2px(110, this);
        }
        Log.d(TAG, "initHeight: " + height);
        FrameLayout.LayoutParams contentParams = (FrameLayout.LayoutParams) contentLayout.getLayoutParams();
        contentParams.height = height;
        contentParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        contentLayout.setLayoutParams(contentParams);
        minTranslationY = -height + maxHeight;
    }

    /**
     * Uses the current user's icon URL when set, loaded through Glide with a circular crop over a
     * transparent background; an empty URL or a failed load shows the default avatar.
     */
    public final void loadUserIcon() {
        UserInfo userInfo = DataManager.getInstance().getCurrentUser();
        if (TextUtils.isEmpty(userInfo.getIconUrl())) {
            showDefaultAvatar(userInfo);
        } else {
            avatarView.setBackgroundColor(getResources().getColor(R.color.translate));
            RequestOptions sharedOptions = RequestOptions.bitmapTransform(new CircleCrop());

            Glide.with(this)
                    .load(userInfo.getIconUrl())
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model,
                                Target<Drawable> target, boolean isFirstResource) {
                            showDefaultAvatar(userInfo);
                            // Returning false in both callbacks lets Glide finish its usual
                            // handling of the target after the listener runs.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model,
                                Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .apply(sharedOptions)
                    .into(avatarView);
        }
    }

    /**
     * 初始化运速率
     *
     * @param event
     */
    public final void initVelocity(MotionEvent event) {
        Log.d("tempcan", "initVelocity: " + event.getRawY() + " " + dragging);

        velocity = 0;
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        } else {
            velocityTracker.clear();
        }

        velocityTracker.addMovement(event);
    }

    /**
     * Adds one fling step to the panel position and clamps it to the limits. Example: at 1500 with
     * max 1600, a step of +200 stops at 1600.
     */
    public final void moveContentPanel(Message msg) {
        currentTranslationY = currentTranslationY + (float) msg.obj;
        if (currentTranslationY > maxTranslationYValue) {
            currentTranslationY = maxTranslationYValue;
        }

        if (currentTranslationY < minTranslationY) {
            currentTranslationY = minTranslationY;
        }

        contentLayout.setY(currentTranslationY);
    }

    public final void showDefaultAvatar(UserInfo userInfo) {
        // A true gender flag selects personal_icon, false selects personal_icon_female.
        if (userInfo.isGender()) {
            avatarView.setImageResource(R.drawable.personal_icon);
        } else {
            avatarView.setImageResource(R.drawable.personal_icon_female);
        }
    }

    /**
     * Returns the tracker to the system and nulls it, so the next ACTION_DOWN obtains a new one
     * and updateVelocity skips any moves in between.
     */
    public final void releaseVelocity() {
        Log.d("tempcan", "removeVelocity:  " + dragging);
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * Requests the map only once; later calls do nothing after googleMap is set. When the map
     * fragment is missing, no map is set up at all.
     */
    public final void initMap() {

        if (googleMap == null) {

            mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);

            if (mapFragment != null) {
                mapFragment.getMapAsync(new OnMapReadyCallback() {

                    @Override
                    public void onMapReady(GoogleMap map) {
                        googleMap = map;

                        googleMap.setIndoorEnabled(true);

                        // Asks for fine location with request code 1003 if it is missing; the
                        // route is drawn either way.
                        if (ContextCompat.checkSelfPermission(SportDetailActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)
                                != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(SportDetailActivity.this,
                                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                    1003);
                        }

                        // The route is drawn 200 ms after the map is ready, and only when there
                        // are points and Play services are available.
                        messageHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (latLngList != null && latLngList.size() > 0) {
                                    if (isGooglePlayServiceAvailable()) {
                                        drawPolyline(latLngList);
                                    }
                                }
                            }
                        }, 200);
                    }
                });
            }
        }
    }
}
