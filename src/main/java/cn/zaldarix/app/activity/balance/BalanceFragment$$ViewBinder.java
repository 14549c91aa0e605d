/*
 * Connects the balance fragment's fields to the views of its inflated layout and wires the four
 * payment rows to the fragment's selection methods. bind works through twelve ids: it finds each
 * required view, casts it to the field's type and stores it on the target. unbind clears the same
 * twelve fields so the fragment no longer holds views after they are destroyed. The fragment
 * reaches these through ButterKnife.bind in initView and ButterKnife.unbind in onDestroyView, so
 * bind must run before any field is read.
 */
package cn.zaldarix.app.activity.balance;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.zaldarix.app.R;

public class BalanceFragment$$ViewBinder<T extends BalanceFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the layout lacks the id, and the quoted text names the field and
    // method so that the failure points to the right binding.
    view = finder.findRequiredView(source, R.id.balance_recyclerView, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.balance_recyclerView, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.balance_unionpay, "field 'balance_unionpay' and method 'unionpaySelect'");
    target.balance_unionpay = finder.castView(view, R.id.balance_unionpay, "field 'balance_unionpay'");
    // The row container takes the click, not its checkbox. The debouncing listener drops a repeat
    // click that arrives before the first one is handled, and doClick forwards to the fragment
    // method that sets payType and checks only the matching box.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.unionpaySelect();
      }
    });
    view = finder.findRequiredView(source, R.id.balance_alipay, "field 'balance_alipay' and method 'alipaySelect'");
    target.balance_alipay = finder.castView(view, R.id.balance_alipay, "field 'balance_alipay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.alipaySelect();
      }
    });
    view = finder.findRequiredView(source, R.id.balance_snpay, "field 'balance_snpay' and method 'snpaySelect'");
    target.balance_snpay = finder.castView(view, R.id.balance_snpay, "field 'balance_snpay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.snpaySelect();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_wechatpay, "field 'rl_wechatpay' and method 'wechatpaySelect'");
    target.rl_wechatpay = finder.castView(view, R.id.rl_wechatpay, "field 'rl_wechatpay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.wechatpaySelect();
      }
    });
    // The checkboxes get no listener of their own. Their checked state is set only by the four
    // selection methods, which touch all four boxes and so rely on this whole method finishing
    // before any row is clicked.
    view = finder.findRequiredView(source, R.id.balance_cb_unionpay, "field 'balance_cb_unionpay'");
    target.balance_cb_unionpay = finder.castView(view, R.id.balance_cb_unionpay, "field 'balance_cb_unionpay'");
    view = finder.findRequiredView(source, R.id.balance_cb_alipay, "field 'balance_cb_alipay'");
    target.balance_cb_alipay = finder.castView(view, R.id.balance_cb_alipay, "field 'balance_cb_alipay'");
    view = finder.findRequiredView(source, R.id.balance_cb_sn, "field 'balance_cb_sn'");
    target.balance_cb_sn = finder.castView(view, R.id.balance_cb_sn, "field 'balance_cb_sn'");
    view = finder.findRequiredView(source, R.id.cb_wechat, "field 'cb_wechat'");
    target.cb_wechat = finder.castView(view, R.id.cb_wechat, "field 'cb_wechat'");
    view = finder.findRequiredView(source, R.id.balance_btn_commit, "field 'balance_btn_commit'");
    target.balance_btn_commit = finder.castView(view, R.id.balance_btn_commit, "field 'balance_btn_commit'");
    view = finder.findRequiredView(source, R.id.charge_send, "field 'charge_send'");
    target.charge_send = finder.castView(view, R.id.charge_send, "field 'charge_send'");
    view = finder.findRequiredView(source, R.id.charge_item, "field 'charge_item'");
    target.charge_item = finder.castView(view, R.id.charge_item, "field 'charge_item'");
  }

  /**
   * Nulls every field that bind set. The click listeners stay attached to the views themselves.
   */
  @Override public void unbind(T target) {
    target.mRecyclerView = null;
    target.balance_unionpay = null;
    target.balance_alipay = null;
    target.balance_snpay = null;
    target.rl_wechatpay = null;
    target.balance_cb_unionpay = null;
    target.balance_cb_alipay = null;
    target.balance_cb_sn = null;
    target.cb_wechat = null;
    target.balance_btn_commit = null;
    target.charge_send = null;
    target.charge_item = null;
  }
}
