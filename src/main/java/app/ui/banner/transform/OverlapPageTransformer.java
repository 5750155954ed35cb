/*
 * Shows upcoming pages as a stack of cards behind the current one, each smaller and shifted to one
 * side, while the page leaving to the left fades out. It depends on the base reset: the base hides
 * pages beyond one step, and this class shows them again up to three steps. Pages past 3 keep the
 * base result and stay hidden.
 */
package app.ui.banner.transform;

import android.content.Context;
import android.util.Log;
import android.view.View;

import app.util2.DisplayUtils;

/**
 * description: 中心布局、两边重叠效果
 */
public class OverlapPageTransformer extends BasePageTransformer {

    /**
     * Each step away from centre shrinks a card's width by this many dp.
     */
    public int overlapDp = 72;  //两边重叠位移距离
    public Context context;
    /**
     * Each step away from centre moves a card sideways by this many dp.
     */
    public int spacingDp = 14;
    public OverlapPageTransformer(Context context) {
        this.context = context;
    }

    @Override
    public void applyTransform(View view, float position) {
        // This branch covers the current page and the one sliding out to the left. Its alpha falls
        // as it moves, so at -0.5 it is half transparent.
        if (position <= 0.0F) {
            view.setAlpha(1.0F - Math.abs(position));
            Log.e("onTransform  ****1 ", "position <= 0.0f ==>" + position);
            view.setTranslationX(0.0F);
            view.setClickable(true);
            // No scale is applied in this branch; scaleW only feeds the translation below. With a
            // negative position it comes out above 1.
            float scaleW = (float) (view.getWidth() - DisplayUtils.dp2px(overlapDp * position, context)) / (float) view.getWidth();
            // The first term undoes the scroll offset, the second makes up for the width change,
            // and the third adds the spacing per step.
            view.setTranslationX(-view.getWidth() * position + 0.5f * view.getWidth() * (1 - scaleW) + DisplayUtils.dp2px(spacingDp, context) * position);
        } else if (position <= 3.0f) {
            Log.e("onTransform   ****2 ", "position <= 3.0f ==>" + position);
            // Example: a 1000px page at position 1, where dp2px gives 144 for 72, yields scaleW =
            // (1000 - 144) / 1000 = 0.856.
            float scaleW = (float) (view.getWidth() - DisplayUtils.dp2px(overlapDp * position, context)) / (float) view.getWidth();
            // This overrides the base fade, which would hide pages at position 1 to 3.
            view.setAlpha(1.0F);
            // Only the front page takes taps; cards in the stack behind do not.
            view.setClickable(false);
            // Scaling about the centre makes a card shrink evenly on both sides.
            view.setPivotX((float) view.getWidth() / 2.0F);
            view.setPivotY((float) view.getHeight() / 2.0F);
            view.setScaleX(scaleW);
            view.setScaleY(scaleW);
            Log.d("TAG", "onTransform: ****3 " + (-view.getWidth() * position + 0.5f * view.getWidth() * (1 - scaleW) + DisplayUtils.dp2px(spacingDp, context) * position));
            // Continuing the example, with dp2px(14) = 28 the result is -1000 + 72 + 28 = -900, so
            // the card sits 100px right of the front page.
            view.setTranslationX(-view.getWidth() * position + 0.5f * view.getWidth() * (1 - scaleW) + DisplayUtils.dp2px(spacingDp, context) * position);
        }
    }
}
