package com.dorlebex.hitfitpro.main.view;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * The pull-to-sync header of the default home page. It has no content: that page shows the sync
 * state under its date line, so the header has no height, a pull is never held open and always
 * springs back to 0, where the page decides whether to sync.
 */
public class MainRefreshHeaderView extends LinearLayout {

    /**
     * Only a code constructor exists, so this header is created in code, not inflated from XML.
     */
    public MainRefreshHeaderView(Context context) {
        super(context);
    }
}
