/*
 * Decides whether a request's options should be intercepted, handles them, and accepts container
 * listeners.
 */
package com.pelrilia.zmxy.mobile.android.container.api;

public interface UrlInterceptor extends ContainerLifecycle {

    void addListener(ContainerListener listener);

    boolean shouldIntercept(ContainerOptions options, ContainerPage parent);

    boolean handleRequest(ContainerOptions containerOptions, ContainerPage parentPage);
}
