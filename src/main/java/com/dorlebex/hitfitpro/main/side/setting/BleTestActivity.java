/*
 * Runs a test screen that picks a device, a BLE name, a firmware version and a project id, then
 * stores them in TestSettings. showDialog opens a bottom single-choice list, and its type argument
 * decides which field the chosen entry fills. setText shows the current selection. clickSave needs
 * a device and a BLE name, writes all four values and turns the test switch on. clickClose clears
 * the values and turns the switch off.
 */
package com.dorlebex.hitfitpro.main.side.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.boston.fit.R;

import app.theme.debug.TestSettings;
import app.util.DialogManager;
import app.util.StringUtils;
import app.http.api.model.DeviceEntry;

import java.util.ArrayList;
import java.util.List;

public class BleTestActivity extends AppCompatActivity {

    public DeviceEntry selectedDevice;
    public String deviceName = "";
    public String bleName = "";
    /**
     * Defaults for save. clickClose writes "00.00" for firmware but "" for the project id.
     */
    public String firmVersion = "00.00";
    public String projectName = "0000";

    /**
     * When showDialog runs with type 0, this list is indexed with the same position as the
     * options, so the two must line up entry for entry.
     */
    public List<DeviceEntry> deviceList = new ArrayList<>();
    public TextView currentText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ble_test);
        findViewById(R.id.iv_back).setOnClickListener(this::finishActivity);
        currentText = findViewById(R.id.tv_current);
    }

    /**
     * Resets TestSettings to empty names, firmware "00.00", an empty project id and the switch
     * off, whatever was picked on this screen.
     */
    public void clickClose(View view){
        TestSettings.getInstance().setTestDevice("");
        TestSettings.getInstance().setTestBle("");
        TestSettings.getInstance().setTestProjectId("");
        TestSettings.getInstance().setTestFirmware("00.00");
        TestSettings.getInstance().setTestSwitch(false);
        finish();
    }

    public void clickSave(View view){
        // Firmware and project may stay at their defaults; only the device and the BLE name are
        // required.
        if (StringUtils.isEmpty(deviceName)){
            Toast.makeText(this,"No Device",Toast.LENGTH_SHORT).show();
            return;
        }
        if (StringUtils.isEmpty(bleName)){
            Toast.makeText(this,"No ble",Toast.LENGTH_SHORT).show();
            return;
        }

        TestSettings.getInstance().setTestDevice(deviceName);
        TestSettings.getInstance().setTestBle(bleName);
        TestSettings.getInstance().setTestFirmware(firmVersion);
        TestSettings.getInstance().setTestProjectId(projectName);
        TestSettings.getInstance().setTestSwitch(true);
        finish();
    }

    /**
     * Shows a toast for a null or empty option list instead of opening the dialog.
     */
    public void showDialog(List<String> options,int type){
        if (options == null || options.size() == 0){
            Toast.makeText(this,"No Data",Toast.LENGTH_SHORT).show();
            return;
        }
        DialogManager.getInstance().showBottomSingleDialog(this,options,0);
        DialogManager.getInstance().setListener(new DialogManager.DialogListener() {
            @Override
            public void onConfirm() {
                DialogManager.getInstance().dismissAll();
            }

            @Override
            public void onCancel() {
                DialogManager.getInstance().dismissAll();
            }

            @Override
            public void onSingleValueChanged(int position) {
                // Type 0 sets the device name and the device entry, and type 1 sets the BLE name
                // with "-000" appended, so "X" becomes "X-000". Type 2 sets the firmware, and any
                // other type sets the project.
                if (type == 0){
                    deviceName = options.get(position);
                    selectedDevice = deviceList.get(position);
                } else if (type == 1){
                    bleName = options.get(position)+"-000";
                } else if (type == 2){
                    firmVersion = options.get(position);
                } else {
                    projectName = options.get(position);
                }
                setText();
            }
        });

    }

    public void setText(){
        // For example: "device:A  ble:X-000  firm:00.00  project:0000".
        String curText = ("device:"+deviceName+"  ble:"+bleName+"  firm:"+firmVersion+"  project:"+projectName);
        currentText.setText(curText);
    }

    private void finishActivity(View view) {
        finish();
    }
}
