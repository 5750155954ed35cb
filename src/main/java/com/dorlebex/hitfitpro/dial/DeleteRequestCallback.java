/*
 * Finishes a server-side history delete started by DeleteConfirmListener, reading the activity,
 * the dial and the grid position back through that listener.
 */
package com.dorlebex.hitfitpro.dial;

import android.widget.Toast;

import com.boston.fit.R;

import app.dial.manager.PushCacheManager;
import app.http.HttpRequester;

    public class DeleteRequestCallback implements HttpRequester.ResultCallback  {
            public final DeleteConfirmListener confirmListener;
            public DeleteRequestCallback(DeleteConfirmListener confirmListener) {
            this.confirmListener = confirmListener;
            }

            @Override
            public <T> void onError(T data) {
            confirmListener.gridCallback.activity.dismissLoadDialog();
            // On failure the loading dialog closes and a toast is shown; the dial stays in both
            // the list and the cache.
            Toast.makeText(confirmListener.gridCallback.activity, confirmListener.gridCallback.activity.getString(R.string.toast_fail), Toast.LENGTH_SHORT).show();
            }

            @Override
            public <T> void onSuccess(T data) {
            // Exceptions from any of these steps are printed and swallowed; one failure stops the
            // later steps but never leaves the callback.
            try {
            confirmListener.gridCallback.activity.dismissLoadDialog();
            PushCacheManager.getInstance().removeRecord(confirmListener.dial);
            confirmListener.gridCallback.activity.historyList.remove(confirmListener.position);
            confirmListener.gridCallback.activity.adapter.setSelectedPosition(-1);
            } catch (Exception e) {
            e.printStackTrace();
            }
            }
            }
