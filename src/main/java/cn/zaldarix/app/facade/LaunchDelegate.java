/*
 * launch passes its context and callback unchanged to the request method of a SimpleRequestApi
 * owned by the delegate.
 */
package cn.zaldarix.app.facade;

import android.content.Context;

import cn.zaldarix.app.api.impl.SimpleRequestApi;
import cn.zaldarix.app.net.NoOpCallback;

public class LaunchDelegate {

    private SimpleRequestApi impl = new SimpleRequestApi();

    public void launch(Context context, NoOpCallback callback) {
        impl.request(context, callback);
    }
}
