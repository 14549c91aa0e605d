/*
 * Top-level container component that opens, launches, reports and closes window stacks, keyed by
 * URL.
 */
package com.pelrilia.zmxy.mobile.android.container.api;

import android.app.Activity;

public interface ContainerManager extends ContainerComponent {

    WindowStack openContainer(String url);

    boolean launch(Activity activity, PageParams params, int requestCode);

    WindowStack getCurrent();

    boolean closeContainer(String url);
}
