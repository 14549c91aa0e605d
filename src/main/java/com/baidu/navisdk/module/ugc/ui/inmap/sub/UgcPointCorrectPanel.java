/*
 * Panel that links an in-map info panel to an outside PanelListener for correcting a point's
 * position. Showing it resets the info panel and logs a user-operation stat with the source type.
 * reportHeight sends the content height to the listener once it is nonzero, and for source types 6
 * and 7 it then opens the info panel. requestPointCorrection fetches a new point over HTTP, stores
 * the point and link id in info, and shows the returned address, or the old one on failure.
 */
package com.baidu.navisdk.module.ugc.ui.inmap.sub;

import com.baidu.navisdk.module.ugc.https.UgcHttpClient;
import com.baidu.navisdk.util.statistic.userop.UserOPController;

import org.json.JSONObject;

public class UgcPointCorrectPanel extends InMapPanelHost.InMapPanel {


    public interface PanelListener {
        void onEvent(int cmd, Object arg1, Object arg2);

        void onClose();
    }

    /**
     * Once set, reportHeight returns at once, so the height event fires at most once and the
     * auto-open is skipped.
     */
    private boolean panelShown;

    private InMapPanelHost.InMapInfoPanel panel;

    private PanelListener listener;

    @Override
    public void onShown() {
        super.onShown();
        if (panel != null) {
            panel.reset();
        }
        if (info != null) {
            UserOPController.getInstance().add("3.u.4", "1", info.sourceType + "", null);
        }
    }

    public void showPanel() {
        if (panel != null) {
            // Confirm runs only while collapsed, so an open panel is not expanded again.
            if (!panel.isExpanded()) {
                panel.confirm();
            }
        }
    }

    /**
     * The info panel's confirm ends here, so a successful expand closes through the listener.
     */
    @Override
    public void onDismiss() {
        if (listener != null) {
            listener.onClose();
        }
    }

    @Override
    public void onHide() {
    }

    @Override
    public void reportHeight() {
        if (panelShown) {
            return;
        }
        if (panel != null && panel.getContentContainer() != null) {
            int height = panel.getContentContainer().getHeight();
            // Zero means the view has not been laid out yet: the flag stays false and the next
            // call tries again.
            if (height != 0) {
                if (listener != null) {
                    // Command 1 carries the height boxed as arg1.
                    listener.onEvent(1, height, null);
                }
                panelShown = true;
            }
        }
        // these source types open the panel right away
        if (info != null && (info.sourceType == 6
                || info.sourceType == 7)) {
            showPanel();
        }
    }

    @Override
    public void requestPointCorrection(final String oldPoint, final String oldAddress) {
        new UgcHttpClient().requestNewPoint(null, oldPoint, new UgcHttpClient.HttpResultListener() {
            @Override
            public void onFail(String str) {
                // On failure the old address is shown again.
                panel.setAddress(oldAddress, null);
            }

            @Override
            public void onSuccess(JSONObject obj) {
                try {
                    // All three keys are read before any write, so a missing key throws, is
                    // swallowed, and leaves info unchanged.
                    String point = obj.getString("new_point");
                    String address = obj.getString("address");
                    String linkId = obj.getString("linkid");
                    info.point = point;
                    info.linkId = linkId;
                    panel.setAddress(address, null);
                } catch (Exception e) {
                }
            }
        }, 0);
    }

}
