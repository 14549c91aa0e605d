// Stand-in for recyclerview's LinearLayoutManager: stacks all the list's items in one column (or row) and tells which show.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.View.MeasureSpec;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public static final int VERTICAL = OrientationHelper.VERTICAL;

    int mOrientation = VERTICAL;

    public LinearLayoutManager(Context context) {
    }

    public void setOrientation(int orientation) {
        if (orientation != mOrientation) {
            mOrientation = orientation;
            requestLayout();
        }
    }

    /** Room laid out beyond the visible area; this list lays out all its items whatever it says. */
    protected int getExtraLayoutSpace(RecyclerView.State state) {
        return 0;
    }

    @Override
    public boolean canScrollHorizontally() {
        return mOrientation == OrientationHelper.HORIZONTAL;
    }

    @Override
    public boolean canScrollVertically() {
        return mOrientation == VERTICAL;
    }

    public int findFirstCompletelyVisibleItemPosition() {
        return findVisible(false, true);
    }

    public int findLastVisibleItemPosition() {
        return findVisible(true, false);
    }

    public int findLastCompletelyVisibleItemPosition() {
        return findVisible(true, true);
    }

    @Override
    void layoutItems(RecyclerView rv, int widthSpec, int heightSpec) {
        boolean vertical = mOrientation == VERTICAL;
        int crossSpec = vertical ? widthSpec : heightSpec;
        int crossPadding = vertical ? rv.getPaddingLeft() + rv.getPaddingRight()
                : rv.getPaddingTop() + rv.getPaddingBottom();
        int crossSize = MeasureSpec.getSize(crossSpec) - crossPadding;
        int crossMode = MeasureSpec.getMode(crossSpec);
        Rect insets = new Rect();
        int main = 0;
        int maxCross = 0;
        for (int i = 0; i < rv.mHolders.size(); i++) {
            View child = rv.mHolders.get(i).itemView;
            rv.getItemDecorInsets(i, insets);
            measureChild(child, insets, vertical, crossSize, crossMode);
            place(child, insets, vertical, main, 0);
            main += size(child, insets, vertical, true);
            maxCross = Math.max(maxCross, size(child, insets, vertical, false));
        }
        rv.mContentWidth = vertical ? maxCross : main;
        rv.mContentHeight = vertical ? main : maxCross;
    }
}
