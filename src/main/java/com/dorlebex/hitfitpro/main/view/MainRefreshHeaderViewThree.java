package com.dorlebex.hitfitpro.main.view;

import android.content.Context;

import com.boston.fit.R;

/**
 * The pull-to-sync header of the style THREE, FOUR and FIVE home pages: the same views as
 * MainRefreshHeaderViewOne in a 129dp header, with texts in the theme's text colour.
 */
public class MainRefreshHeaderViewThree extends MainRefreshHeaderViewOne {

    public MainRefreshHeaderViewThree(Context context) {
        // Its layout must carry the same ids as the ONE layout, because the parent looks them up.
        super(context, R.layout.view_refresh_header_three, R.color.theme_text_color);
    }
}
