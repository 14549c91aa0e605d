// Stand-in for the data binding compiler's generated DataBinderMapper: maps the app's one binding layout to its binding class.
package android.databinding;

import android.view.View;

import cn.zaldarix.app.R;
import cn.zaldarix.app.databinding.SmsLoginActivityBinding;

class DataBinderMapper {
    // ViewDataBinding reads it: the manifest's minSdkVersion
    static final int TARGET_MIN_SDK = 21;

    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        if (layoutId == R.layout.activity_sms_login) {
            return SmsLoginActivityBinding.bind(view, bindingComponent);
        }
        return null;
    }

    ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        return null;
    }

    int getLayoutId(String tag) {
        if ("layout/activity_sms_login_0".equals(tag)) {
            return R.layout.activity_sms_login;
        }
        return 0;
    }

    String convertBrIdToString(int id) {
        // BR ids: 0 is the empty id, 1 is the SMS login handler variable
        return id == 1 ? "smsLoginHandler" : id == 0 ? "_all" : null;
    }
}
