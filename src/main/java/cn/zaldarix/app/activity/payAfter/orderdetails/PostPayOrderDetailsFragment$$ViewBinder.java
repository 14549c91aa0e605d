/*
 * Connects the order details fragment to its layout. bind looks up twenty views under the given
 * source, stores each one in the matching field of the target, and attaches click handlers to
 * three of them. unbind clears the same twenty fields. bind must run before the fragment reads any
 * of these fields, and after unbind every field is null again. All lookups go through the Finder,
 * so the same code works for whatever source object the caller passes in, such as a root view.
 */
package cn.zaldarix.app.activity.payAfter.orderdetails;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.zaldarix.app.R;

/**
 * dont modify this class,it is created by ButterKnife
 */
public class PostPayOrderDetailsFragment$$ViewBinder<T extends PostPayOrderDetailsFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is required. If an id is missing from the layout, findRequiredView fails with the
   * quoted description, which names the field and, where one exists, the click method, and binding
   * stops at that point. The single local variable view is reused for every lookup, so each
   * listener is attached to the view found just before it.
   */
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
            View view;
            // The back view gets a DebouncingOnClickListener, so a second tap that lands before
            // the listener re-enables itself on the main thread is dropped and toBack does not run
            // twice from one double tap.
            view = (View) finder.findRequiredView(source, R.id.orderDetails_back, "field 'orderDetails_back' and method 'toBack'");
            // castView casts the found view to the field's declared type, TextView here. A view of
            // another type makes the cast fail, and the error carries the field description.
            target.orderDetails_back = finder.castView(view,R.id.orderDetails_back,"field 'orderDetails_back'");
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.toBack();
                }
            });
        
            // The cancel view's handler calls cancelOrder, which in the fragment only opens the
            // confirmation dialog. The order is not cancelled directly from this tap.
            view = (View) finder.findRequiredView(source, R.id.orderDetails_cancel_order, "field 'orderDetails_cancel_order' and method 'cancelOrder'");
            target.orderDetails_cancel_order = finder.castView(view,R.id.orderDetails_cancel_order,"field 'orderDetails_cancel_order'");
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.cancelOrder();
                }
            });
        
            // From here on, most views are bound only as fields. The fragment attaches its own
            // throttled RxView listeners to orderDetails_commit and to the first pair of station
            // layouts.
            view = (View) finder.findRequiredView(source, R.id.order_number_textView, "field 'order_number_textView'");
            target.order_number_textView = finder.castView(view,R.id.order_number_textView,"field 'order_number_textView'");
        
            view = (View) finder.findRequiredView(source, R.id.order_status_textView, "field 'order_status_textView'");
            target.order_status_textView = finder.castView(view,R.id.order_status_textView,"field 'order_status_textView'");
        
            view = (View) finder.findRequiredView(source, R.id.car_name_textView, "field 'car_name_textView'");
            target.car_name_textView = finder.castView(view,R.id.car_name_textView,"field 'car_name_textView'");
        
            view = (View) finder.findRequiredView(source, R.id.car_licence_textView, "field 'car_licence_textView'");
            target.car_licence_textView = finder.castView(view,R.id.car_licence_textView,"field 'car_licence_textView'");
        
            view = (View) finder.findRequiredView(source, R.id.take_car_time_textView, "field 'take_car_time_textView'");
            target.take_car_time_textView = finder.castView(view,R.id.take_car_time_textView,"field 'take_car_time_textView'");
        
            view = (View) finder.findRequiredView(source, R.id.take_car_station_textView, "field 'take_car_station_textView'");
            target.take_car_station_textView = finder.castView(view,R.id.take_car_station_textView,"field 'take_car_station_textView'");
        
            view = (View) finder.findRequiredView(source, R.id.return_car_station_textView, "field 'return_car_station_textView'");
            target.return_car_station_textView = finder.castView(view,R.id.return_car_station_textView,"field 'return_car_station_textView'");
        
            // The views ending in 2 are the alternative station rows. For each order status the
            // fragment shows either the first pair or this second pair, never both.
            view = (View) finder.findRequiredView(source, R.id.take_car_station_textView2, "field 'take_car_station_textView2'");
            target.take_car_station_textView2 = finder.castView(view,R.id.take_car_station_textView2,"field 'take_car_station_textView2'");
        
            view = (View) finder.findRequiredView(source, R.id.return_car_station_textView2, "field 'return_car_station_textView2'");
            target.return_car_station_textView2 = finder.castView(view,R.id.return_car_station_textView2,"field 'return_car_station_textView2'");
        
            view = (View) finder.findRequiredView(source, R.id.company_name_textView, "field 'company_name_textView'");
            target.company_name_textView = finder.castView(view,R.id.company_name_textView,"field 'company_name_textView'");
        
            view = (View) finder.findRequiredView(source, R.id.tel_num_textView, "field 'tel_num_textView'");
            target.tel_num_textView = finder.castView(view,R.id.tel_num_textView,"field 'tel_num_textView'");
        
            view = (View) finder.findRequiredView(source, R.id.orderDetails_commit, "field 'orderDetails_commit'");
            target.orderDetails_commit = finder.castView(view,R.id.orderDetails_commit,"field 'orderDetails_commit'");
        
            view = (View) finder.findRequiredView(source, R.id.take_car_station_relativeLayout, "field 'take_car_station_relativeLayout'");
            target.take_car_station_relativeLayout = finder.castView(view,R.id.take_car_station_relativeLayout,"field 'take_car_station_relativeLayout'");
        
            view = (View) finder.findRequiredView(source, R.id.return_car_station_relativeLayout, "field 'return_car_station_relativeLayout'");
            target.return_car_station_relativeLayout = finder.castView(view,R.id.return_car_station_relativeLayout,"field 'return_car_station_relativeLayout'");
        
            view = (View) finder.findRequiredView(source, R.id.take_car_station_relativeLayout2, "field 'take_car_station_relativeLayout2'");
            target.take_car_station_relativeLayout2 = finder.castView(view,R.id.take_car_station_relativeLayout2,"field 'take_car_station_relativeLayout2'");
        
            view = (View) finder.findRequiredView(source, R.id.return_car_station_relativeLayout2, "field 'return_car_station_relativeLayout2'");
            target.return_car_station_relativeLayout2 = finder.castView(view,R.id.return_car_station_relativeLayout2,"field 'return_car_station_relativeLayout2'");
        
            // tel_num_relativeLayout is the third and last view that gets a click handler in bind.
            // telPhone uses the contact number the fragment stored on its last successful load.
            view = (View) finder.findRequiredView(source, R.id.tel_num_relativeLayout, "field 'tel_num_relativeLayout' and method 'telPhone'");
            target.tel_num_relativeLayout = finder.castView(view,R.id.tel_num_relativeLayout,"field 'tel_num_relativeLayout'");
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.telPhone();
                }
            });
        
            // The fragment shows or hides bottom_layout according to the order status.
            view = (View) finder.findRequiredView(source, R.id.bottom_layout, "field 'bottom_layout'");
            target.bottom_layout = finder.castView(view,R.id.bottom_layout,"field 'bottom_layout'");
        
  }

  /**
   * Clears all twenty fields in the same order bind set them, so the fragment keeps no references
   * to the old view tree. The click listeners attached in bind stay on the views themselves and
   * are not removed here.
   */
  @Override public void unbind(T target) {
    target.orderDetails_back = null;
    target.orderDetails_cancel_order = null;
    target.order_number_textView = null;
    target.order_status_textView = null;
    target.car_name_textView = null;
    target.car_licence_textView = null;
    target.take_car_time_textView = null;
    target.take_car_station_textView = null;
    target.return_car_station_textView = null;
    target.take_car_station_textView2 = null;
    target.return_car_station_textView2 = null;
    target.company_name_textView = null;
    target.tel_num_textView = null;
    target.orderDetails_commit = null;
    target.take_car_station_relativeLayout = null;
    target.return_car_station_relativeLayout = null;
    target.take_car_station_relativeLayout2 = null;
    target.return_car_station_relativeLayout2 = null;
    target.tel_num_relativeLayout = null;
    target.bottom_layout = null;
  }
}
