/*
 * Shows a one-pixel window in the top-left corner and records its presence in PowerState: mode 1
 * while it exists, mode 0 once it is destroyed. Whenever it resumes while the screen is on, it
 * finishes itself.
 */
package com.dorlebex.hitfitpro.live.save.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import app.power.PowerState;

public class OnePxActivity extends Activity {

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window= getWindow();
        //放在左上角
        WindowManager.LayoutParams params= new WindowManager.LayoutParams();
        // The window is 1 by 1 at x 0, y 0, and the START|TOP gravity below anchors it to the
        // corner, so it covers almost nothing on screen.
        params.width= 1;
        params.height= 1;
        params.x= 0;
        params.y= 0;
        window.setAttributes(params);
        window.setGravity(Gravity.START | Gravity.TOP);
        PowerState.getInstance().setMode(1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PowerState.getInstance().setMode(0);
        Log.d("dorlebex_live", "closeOnePx: ");
    }

    @Override
    public void onResume() {
        super.onResume();

        // Finishing here keeps the activity alive only while PowerState reports the screen off.
        if (PowerState.getInstance().isScreenOn()){
            finish();
        }

    }
}
