/*
 * Stand-in for Lottie's LottieAnimationView (outside code that can't be had here: the served AAR
 * needs appcompat and many more AndroidX AARs, and has no members of the names called here). It
 * is an ImageView with the two members ChargeSpeedActivity calls: e() adds an animator listener,
 * z() plays a timed animation once and tells the listeners when it starts and ends.
 */
package com.airbnb.lottie;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class LottieAnimationView extends ImageView {

    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(3000);

    public LottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        animator.addUpdateListener(animation -> setRotation(360f * (float) animation.getAnimatedValue()));
    }

    public void e(Animator.AnimatorListener listener) {
        animator.addListener(listener);
    }

    public void z() {
        animator.start();
    }
}
