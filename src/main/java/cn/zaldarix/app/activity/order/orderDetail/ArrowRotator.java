/*
 * Plays the expand and collapse rotations on arrow images through one shared instance that loads
 * each animation on first use and caches it. A call with up=true turns an arrow and holds it
 * there. A later call with up=false plays the reverse rotation only if the arrow still carries an
 * animation, then clears it.
 */
package cn.zaldarix.app.activity.order.orderDetail;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import cn.zaldarix.app.R;

/**
 * DESC：箭头旋转器
 */

public class ArrowRotator {
    private Context context;
    private Animation rotateDownAnimation;
    private Animation rotateAnimation;
    private static ArrowRotator instance;

    private ArrowRotator(Context context) {
        this.context = context;
    }

    /**
     * Creates the instance on the first call and returns that same one afterwards; the context
     * passed on later calls is ignored.
     */
    public static ArrowRotator getInstance(Context context) {
        if (instance == null) {
            instance = new ArrowRotator(context);
        }
        return instance;
    }

    public void rotateArrow(final ImageView arrow, boolean up) {
        if (up) {
            if (null == rotateAnimation) {
                rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate);
                LinearInterpolator lin = new LinearInterpolator(); // 不停顿
                rotateAnimation.setInterpolator(lin);

            }
            // Without fill-after the arrow would jump back to its unrotated drawing as soon as the
            // animation ends.
            rotateAnimation.setFillAfter(true);  //设置图片固定在转动的位置
            arrow.startAnimation(rotateAnimation);
        } else {
            if (arrow.getAnimation() == null) {  //如果动画没有开始，则不需要进行动画还原
                return;
            }
            if (null == rotateDownAnimation) {
                rotateDownAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate_down);
                LinearInterpolator lin = new LinearInterpolator(); // 不停顿
                rotateDownAnimation.setInterpolator(lin);
            }
            // The shared animation holds one listener, so setting it on every call makes the end
            // callback clear the arrow passed this time. Clearing leaves getAnimation null, so a
            // second collapse call returns early.
            rotateDownAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    //消除动画设置，图片保留动画结束后的状态
                    arrow.clearAnimation();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            rotateDownAnimation.setFillAfter(true);
            arrow.startAnimation(rotateDownAnimation);
        }

    }
}
