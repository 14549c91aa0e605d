/*
 * Shows the guide pages in a ViewPager with three dot indicators and moves to HomeActivity when
 * the user drags past the last page. initViews finds the views and reads the pager's private
 * right-edge effect by reflection. It then attaches the adapter and a page listener that swaps the
 * dot images on selection and checks that effect whenever the scroll state changes.
 */
package cn.zaldarix.app.activity;

import android.support.v4.view.ViewPager;
import android.support.v4.widget.EdgeEffectCompat;
import android.view.View;
import android.widget.ImageView;

import cn.zaldarix.app.R;
import cn.zaldarix.app.adapter.GuideFragmentAdapter;
import cn.zaldarix.app.manager.BaseActivity;

import java.lang.reflect.Field;

public class GuideActivity extends BaseActivity {
    private ViewPager viewPager;
    private ImageView dotOne, dotTwo, dotThree;
    private GuideFragmentAdapter fragmentAdapter;
    private EdgeEffectCompat rightEdgeEffect ;
    private Field edgeField ;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    public void initViews() {
        viewPager = (ViewPager) findView(R.id.viewpager);
        dotOne = (ImageView) findView(R.id.iv_1);
        dotTwo = (ImageView) findView(R.id.iv_2);
        dotThree = (ImageView) findView(R.id.iv_3);
        // If the field lookup or access throws, the stack trace is printed and rightEdgeEffect
        // stays null, so the pager still works but never opens HomeActivity.
        try {
            edgeField  = viewPager.getClass().getDeclaredField("mRightEdge");
            if (edgeField != null) {
                edgeField.setAccessible(true);
                rightEdgeEffect = (EdgeEffectCompat) edgeField.get(viewPager);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        fragmentAdapter = new GuideFragmentAdapter(getSupportFragmentManager());
        viewPager.setAdapter(fragmentAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageSelected(int i) {
                // Positions 0 to 2 each mark one dot as selected; any other position leaves the
                // dots as they were.
                switch (i) {
                    case 0:
                        setDotImages(R.drawable.dots_selected, R.drawable.dots_unselected, R.drawable.dots_unselected);
                        break;
                    case 1:
                        setDotImages(R.drawable.dots_unselected, R.drawable.dots_selected, R.drawable.dots_unselected);
                        break;
                    case 2:
                        setDotImages(R.drawable.dots_unselected, R.drawable.dots_unselected, R.drawable.dots_selected);
                        break;
                    default:
                        break;
                }
            }

            // The right edge effect runs only while the user pulls beyond the last page, so an
            // unfinished effect at a state change is taken as that overscroll.
            @Override
            public void onPageScrollStateChanged(int i) {
                //拖拽松手,当前最后一页展示完毕,跳转到首页
               if(rightEdgeEffect!=null && !rightEdgeEffect.isFinished())
            	   openActivityAndFinish(HomeActivity.class);
            }
        });
    }

    private void setDotImages(int first, int second, int third) {
        dotOne.setImageResource(first);
        dotTwo.setImageResource(second);
        dotThree.setImageResource(third);
    }

    @Override
    public void widgetClick(View v) {
    }
}
