/*
 * Runs three steps on every page each frame. The first resets the page: rotation and scale are
 * cleared, the pivot goes to the top-left corner, the pager's own scroll offset is cancelled, and
 * pages one or more pages away are hidden. Next comes the subclass effect, then an optional extra
 * step. Subclasses can override the two boolean hooks to keep the scroll offset or to turn off the
 * fade.
 */
package app.ui.banner.transform;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public abstract class BasePageTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View view, float position) {
        applyBaseTransform(view, position);
        applyTransform(view, position);
        applyExtraTransform(view, position);
    }

    public void applyExtraTransform(View view, float position) {//do nothing.
    }

    public abstract void applyTransform(View page, float position);

    public void applyBaseTransform(View view, float position) {
        float width = view.getWidth();
        float height = view.getHeight();

        //rotation
        view.setRotationX(0.0f);
        view.setRotationY(0.0f);
        view.setRotation(0.0f);

        //scale
        view.setScaleX(1.0f);
        view.setScaleY(1.0f);
        // The pivot goes back to the corner here; subclasses that scale about the centre must set
        // it again.
        view.setPivotX(0);
        view.setPivotY(0);

        //translation
        view.setTranslationX(isTranslationFixed() ? 0 : -width * position);
        view.setTranslationY(0);

        //alpha
        if (isAlphaFadeEnabled()) {
            // Once the page is a full page or more from centre, in either direction, it becomes
            // invisible.
            if (position <= -1.0f || position >= 1.0f) {
                view.setAlpha(0.0f);
            } else{
                view.setAlpha(1f);
            }
        } else {
            view.setAlpha(1.0f);
        }
    }

    public boolean isAlphaFadeEnabled() {
        return true;
    }

    public boolean isTranslationFixed() {
        return false;
    }
}
