/*
 * Binds and releases the ten annotated views of OrderDetailPayAfterActivity for ButterKnife. bind
 * looks up each view by id in the source, casts it to the field's type and assigns it on the
 * target. unbind sets the same ten fields back to null.
 */
package cn.zaldarix.app.activity.order;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.zaldarix.app.R;

import com.zhy.android.percent.support.PercentLinearLayout;
import com.zhy.android.percent.support.PercentRelativeLayout;

/**
 * T is bounded by the activity so bind can assign its package-visible view fields directly.
 */
public class OrderDetailPayAfterActivity$$ViewBinder<T extends cn.zaldarix.app.activity.order.OrderDetailPayAfterActivity>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with an exception that includes the field description when the id
        // is not in the source.
        view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        // castView converts the view to the field's declared type, and the description string
        // appears in the error if the type does not match.
        target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
        view = finder.findRequiredView(source, R.id.pll_should_pay, "field 'pll_should_pay'");
        target.pll_should_pay = finder.castView(view, R.id.pll_should_pay, "field 'pll_should_pay'");
        view = finder.findRequiredView(source, R.id.tv_money_amount, "field 'tv_money_amount'");
        target.tv_money_amount = finder.castView(view, R.id.tv_money_amount, "field 'tv_money_amount'");
        view = finder.findRequiredView(source, R.id.tv_money_total, "field 'tv_money_total'");
        target.tv_money_total = finder.castView(view, R.id.tv_money_total, "field 'tv_money_total'");
        view = finder.findRequiredView(source, R.id.tv_count_money, "field 'tv_count_money'");
        target.tv_count_money = finder.castView(view, R.id.tv_count_money, "field 'tv_count_money'");
        view = finder.findRequiredView(source, R.id.tv_money_should_pay, "field 'tv_money_should_pay'");
        target.tv_money_should_pay = finder.castView(view, R.id.tv_money_should_pay, "field 'tv_money_should_pay'");
        view = finder.findRequiredView(source, R.id.rv_detail, "field 'rv_detail'");
        target.rv_detail = finder.castView(view, R.id.rv_detail, "field 'rv_detail'");
        view = finder.findRequiredView(source, R.id.prl_subsidiary, "field 'prl_subsidiary'");
        target.prl_subsidiary = finder.castView(view, R.id.prl_subsidiary, "field 'prl_subsidiary'");
        view = finder.findRequiredView(source, R.id.tv_subsidiary_count_money, "field 'tv_subsidiary_count_money'");
        target.tv_subsidiary_count_money = finder.castView(view, R.id.tv_subsidiary_count_money, "field 'tv_subsidiary_count_money'");
        view = finder.findRequiredView(source, R.id.prl_gotonext, "field 'prl_gotonext'");
        target.prl_gotonext = finder.castView(view, R.id.prl_gotonext, "field 'prl_gotonext'");
    }
    
    /**
     * Called through ButterKnife.unbind in the activity's onDestroy, so the activity stops
     * referencing its views.
     */
    @Override
    public void unbind(T target) {
        target.toolbar = null;
        target.pll_should_pay = null;
        target.tv_money_amount = null;
        target.tv_money_total = null;
        target.tv_count_money = null;
        target.tv_money_should_pay = null;
        target.rv_detail = null;
        target.prl_subsidiary = null;
        target.tv_subsidiary_count_money = null;
        target.prl_gotonext = null;
    }
}
