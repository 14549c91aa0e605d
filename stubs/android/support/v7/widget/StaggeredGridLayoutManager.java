// Stand-in for recyclerview's StaggeredGridLayoutManager: puts each of the list's items at the end of the shortest of spanCount columns (or rows).
package android.support.v7.widget;

import android.graphics.Rect;
import android.view.View;
import android.view.View.MeasureSpec;

public class StaggeredGridLayoutManager extends RecyclerView.LayoutManager {

    public static final int VERTICAL = OrientationHelper.VERTICAL;

    private final int mSpanCount;
    private final int mOrientation;

    /**
     * This stub stores the orientation unchecked, while the library's setOrientation throws
     * IllegalArgumentException for any value other than HORIZONTAL or VERTICAL.
     */
    public StaggeredGridLayoutManager(int spanCount, int orientation) {
        mSpanCount = spanCount;
        mOrientation = orientation;
    }

    public int getSpanCount() {
        return mSpanCount;
    }

    public int getOrientation() {
        return mOrientation;
    }

    @Override
    public boolean canScrollHorizontally() {
        return mOrientation == OrientationHelper.HORIZONTAL;
    }

    @Override
    public boolean canScrollVertically() {
        return mOrientation == VERTICAL;
    }

    @Override
    void layoutItems(RecyclerView rv, int widthSpec, int heightSpec) {
        boolean vertical = mOrientation == VERTICAL;
        int crossSpec = vertical ? widthSpec : heightSpec;
        int crossPadding = vertical ? rv.getPaddingLeft() + rv.getPaddingRight()
                : rv.getPaddingTop() + rv.getPaddingBottom();
        int cellSize = (MeasureSpec.getSize(crossSpec) - crossPadding) / mSpanCount;
        int[] spanEnds = new int[mSpanCount];
        Rect insets = new Rect();
        // Every item is measured and placed in one pass and none is recycled, unlike the library,
        // which lays out only the items that fill the view.
        for (int i = 0; i < rv.mHolders.size(); i++) {
            View child = rv.mHolders.get(i).itemView;
            rv.getItemDecorInsets(i, insets);
            measureChild(child, insets, vertical, cellSize, MeasureSpec.EXACTLY);
            int span = 0;
            for (int s = 1; s < mSpanCount; s++) {
                if (spanEnds[s] < spanEnds[span]) {
                    span = s;
                }
            }
            place(child, insets, vertical, spanEnds[span], span * cellSize);
            spanEnds[span] += size(child, insets, vertical, true);
        }
        int main = 0;
        for (int end : spanEnds) {
            main = Math.max(main, end);
        }
        rv.mContentWidth = vertical ? cellSize * mSpanCount : main;
        rv.mContentHeight = vertical ? main : cellSize * mSpanCount;
    }
}
