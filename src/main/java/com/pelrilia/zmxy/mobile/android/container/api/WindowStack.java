/*
 * Component that holds a stack of page views with a title and plugins, pushing and removing pages
 * and exposing the top.
 */
package com.pelrilia.zmxy.mobile.android.container.api;

import java.util.Stack;

public interface WindowStack extends ContainerComponent, ContainerLifecycle {

    Stack<ContainerView> getPages();

    void addPlugin(ContainerPlugin plugin);

    void setTitle(String title);

    boolean pushPage(ContainerView page);

    boolean removePage(ContainerView page);

    ContainerView getTopPage();

    String getTitle();

    @Override
    ContainerNavigation getNavigation();
}
