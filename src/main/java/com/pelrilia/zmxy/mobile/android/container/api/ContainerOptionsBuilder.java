/*
 * Collects container request settings through chained setters and produces ContainerOptions on
 * build. A fresh builder takes its request id from the current time in milliseconds as a decimal
 * string, with method call, load mode NONE and closeOnBack false. The copy constructor instead
 * takes every field from existing options so that one can be changed, e.g. new
 * ContainerOptionsBuilder(opts).setUrl(u).build(). Each build makes new options from the current
 * fields, so one builder can yield several.
 */
package com.pelrilia.zmxy.mobile.android.container.api;

import org.json.JSONObject;

public class ContainerOptionsBuilder {

    /**
     * Request id
     */
    String requestId = System.currentTimeMillis() + "";
    LoadMode loadMode = LoadMode.NONE;
    String url;
    String method = "call";
    boolean cacheable;
    boolean closeOnBack = false;
    JsonCallback callback;
    ContainerComponent parent;
    JSONObject params;

    public ContainerOptionsBuilder() {
    }

    /**
     * The time-based id from the field initializer is replaced by the copied one, so the copy
     * keeps the original request id.
     */
    public ContainerOptionsBuilder(ContainerOptions option) {
        this.loadMode = option.loadMode;
        this.url = option.url;
        this.requestId = option.requestId;
        this.cacheable = option.cacheable;
        this.callback = option.callback;
        this.method = option.method;
        this.closeOnBack = option.closeOnBack;
        this.params = option.params;
        this.parent = option.parent;
    }

    public ContainerOptions build() {
        return new ContainerOptions(this);
    }

    public ContainerOptionsBuilder setCallback(JsonCallback callback) {
        this.callback = callback;
        return this;
    }

    public ContainerOptionsBuilder setParent(ContainerComponent parent) {
        this.parent = parent;
        return this;
    }

    public ContainerOptionsBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public ContainerOptionsBuilder setParams(JSONObject params) {
        this.params = params;
        return this;
    }

    public ContainerOptionsBuilder setCloseOnBack(boolean closeOnBack) {
        this.closeOnBack = closeOnBack;
        return this;
    }

    public ContainerOptionsBuilder setRequestId(String requestId) {
        this.requestId = requestId;
        return this;
    }

    public ContainerOptionsBuilder setMethod(String method) {
        this.method = method;
        return this;
    }
}
