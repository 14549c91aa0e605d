/*
 * Shows a short toast with the application context. It skips the toast when disabled, when the
 * text is null or empty, or when no context is set.
 */
package cn.zaldarix.app.tools;

import android.widget.Toast;

import cn.zaldarix.app.MyApplication;
import feezu.wcz_lib.util.StringUtils2;

public class ToastUtil {
    public static boolean enabled=true;
    public static void showToast(CharSequence s){
        if(enabled&&s!=null&&!StringUtils2.isEmpty(s.toString())&& MyApplication.getContext()!=null){
            Toast.makeText(MyApplication.getContext(),s,Toast.LENGTH_SHORT).show();
        }
    }
}
