/*
 * Builds view animations that keep their final state after finishing: an 800 ms fade from
 * transparent to opaque, and a 3000 ms translation shaped by the platform cycle interpolator.
 */
package app.util;

import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class AnimationFactory {

    public Animation createFadeIn() {
        AlphaAnimation anim = new AlphaAnimation(0, 1);
        anim.setDuration(800);
        anim.setFillAfter(true);
        return anim;
    }

    public Animation createTranslate(Context context, float fromX, float toX, float fromY,
                                     float toY) {
        // The float constructor takes absolute pixel offsets, not fractions of the view size.
        TranslateAnimation anim = new TranslateAnimation(fromX, toX, fromY, toY);
        anim.setDuration(3000);
        anim.setInterpolator(context, android.R.anim.cycle_interpolator);
        anim.setFillAfter(true);
        return anim;
    }

}
