/*
 * Shows the sleep music screen, doing nothing more than inflating its layout through the base
 * class's addContentView.
 */
package com.dorlebex.hitfitpro.sleep;

import android.os.Bundle;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.main.base.BaseActivity;

public class SleepMusicActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_sleep_music);
    }
}
