/*
 * Handles the answer to the delete-confirmation dialog for one history dial. It removes the dial
 * from the push cache and from the activity's historyList, either at once or, through
 * DeleteRequestCallback, after a server delete.
 */
package com.dorlebex.hitfitpro.dial;

import app.dial.manager.PushCacheManager;
import app.http.api.model.DialInfo;
import app.util.DialogManager;
import app.watchface.DialAIApi;

    public class DeleteConfirmListener implements DialogManager.DialogListener {
            public final HistoryGridCallback gridCallback;
            public final DialInfo dial;
            public final int position;

            public DeleteConfirmListener(HistoryGridCallback gridCallback, DialInfo dial, int position) {
            this.gridCallback = gridCallback;
            this.dial = dial;
            this.position = position;
            }

            @Override
            public void onConfirm() {
            DialogManager.getInstance().dismissAll();
            // A nonzero history id means the server holds the record, so removal waits for the
            // request to finish; a zero id exists only locally and is removed straight away.
            if (dial.getHistory() != 0) {
            gridCallback.activity.showLoadingDialog();
            DialAIApi api = new DialAIApi();
            api.delHistory(dial.getHistory(), new DeleteRequestCallback(this));
            } else {
            PushCacheManager.getInstance().removeRecord(dial);
            gridCallback.activity.historyList.remove(position);
            gridCallback.activity.adapter.setSelectedPosition(-1);
            }

            }

            @Override
            public void onCancel() {
            DialogManager.getInstance().dismissAll();
            }

            }
