/*
 * Starts an endless spin on an image view: one full turn every two seconds at constant speed,
 * repeating until the animation is cleared or replaced.
 */
package app.ui.anim;

import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

public class AnimationUtil {
    public static void startRotation(ImageView view) {
        // A pivot of 0.5 relative to the view itself puts the rotation axis at the view's center.
        Animation animation = new RotateAnimation(0f, 360f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setFillAfter(true); // 设置保持动画最后的状态
        animation.setDuration(2000); // 设置动画时间
        animation.setRepeatCount(Animation.INFINITE); // 设置重复次数
        animation.setInterpolator(new LinearInterpolator());
        animation.setDetachWallpaper(true);
        view.startAnimation(animation); // 开始动画
    }
}
