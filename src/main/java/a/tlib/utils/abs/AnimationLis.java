/*
 * Empty implementations of every AnimationListener callback, so a subclass overrides only the ones
 * it needs.
 */
package a.tlib.utils.abs;

import android.view.animation.Animation;

/** 只需重写用到的方法的 AnimationListener */
public abstract class AnimationLis implements Animation.AnimationListener {
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
