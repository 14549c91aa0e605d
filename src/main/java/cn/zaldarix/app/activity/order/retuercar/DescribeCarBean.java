/*
 * Holds one cell of the car photo grid: the picture path, a fallback drawable resource, a
 * description text, and two flags that decide how the adapter draws the cell and routes its taps.
 */
package cn.zaldarix.app.activity.order.retuercar;

public class DescribeCarBean {
    /**
     * Null or empty means no photo yet; isAllItemsFilled checks this.
     */
    private String path;
    /**
     * Drawable resource id passed to setImageResource for the placeholder.
     */
    private int defaultPicture;
    private String describe;
    /**
     * Marks the add-photo slot. Bound cells then show only the capture image, and taps call
     * onAddPicture.
     */
    private boolean isCapturePicture;
    /**
     * Shows the delete icon in place of the placeholder and text, and routes taps to
     * onDeletePicture.
     */
    private boolean isCanDelete;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getDefaultPicture() {
        return defaultPicture;
    }

    public void setDefaultPicture(int defaultPicture) {
        this.defaultPicture = defaultPicture;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public boolean isCapturePicture() {
        return isCapturePicture;
    }

    public void setCapturePicture(boolean capturePicture) {
        isCapturePicture = capturePicture;
    }

    public boolean isCanDelete() {
        return isCanDelete;
    }

    public void setCanDelete(boolean canDelete) {
        isCanDelete = canDelete;
    }

    @Override
    public String toString() {
        return "DescribeCarBean{" +
                "path='" + path + '\'' +
                ", defaultPicture=" + defaultPicture +
                ", describe='" + describe + '\'' +
                ", isCapturePicture=" + isCapturePicture +
                ", isCanDelete=" + isCanDelete +
                '}';
    }
}
