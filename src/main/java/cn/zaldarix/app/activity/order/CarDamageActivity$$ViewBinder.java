/*
 * Binds the eight annotated view fields of CarDamageActivity to views in its inflated layout, then
 * clears them again. bind looks up each id with findRequiredView, which puts the field name in its
 * error text, and then casts the view to the field's type. unbind sets every field back to null.
 */
package cn.zaldarix.app.activity.order;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.zaldarix.app.R;

/**
 * Generic over T, so one binder serves CarDamageActivity and any subclass of it. ButterKnife.bind
 * in onCreate reaches bind, and ButterKnife.unbind in onDestroy reaches unbind.
 */
public class CarDamageActivity$$ViewBinder<T extends CarDamageActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
        view = finder.findRequiredView(source, R.id.tv_back, "field 'tv_back'");
        target.tv_back = finder.castView(view, R.id.tv_back, "field 'tv_back'");
        view = finder.findRequiredView(source, R.id.gv_pics, "field 'gv_pics'");
        target.gv_pics = finder.castView(view, R.id.gv_pics, "field 'gv_pics'");
        view = finder.findRequiredView(source, R.id.v_below, "field 'v_below'");
        // v_below is declared as a plain View, so the found view is assigned without a cast.
        target.v_below = view;
        view = finder.findRequiredView(source, R.id.iv_show_damage, "field 'iv_show_damage'");
        target.iv_show_damage = finder.castView(view, R.id.iv_show_damage, "field 'iv_show_damage'");
        view = finder.findRequiredView(source, R.id.iv_delete, "field 'iv_delete'");
        target.iv_delete = finder.castView(view, R.id.iv_delete, "field 'iv_delete'");
        view = finder.findRequiredView(source, R.id.et_text_content, "field 'et_text_content'");
        target.et_text_content = finder.castView(view, R.id.et_text_content, "field 'et_text_content'");
        view = finder.findRequiredView(source, R.id.btn_commit_feedback, "field 'btn_commit_feedback'");
        target.btn_commit_feedback = finder.castView(view, R.id.btn_commit_feedback, "field 'btn_commit_feedback'");
    }

    /**
     * Nulls the same eight fields that bind set, so the activity stops referring to its views
     * after destruction.
     */
    @Override public void unbind(T target) {
        target.toolbar = null;
        target.tv_back = null;
        target.gv_pics = null;
        target.v_below = null;
        target.iv_show_damage = null;
        target.iv_delete = null;
        target.et_text_content = null;
        target.btn_commit_feedback = null;
    }
}
