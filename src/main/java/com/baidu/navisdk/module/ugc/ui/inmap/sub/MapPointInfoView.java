/*
 * Info panel that shows a map point's address and, on confirm, expands its scroll view, switches
 * to the result views and asks the host panel to dismiss. The host is taken from the component
 * given to bindComponent, and refreshHeight forwards height updates to that host.
 */
package com.baidu.navisdk.module.ugc.ui.inmap.sub;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.navisdk.module.ugc.ui.UgcUiContract;
import com.baidu.navisdk.module.ugc.ui.widget.UgcCustomLinearScrollView;

public class MapPointInfoView extends InMapPanelHost.InMapInfoPanel {
    private View emptyView;
    private View placeholder;
    private TextView addressText;
    private ViewGroup resultContainer;

    private UgcCustomLinearScrollView scrollView;
    private ViewGroup contentContainer;

    private InMapPanelHost.InMapPanel hostPanel;

    @Override
    public void bindComponent(UgcUiContract.UgcUiComponent component) {
        super.bindComponent(component);
        // The cast throws ClassCastException unless the component is an InMapPanelHost.InMapPanel.
        hostPanel = (InMapPanelHost.InMapPanel) component;
    }

    private void showResult() {
        if (placeholder != null) {
            placeholder.setVisibility(View.GONE);
        }
        // The empty view and address text are toggled together, and only when both exist.
        if (emptyView != null && addressText != null) {
            emptyView.setVisibility(View.VISIBLE);
            addressText.setVisibility(View.GONE);
        }
        if (resultContainer != null) {
            resultContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void reset() {
        super.reset();
    }

    @Override
    public void setAddress(String address, String extra) {
        if (addressText != null) {
            // A null or empty address falls back to a fixed label, so the text is never blank.
            addressText.setText(TextUtils.isEmpty(address) ? "地图上的点" : address);
        }
    }

    @Override
    public boolean isExpanded() {
        // State 1 is read as expanded; with no scroll view the panel reports collapsed.
        return scrollView != null && scrollView.getState() == 1;
    }

    @Override
    public void confirm() {
        ensureViews();
        // Results are shown and the host dismissed only when expand() returns true.
        if (scrollView != null && scrollView.expand()) {
            showResult();
            if (hostPanel != null) {
                hostPanel.onDismiss();
            }
        }
    }

    @Override
    public ViewGroup getContentContainer() {
        return contentContainer;
    }

    @Override
    public void refreshHeight() {
        // The host reads the container height itself; nothing is sent while the container or host
        // is missing.
        if (contentContainer != null) {
            if (hostPanel != null) {
                hostPanel.reportHeight();
            }
        }
    }
}
