/*
 * Holds the settings for one container request, copied field by field from a
 * ContainerOptionsBuilder when build is called. Only the parent can be changed afterwards through
 * a public method. The params JSONObject and the callback are the builder's own instances, so
 * later changes to that JSONObject show through here. To change other values, pass these options
 * to the builder's copy constructor and build again.
 */
package com.pelrilia.zmxy.mobile.android.container.api;

import org.json.JSONObject;

public class ContainerOptions {

    LoadMode loadMode;
    String url;
    String requestId;
    boolean cacheable;
    String method;
    boolean closeOnBack;
    JsonCallback callback;
    ContainerComponent parent;

    JSONObject params;

    ContainerOptions(ContainerOptionsBuilder builder) {
        this.loadMode = builder.loadMode;
        this.url = builder.url;
        this.requestId = builder.requestId;
        this.cacheable = builder.cacheable;
        this.callback = builder.callback;
        this.method = builder.method;
        this.closeOnBack = builder.closeOnBack;
        this.params = builder.params;
        this.parent = builder.parent;
    }

    public JsonCallback getCallback() {
        return callback;
    }

    /**
     * Lets a caller attach the request to a component after the options are built.
     */
    public final void setParent(ContainerComponent parent) {
        this.parent = parent;
    }

    public final String getUrl() {
        return url;
    }

    public final boolean isCacheable() {
        return cacheable;
    }

    public final ContainerComponent getParent() {
        return parent;
    }

    public final String getRequestId() {
        return requestId;
    }

    public JSONObject getParams() {
        return params;
    }

    public String getMethod() {
        return method;
    }

    public boolean isCloseOnBack() {
        return closeOnBack;
    }
}
