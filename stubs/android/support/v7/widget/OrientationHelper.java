// Stand-in for recyclerview's OrientationHelper: the two orientation values the layout managers take.
package android.support.v7.widget;

public abstract class OrientationHelper {

    public static final int HORIZONTAL = 0;

    public static final int VERTICAL = 1;
}
