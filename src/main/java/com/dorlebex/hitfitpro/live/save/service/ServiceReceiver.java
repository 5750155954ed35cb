/*
 * Receives the broadcasts it is registered for and ignores them, since onReceive has an empty
 * body.
 */
package com.dorlebex.hitfitpro.live.save.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ServiceReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
