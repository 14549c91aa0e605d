/*
 * Node in a tree of container parts with a parent, children and a layer, which also takes events
 * and URL interception.
 */
package com.pelrilia.zmxy.mobile.android.container.api;

public interface ContainerComponent extends ContainerEvents, UrlInterceptor {

    ContainerComponent getParent();

    void setParent(ContainerComponent component);

    ContainerLayer getLayer();

    boolean addChild(ContainerComponent component);

    boolean removeChild(ContainerComponent component);
}
