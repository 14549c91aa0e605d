/*
 * Copies each view of the invoice form out of a layout source into the matching field of an
 * InvoiceSubmitActivity, and later clears those fields again. bind runs when the activity calls
 * ButterKnife.bind and unbind when it calls ButterKnife.unbind, so the fields are non-null only
 * between those two calls. Every lookup is required: a missing id stops binding with an exception
 * that names the field.
 */
package cn.zaldarix.app.activity.person.invoice;

import android.view.View;

import butterknife.ButterKnife;

import cn.zaldarix.app.R;

/**
 * Typed on T so the same binder also fills subclasses of the activity; it writes the fields
 * directly, so they cannot be private.
 */
public class InvoiceSubmitActivity$$ViewBinder<T extends InvoiceSubmitActivity>
		implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// Each field takes two steps: findRequiredView fails if the id is absent from source, and
		// castView converts the view to the field's declared type. The quoted text appears only in
		// the error message. Each step is independent, so the order of the steps does not change
		// the result.
		view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
		target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
		view = finder.findRequiredView(source, R.id.rg, "field 'rg'");
		target.rg = finder.castView(view, R.id.rg, "field 'rg'");
		view = finder.findRequiredView(source, R.id.rb1, "field 'rb1'");
		target.rb1 = finder.castView(view, R.id.rb1, "field 'rb1'");
		view = finder.findRequiredView(source, R.id.rb2, "field 'rb2'");
		target.rb2 = finder.castView(view, R.id.rb2, "field 'rb2'");
		view = finder.findRequiredView(source, R.id.et_invoiceheader,
				"field 'et_invoiceheader'");
		target.et_invoiceheader = finder.castView(view, R.id.et_invoiceheader,
				"field 'et_invoiceheader'");
		view = finder.findRequiredView(source, R.id.ll1, "field 'll1'");
		target.ll1 = finder.castView(view, R.id.ll1, "field 'll1'");
		view = finder.findRequiredView(source, R.id.et_taxpayer_number,
				"field 'et_taxpayer_number'");
		target.et_taxpayer_number = finder.castView(view,
				R.id.et_taxpayer_number, "field 'et_taxpayer_number'");
		view = finder.findRequiredView(source, R.id.ll2, "field 'll2'");
		target.ll2 = finder.castView(view, R.id.ll2, "field 'll2'");
		view = finder.findRequiredView(source, R.id.et_add_num,
				"field 'et_add_num'");
		target.et_add_num = finder.castView(view, R.id.et_add_num,
				"field 'et_add_num'");
		view = finder.findRequiredView(source, R.id.ll3, "field 'll3'");
		target.ll3 = finder.castView(view, R.id.ll3, "field 'll3'");
		view = finder.findRequiredView(source, R.id.et_bank, "field 'et_bank'");
		target.et_bank = finder.castView(view, R.id.et_bank, "field 'et_bank'");
		view = finder.findRequiredView(source, R.id.ll4, "field 'll4'");
		target.ll4 = finder.castView(view, R.id.ll4, "field 'll4'");
		view = finder.findRequiredView(source, R.id.et_linkman,
				"field 'et_linkman'");
		target.et_linkman = finder.castView(view, R.id.et_linkman,
				"field 'et_linkman'");
		view = finder.findRequiredView(source, R.id.et_phone_number,
				"field 'et_phone_number'");
		target.et_phone_number = finder.castView(view, R.id.et_phone_number,
				"field 'et_phone_number'");
		view = finder.findRequiredView(source, R.id.et_email_add,
				"field 'et_email_add'");
		target.et_email_add = finder.castView(view, R.id.et_email_add,
				"field 'et_email_add'");
		// The four divider fields are declared as plain View, so the found view is assigned
		// without a cast.
		view = finder.findRequiredView(source, R.id.v1, "field 'v1'");
		target.v1 = view;
		view = finder.findRequiredView(source, R.id.v2, "field 'v2'");
		target.v2 = view;
		view = finder.findRequiredView(source, R.id.v3, "field 'v3'");
		target.v3 = view;
		view = finder.findRequiredView(source, R.id.v4, "field 'v4'");
		target.v4 = view;
		view = finder.findRequiredView(source, R.id.btn_commit,
				"field 'btn_commit'");
		target.btn_commit = finder.castView(view, R.id.btn_commit,
				"field 'btn_commit'");
		view = finder.findRequiredView(source, R.id.cb_value, "field 'cb_value'");
		target.cb_value = finder.castView(view, R.id.cb_value, "field 'cb_value'");
		view = finder.findRequiredView(source, R.id.et_email, "field 'et_email'");
		target.et_email = finder.castView(view, R.id.et_email,
				"field 'et_email'");
	}

	@Override
	public void unbind(T target) {
		// Nulls every field set in bind, so a destroyed activity no longer holds its views; code
		// that runs after this point must check these fields for null, as the submit callback does
		// with et_bank.
		target.toolbar = null;
		target.rg = null;
		target.rb1 = null;
		target.rb2 = null;
		target.et_invoiceheader = null;
		target.ll1 = null;
		target.et_taxpayer_number = null;
		target.ll2 = null;
		target.et_add_num = null;
		target.ll3 = null;
		target.et_bank = null;
		target.ll4 = null;
		target.et_linkman = null;
		target.et_phone_number = null;
		target.et_email_add = null;
		target.v1 = null;
		target.v2 = null;
		target.v3 = null;
		target.v4 = null;
		target.btn_commit = null;
		target.cb_value = null;
		target.et_email = null;
	}
}
