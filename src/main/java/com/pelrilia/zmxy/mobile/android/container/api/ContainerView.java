/*
 * Component that shows one page in a web view, loads URLs and reports its page, its stack and
 * whether it has finished.
 */
package com.pelrilia.zmxy.mobile.android.container.api;

import android.content.Context;

import com.pelrilia.zmxy.mobile.android.container.webview.H5WebView;

public interface ContainerView extends ContainerComponent, ContainerLifecycle {

    void loadUrl(String url);

    boolean isFinished();

    Context getContext();

    ContainerPage getPage();

    WindowStack getStack();

    H5WebView getWebView();

    String getUrl();
}
