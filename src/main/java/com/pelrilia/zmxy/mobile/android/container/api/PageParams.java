/*
 * Carries the extras bundle and the plugin list for a page launch.
 */
package com.pelrilia.zmxy.mobile.android.container.api;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class PageParams {

    private List<ContainerPlugin> plugins = new ArrayList<ContainerPlugin>();
    private Bundle extras;

    public Bundle getExtras() {
        return extras;
    }

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    /**
     * Skips null and any plugin already present by equals, so adding one twice keeps a single
     * entry; getPlugins returns this same list.
     */
    public void addPlugin(ContainerPlugin plugin) {
        if (plugin != null && !plugins.contains(plugin)) {
            plugins.add(plugin);
        }
    }

    public List<ContainerPlugin> getPlugins() {
        return plugins;
    }
}
