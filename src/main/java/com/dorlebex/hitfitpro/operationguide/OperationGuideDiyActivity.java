/*
 * Runs a step-by-step overlay guide, showing one guide layer at a time. onCreate parses the JSON
 * in the intent's "data" extra into a queue of step ids and vertical offsets, then binds and
 * styles each step's views. The init calls must come after parsing because the push layer is
 * placed from pushOffset. Each window focus gain and each "next" tap except the push one pops the
 * queue, shows the matching layer and may post a Counter event with that step's offset. The push
 * step's button sets the FIRST_DEVICE_DIY preference to false, posts Counter(0) and closes the
 * activity.
 */
package com.dorlebex.hitfitpro.operationguide;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;

import app.util2.DisplayUtils;
import app.util.ShapeFactory;
import app.util2.PrefsUtils;
import app.dial.state.Counter;
import app.dial.adapter.ColorAdapter;
import app.dial.adapter.PositionNameAdapter;
import app.dial.manager.DialManager;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import skin.support.content.res.SkinCompatResources;

public class OperationGuideDiyActivity extends BaseActivity implements View.OnClickListener {

    public ConstraintLayout historyGuideLayer,colorGuideLayer,timeGuideLayer,pushGuideLayer,positionGuideLayer;
    public TextView historyNext,historyText,pushNext,pushText,colorNextText,
            colorText,timeText,timeNextText,faceNext,faceText,dialPositionView,pushTitle;
    public ImageView historyImage;
    public View timeLayout,colorLayout;
    /**
     * This is the queue of step ids still to show, in the order 0 face, 1 history, 2 color, 3
     * position, 4 push. showNextGuideStep removes steps from the front.
     */
    public List<Integer> pendingSteps;
    /**
     * Offsets are in pixels, as read from the JSON, and stay 0 when a key is absent. startOffset
     * is the base that every layer except the push one is positioned from.
     */
    public double pushOffset = 0, historyOffset = 0, colorOffset  = 0, positionOffset  = 0, startOffset  = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        isAndroid8 = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operation_guide_diy);
        //初始化视图
        pushGuideLayer = findViewById(R.id.layout_guide_push);
        // All five layers are looked up here because showNextGuideStep hides every one of them on
        // each step.
        positionGuideLayer = findViewById(R.id.layout_guide_position);
        historyGuideLayer = findViewById(R.id.layout_guide_history);
        colorGuideLayer = findViewById(R.id.layout_guide_color);
        timeGuideLayer = findViewById(R.id.layout_guide_time);
        //初始化数据
        pendingSteps = new ArrayList<>();
        //解析状态
        try {
            // Steps are queued in this code order, not the JSON's key order, and "start" only sets
            // the base offset without adding a step. A missing extra or a bad value throws and is
            // caught below, and any steps queued before the failure stay.
            String data =  getIntent().getStringExtra("data");
            JSONObject jb = new JSONObject(data);
            if (jb.has("face")){
               pendingSteps.add(0);
            }
            if (jb.has("start")){
                startOffset = jb.getDouble("start");
            }
            if (jb.has("history")){
                historyOffset = jb.getDouble("history");
                pendingSteps.add(1);
            }
            if (jb.has("color")){
                colorOffset = jb.getDouble("color");
                pendingSteps.add(2);
            }
            if (jb.has("position")){
                positionOffset = jb.getDouble("position");
                pendingSteps.add(3);
            }
            if (jb.has("push")){
                pushOffset = jb.getDouble("push");
                pendingSteps.add(4);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        //表盘
        initFaceGuide();
        //历史记录
        initHistoryGuide();
        //颜色
        initColorGuide();
        //指针位置
        initTimeGuide();
        //推送指南页
        initPushGuide();
    }

    public final void initPushGuide(){
        pushTitle = findViewById(R.id.tv_push);
        pushText = findViewById(R.id.tv_text_push);
        pushNext = findViewById(R.id.tv_next_push);
        pushTitle.setBackground(
                ShapeFactory.createShape(
                        dp2px(2),
                        dp2px(25)
                        ,0,
                        SkinCompatResources.getColor(this,R.color.theme_text_color4),
                        SkinCompatResources.getColor(this,R.color.translate)));
        // The double sum is converted to float. For example, pushOffset 300 at density 2 places
        // the layer at 300 + 152 = 452 px.
        pushGuideLayer.setY(Float.parseFloat(""+(pushOffset + dp2px(76))));
        pushText.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(10, this),0,0, SkinCompatResources.getColor(this,R.color.theme_color)));
        pushNext.setOnClickListener(this);
    }

    public final void initFaceGuide(){
        faceNext =  findViewById(R.id.tv_next_face);
        faceText = findViewById(R.id.tv_text_face);
        dialPositionView = findViewById(R.id.tv_dialPosition);
        dialPositionView.setBackground(ShapeFactory.createShape(
                dp2px(3),
                dp2px(10),
                0,
                SkinCompatResources.getColor(HitFitApplication.getInstance(),R.color.common_text_color_white),
                SkinCompatResources.getColor(HitFitApplication.getInstance(),R.color.theme_text_color)
        ));
        faceText.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(10, this),0,0, SkinCompatResources.getColor(this,R.color.theme_color)));
        faceNext.setOnClickListener(this);
    }

    public final void initHistoryGuide(){
        historyNext =  findViewById(R.id.tv_next_history);
        historyText = findViewById(R.id.tv_text_history);
        historyImage =  findViewById(R.id.iv_history);

        // The 112 × 96 dp size keeps the 280:240 ratio of that screen (both about 1.167), while
        // other screens use a 96 dp square.
        if (DialManager.getInstance().isSquare240x280Screen()){
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) historyImage.getLayoutParams();
            layoutParams.height = dp2px(112);
            layoutParams.width = dp2px(96);
            historyImage.setLayoutParams(layoutParams);
        }else{
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) historyImage.getLayoutParams();
            layoutParams.height = dp2px(96);
            layoutParams.width = dp2px(96);
            historyImage.setLayoutParams(layoutParams);
        }

        if (DialManager.getInstance().isCircularScreen()){
            historyImage.setBackground(ShapeFactory.createShape(
                    dp2px(2),
                    dp2px(10),
                    1,
                    SkinCompatResources.getColor(this,R.color.theme_text_color5),
                    SkinCompatResources.getColor(this,R.color.btn_color_bg)
            ));
        }else{
            historyImage.setBackground(ShapeFactory.createShape(
                    DisplayUtils.dp2px(2, this),
                    DisplayUtils.dp2px(10, this),
                    0,
                    SkinCompatResources.getColor(this,R.color.theme_text_color5),
                    SkinCompatResources.getColor(this,R.color.btn_color_bg)
            ));
        }

        historyText.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(10, this),0,0, SkinCompatResources.getColor(this,R.color.theme_color)));
        historyNext.setOnClickListener(this);
    }

    public final void initColorGuide(){
        colorNextText =  findViewById(R.id.tv_next_color);
        colorText = findViewById(R.id.tv_text_color);
        colorNextText.setOnClickListener(this);
        colorLayout = findViewById(R.id.layout_color);

        List<String> list = new ArrayList<>();
        // These are two fixed sample swatches given as six-digit hex strings.
        list.add("E5E5E5");
        list.add("393939");
        RecyclerView colorRV  = findViewById(R.id.rlv_diyColor);
        ColorAdapter colorAdapter = new ColorAdapter(this,list,null);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        colorRV.setAdapter(colorAdapter);
        colorRV.setLayoutManager(layoutManager);
        colorRV.setItemAnimator(new DefaultItemAnimator());
        colorText.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(10, this),0,0, SkinCompatResources.getColor(this,R.color.theme_color)));
        colorLayout.setBackgroundColor(SkinCompatResources.getColor(this,R.color.theme_bg_color));
    }

    public final void initTimeGuide(){
        timeNextText =  findViewById(R.id.tv_next_time);
        timeText = findViewById(R.id.tv_text_time);
        timeNextText.setOnClickListener(this);
        timeLayout = findViewById(R.id.layout_time);

        RecyclerView rlyPosition = findViewById(R.id.rly_position);
        List<String> chooseList = new ArrayList<>();
        // When isExtGuiWatch is true the list gets four choices, with left and right in place of
        // center.
        if (DialManager.getInstance().isExtGuiWatch()){
            chooseList.add(getString(R.string.dial_set_top));
            chooseList.add(getString(R.string.dial_set_bottom));
            chooseList.add(getString(R.string.dial_set_left));
            chooseList.add(getString(R.string.dial_set_right));
        }else {
            chooseList.add(getString(R.string.dial_set_top));
            chooseList.add(getString(R.string.dial_set_bottom));
            chooseList.add(getString(R.string.dial_set_center));
        }
        PositionNameAdapter positionNameAdapter = new PositionNameAdapter(chooseList,this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rlyPosition.setAdapter(positionNameAdapter);
        rlyPosition.setLayoutManager(layoutManager);
        rlyPosition.setItemAnimator(new DefaultItemAnimator());
        rlyPosition.setItemViewCacheSize(0);
        // Taps on position items are ignored in the guide.
        positionNameAdapter.setOnItemClickListener(new PositionNameAdapter.PositionClickListener() {
            @Override
            public void onItemClick(View view, int position) {

            }
        });

        timeText.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(10, this),0,0, SkinCompatResources.getColor(this,R.color.theme_color)));
        timeLayout.setBackgroundColor(SkinCompatResources.getColor(this,R.color.theme_bg_color));
    }


    @Override
    public void onClick(View v) {
        // Only the push step's button ends the guide; the face, history, color and time buttons
        // all advance to the next queued step.
        if (v.getId() == R.id.tv_next_push){
            // The preference is written before the Counter(0) event is posted and the activity
            // finishes.
            PrefsUtils.putBoolean2(this, "FIRST_DEVICE_DIY",false);
            EventBus.getDefault().post(new Counter(0));
            finish();
        }else{
            showNextGuideStep();
        }
    }

    // 引导期间屏蔽返回键
    @Override
    public void onBackPressed() {
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Each focus gain pops one step. The first gain shows the initial layer, and regaining
        // focus later, such as on returning to the activity, advances again.
        if (hasFocus){
            showNextGuideStep();
        }
    }

    public final void showNextGuideStep(){
        // An empty queue returns without hiding anything, so the last shown layer stays visible.
        if (pendingSteps.size() > 0){
            int index = pendingSteps.remove(0);
            //0表盘指南,1历史指南,2颜色指南,3指针位置指南,4推送指南
            colorGuideLayer.setVisibility(View.INVISIBLE);
            timeGuideLayer.setVisibility(View.INVISIBLE);
            positionGuideLayer.setVisibility(View.INVISIBLE);
            pushGuideLayer.setVisibility(View.INVISIBLE);
            historyGuideLayer.setVisibility(View.INVISIBLE);
            // Step 0 shows positionGuideLayer and step 3 shows timeGuideLayer. Steps 1 to 3 post a
            // Counter with their offset truncated to int, so 512.7 becomes 512, while steps 0 and
            // 4 post none.
            switch (index){
                case 0:
                    positionGuideLayer.setVisibility(View.VISIBLE);
                    // The layer's Y is startOffset minus the inner view's getY() plus 54 dp.
                    // startOffset 400, getY 120 and density 2 give 400 − 120 + 108 = 388 px.
                    positionGuideLayer.setY((float) (startOffset - dialPositionView.getY() + dp2px(54)));
                    break;
                case 1:
                    EventBus.getDefault().post(new Counter((int) historyOffset));
                    historyGuideLayer.setVisibility(View.VISIBLE);
                    //历史记录页
                    historyGuideLayer.setY((float) (startOffset - historyImage.getY() + dp2px(54)));
                    break;
                case 2:
                    //颜色指南
                    EventBus.getDefault().post(new Counter((int) colorOffset));
                    colorGuideLayer.setVisibility(View.VISIBLE);
                    // The color and time layers get no 54 dp margin, unlike the face and history
                    // ones.
                    colorGuideLayer.setY((float) (startOffset - colorLayout.getY()));
                    break;
                case 3:
                    //指针位置
                    EventBus.getDefault().post(new Counter((int) positionOffset));
                    timeGuideLayer.setVisibility(View.VISIBLE);
                    timeGuideLayer.setY((float) (startOffset - timeLayout.getY()));
                    break;
                case 4:
                    // The push layer keeps the Y set in initPushGuide.
                    pushGuideLayer.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * Uses the system display density and rounds to the nearest pixel. For example, 54 dp at
     * density 2.75 is 148.5, plus 0.5 gives 149 px.
     */
    public static int dp2px(float dpValue) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
