/*
 * Text switcher that swaps single-line text views with a vertical 3D flip. The constructor
 * installs this view as the factory, so makeView supplies each child. It also builds four
 * Flip3dAnimation instances and sets animIn and animOut as the in and out animations. Each
 * animation rotates its child about the X axis, pivoting on the view centre, while sliding it by
 * half the view height over one second.
 */
package cn.zaldarix.app.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Camera;
import android.graphics.Color;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import cn.zaldarix.app.R;

/**
 * 可以切换说一些自定义的字符，显示在屏幕上，有翻转效果。
 */
public class AutoTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {

    private Context context;

    /**
     * animIn turns from -90 to 0 degrees and animOut from 0 to 90; the reverse pair mirrors both
     * angles and the sliding sign.
     */
    private Flip3dAnimation animIn;
    private Flip3dAnimation animOut;
    private Flip3dAnimation animInReverse;
    private Flip3dAnimation animOutReverse;

    public AutoTextView(Context context) {
        this(context, null);
    }

    public AutoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.auto3d);
        a.recycle();
        this.context = context;
        initAnimations();
    }
    /**
     * 初始化动画
     */
    private void initAnimations() {
        // setFactory makes the child views right away through makeView, which reads the context
        // field; the constructor assigns that field before calling this method.
        setFactory(this);
        animIn = createAnimation(-90f, 0f, true, true);
        animOut = createAnimation(0f, 90f, false,true);
        animInReverse = createAnimation(90f, 0f, true, false);
        animOutReverse = createAnimation(0f, -90f, false, false);
        setInAnimation(animIn);
        setOutAnimation(animOut);
    }

    /**
     * 创建动画
     * @param start
     * @param end
     * @param turnIn
     * @param turnUp
     * @return
     */
    private Flip3dAnimation createAnimation(float start, float end, boolean turnIn, boolean turnUp) {
        // turnIn becomes the animation's reverseDirection and turnUp becomes its clockwise flag.
        Flip3dAnimation animation = new Flip3dAnimation(start, end, turnIn, turnUp);
        animation.setDuration(1000);
        animation.setFillAfter(false);
        animation.setInterpolator(new AccelerateInterpolator());
        return animation;
    }

    @Override
    public View makeView() {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.LEFT);
        textView.setTextSize(14);
        textView.setTextColor(Color.BLACK);
        textView.setMaxLines(1);
        textView.setSingleLine();
        return textView;
    }

    /**
     * 显示的动画效果
     */
    class Flip3dAnimation extends Animation {

        private final float fromDegrees;
        private final float toDegrees;
        private final boolean clockwise;
        private final boolean reverseDirection;

        private float centerX;
        private float centerY;

        private Camera camera;

        /**
         * 创建动画
         * @param fromDegrees
         * @param toDegrees
         * @param reverseDirection
         * @param clockwise
         */
        public Flip3dAnimation( float fromDegrees, float toDegrees, boolean reverseDirection, boolean clockwise) {
            this.fromDegrees = fromDegrees;
            this.toDegrees = toDegrees;
            this.reverseDirection = reverseDirection;
            this.clockwise = clockwise;
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            camera = new android.graphics.Camera();
            // getWidth and getHeight resolve to the enclosing AutoTextView, not to the width and
            // height arguments, and use integer division: a height of 41 gives centerY 20.
            centerY = getHeight()/2;
            centerX = getWidth()/2;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            final float fromDegrees = this.fromDegrees;
            // Linear blend of the angles on the already accelerated time; for example, animIn at
            // interpolatedTime 0.5 gives -90 + 90*0.5 = -45 degrees.
            float degrees = fromDegrees + ((toDegrees - fromDegrees) * interpolatedTime);
            final float centerX = this.centerX;
            final float centerY = this.centerY;
            final Camera camera = this.camera;
            final int direction = clockwise ? 1 : -1;
            final Matrix matrix = t.getMatrix();
            camera.save();
            // The incoming view slides from -direction*centerY back to 0, while the outgoing view
            // slides from 0 to direction*centerY, so the incoming view ends at rest and the
            // outgoing one leaves by half the height.
            if (reverseDirection) {
                camera.translate(0, direction*centerY*(interpolatedTime-1.0f), 0);
            }else {
                camera.translate(0, direction*centerY*interpolatedTime, 0);
            }
            camera.rotateX(degrees);
            camera.getMatrix(matrix);
            camera.restore();
            // Moving the origin to the centre before the camera matrix and back afterwards makes
            // the rotation pivot on the view centre rather than on its top-left corner.
            matrix.preTranslate(-centerX, -centerY);
            matrix.postTranslate(centerX, centerY);
        }
    }
}
