/*
 * Connects MimeFragment's annotated fields and click handlers to the views in its layout. bind
 * looks up each id in the source and casts it to the field's type, then attaches a click listener
 * for every handler-bearing id. Five ids are bound only for clicks and have no field. unbind
 * clears the thirteen view fields, leaving listeners on the views.
 */
package cn.zaldarix.app.activity.person.mimeCenter;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.zaldarix.app.R;
import cn.zaldarix.app.views.CircleImageViewPower;
import cn.zaldarix.app.views.ItemView;

public class MimeFragment$$ViewBinder<T extends MimeFragment> implements ButterKnife.ViewBinder<T> {
    /**
     * Each findRequiredView throws if the id is absent from source, so the layout must contain all
     * of these ids. The description string only names the field or method in that error message.
     */
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        target.iv_head = finder.castView(finder.findRequiredView(source, R.id.iv_head, "field 'iv_head'"), R.id.iv_head, "field 'iv_head'");
        target.toolbar = finder.castView(finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'");
        // A single scratch variable holds each clickable view long enough to attach its listener.
        // It is assigned either before the cast or inline inside the castView argument.
        View view;
        view = finder.findRequiredView(source, R.id.rl_head2, "field 'rl_head2' and method 'onToProfile'");
        target.rl_head2 = finder.castView(view, R.id.rl_head2, "field 'rl_head2'");
        // DebouncingOnClickListener suppresses rapid repeat clicks, so a double tap on the header
        // opens the profile only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onToProfile();
            }
        });
        target.rl_head = finder.castView(finder.findRequiredView(source, R.id.rl_head, "field 'rl_head'"), R.id.rl_head, "field 'rl_head'");
        // The inline assignment stores the found view in view, so the listener below attaches to
        // the same zhi_ma_rl instance as the field.
        target.zhi_ma_rl = finder.castView(view = finder.findRequiredView(source, R.id.zhi_ma_rl, "field 'zhi_ma_rl' and method 'onToZhiMa'"), R.id.zhi_ma_rl, "field 'zhi_ma_rl'");
        // A tap on the credit row calls onToZhiMa, which starts authorization only when a user has
        // been loaded.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onToZhiMa();
            }
        });
        target.tv_phone = finder.castView(finder.findRequiredView(source, R.id.tv_phone, "field 'tv_phone'"), R.id.tv_phone, "field 'tv_phone'");
        target.tv_auth = finder.castView(finder.findRequiredView(source, R.id.tv_auth, "field 'tv_auth'"), R.id.tv_auth, "field 'tv_auth'");
        view = finder.findRequiredView(source, R.id.tv_menu, "field 'tv_menu' and method 'onTvMenu'");
        target.tv_menu = finder.castView(view, R.id.tv_menu, "field 'tv_menu'");
        // tv_menu's handler registers or logs out depending on the fragment's login flag.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTvMenu();
            }
        });
        // view_margintop is a plain View field, so the found view is assigned without a cast.
        target.view_margintop = finder.findRequiredView(source, R.id.view_margintop, "field 'view_margintop'");
        target.itemview_illegal_log = finder.castView(view = finder.findRequiredView(source, R.id.itemview_illegal_log, "field 'itemview_illegal_log' and method 'onToIllegal'"), R.id.itemview_illegal_log, "field 'itemview_illegal_log'");
        // Illegal log, feedback, help center and history rows follow the same pattern: an inline
        // lookup and cast, then a debounced listener calling the matching handler.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onToIllegal();
            }
        });
        target.itemview_feedback = finder.castView(view = finder.findRequiredView(source, R.id.itemview_feedback, "field 'itemview_feedback' and method 'onToFeedBack'"), R.id.itemview_feedback, "field 'itemview_feedback'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onToFeedBack();
            }
        });
        target.itemview_help_center = finder.castView(view = finder.findRequiredView(source, R.id.itemview_help_center, "field 'itemview_help_center' and method 'onToHelpCenter'"), R.id.itemview_help_center, "field 'itemview_help_center'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onToHelpCenter();
            }
        });
        target.e_xiangxing = finder.castView(view = finder.findRequiredView(source, R.id.e_xiangxing, "field 'e_xiangxing' and method 'onToHistory'"), R.id.e_xiangxing, "field 'e_xiangxing'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onToHistory();
            }
        });
        // btn_login and the next four ids have no field on the fragment and are looked up only to
        // attach handlers, so unbind has nothing to clear for them.
        view = finder.findRequiredView(source, R.id.btn_login, "method 'onToLogin'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onToLogin();
            }
        });
        // Order management, my account, contact and coupon taps are all routed to fragment
        // methods.
        view = finder.findRequiredView(source, R.id.itemview_order_manage, "method 'onToOrderManage'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onToOrderManage();
            }
        });
        view = finder.findRequiredView(source, R.id.itemview_my_account, "method 'onToMyAccount'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onToMyAccount();
            }
        });
        view = finder.findRequiredView(source, R.id.itemview_contact_waitress, "method 'onToWaitress'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onToWaitress();
            }
        });
        view = finder.findRequiredView(source, R.id.itemview_coupon, "method 'onToCoupon'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onToCoupon();
            }
        });
    }

    /**
     * Only the field references are nulled; the listeners set in bind stay attached to the views,
     * still holding the target.
     */
    @Override
    public void unbind(T target) {
        target.iv_head = null;
        target.toolbar = null;
        target.rl_head2 = null;
        target.rl_head = null;
        target.zhi_ma_rl = null;
        target.tv_phone = null;
        target.tv_auth = null;
        target.tv_menu = null;
        target.view_margintop = null;
        target.itemview_illegal_log = null;
        target.itemview_feedback = null;
        target.itemview_help_center = null;
        target.e_xiangxing = null;
    }
}
