/*
 * Copies references to the invoice list screen's views into an InvoiceListActivity and clears them
 * again. bind looks up each view by its resource id in the given source through the ButterKnife
 * finder, casts it to the field's type and assigns it to the matching field of the target. unbind
 * sets the same ten fields back to null. bind has to run before the activity touches any of these
 * fields, and after unbind each of them is null.
 */
package cn.zaldarix.app.activity.person.invoice;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.zaldarix.app.R;

public class InvoiceListActivity$$ViewBinder<T extends InvoiceListActivity> implements ButterKnife.ViewBinder<T> {

    /**
     * Each lookup is required, so a layout that lacks one of these ids makes ButterKnife throw
     * instead of leaving the field null. The "field '...'" text only names the field in that
     * error. The id and text are repeated for castView so that a view of the wrong type is
     * reported the same way.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {

        target.toolbar = (Toolbar) finder.castView((View) finder.findRequiredView(
                source, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'");

        target.tv_record = (TextView) finder.castView((View) finder.findRequiredView(
                source, R.id.tv_record, "field 'tv_record'"), R.id.tv_record, "field 'tv_record'");

        target.refresh = (SwipeRefreshLayout) finder.castView((View) finder.findRequiredView(
                source, R.id.refresh, "field 'refresh'"), R.id.refresh, "field 'refresh'");

        target.my_recycler = (RecyclerView) finder.castView((View) finder.findRequiredView(
                source, R.id.my_recycler, "field 'my_recycler'"), R.id.my_recycler, "field 'my_recycler'");

        target.btn_gotonext = (Button) finder.castView((View) finder.findRequiredView(
                source, R.id.btn_gotonext, "field 'btn_gotonext'"), R.id.btn_gotonext, "field 'btn_gotonext'");

        target.cb_amount = (AppCompatCheckBox) finder.castView((View) finder.findRequiredView(
                source, R.id.cb_amount, "field 'cb_amount'"), R.id.cb_amount, "field 'cb_amount'");

        target.rl_bottom = (RelativeLayout) finder.castView((View) finder.findRequiredView(
                source, R.id.rl_bottom, "field 'rl_bottom'"), R.id.rl_bottom, "field 'rl_bottom'");

        target.tv_number = (TextView) finder.castView((View) finder.findRequiredView(
                source, R.id.tv_number, "field 'tv_number'"), R.id.tv_number, "field 'tv_number'");

        target.tv_price = (TextView) finder.castView((View) finder.findRequiredView(
                source, R.id.tv_price, "field 'tv_price'"), R.id.tv_price, "field 'tv_price'");

        target.tv_notice = (TextView) finder.castView((View) finder.findRequiredView(
                source, R.id.tv_notice, "field 'tv_notice'"), R.id.tv_notice, "field 'tv_notice'");
    }

    /**
     * Clears exactly the fields that bind set, dropping the references to the views. Code that
     * runs after this, such as a late network callback, sees null in every one of them.
     */
    @Override
    public void unbind(T target)

    {
        target.toolbar = null;
        target.tv_record = null;
        target.refresh = null;
        target.my_recycler = null;
        target.btn_gotonext = null;
        target.cb_amount = null;
        target.rl_bottom = null;
        target.tv_number = null;
        target.tv_price = null;
        target.tv_notice = null;
    }
}
