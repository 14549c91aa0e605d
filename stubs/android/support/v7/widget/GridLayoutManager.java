// Stand-in for recyclerview's GridLayoutManager: lays all the list's items out in rows (or columns) of spanCount equal cells.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;

public class GridLayoutManager extends LinearLayoutManager {

    private final int mSpanCount;

    public GridLayoutManager(Context context, int spanCount) {
        super(context);
        if (spanCount < 1) {
            throw new IllegalArgumentException("Span count should be at least 1. Provided " + spanCount);
        }
        mSpanCount = spanCount;
    }

    public int getSpanCount() {
        return mSpanCount;
    }

    @Override
    void layoutItems(RecyclerView rv, int widthSpec, int heightSpec) {
        boolean vertical = mOrientation == VERTICAL;
        int crossSpec = vertical ? widthSpec : heightSpec;
        int crossPadding = vertical ? rv.getPaddingLeft() + rv.getPaddingRight()
                : rv.getPaddingTop() + rv.getPaddingBottom();
        int crossSize = MeasureSpec.getSize(crossSpec) - crossPadding;
        boolean sized = MeasureSpec.getMode(crossSpec) != MeasureSpec.UNSPECIFIED;
        int count = rv.mHolders.size();
        Rect[] insets = new Rect[count];
        int main = 0;
        int maxCross = 0;
        for (int rowStart = 0; rowStart < count; rowStart += mSpanCount) {
            int rowEnd = Math.min(count, rowStart + mSpanCount);
            int cellSize = 0;
            if (sized) {
                cellSize = crossSize / mSpanCount;
            } else {
                // No size offered: the widest item sets the cell size.
                for (int i = rowStart; i < rowEnd; i++) {
                    insets[i] = new Rect();
                    rv.getItemDecorInsets(i, insets[i]);
                    View child = rv.mHolders.get(i).itemView;
                    measureChild(child, insets[i], vertical, 0, MeasureSpec.UNSPECIFIED);
                    cellSize = Math.max(cellSize, size(child, insets[i], vertical, false));
                }
            }
            int rowSize = 0;
            for (int i = rowStart; i < rowEnd; i++) {
                if (insets[i] == null) {
                    insets[i] = new Rect();
                    rv.getItemDecorInsets(i, insets[i]);
                }
                View child = rv.mHolders.get(i).itemView;
                measureChild(child, insets[i], vertical, cellSize, MeasureSpec.EXACTLY);
                rowSize = Math.max(rowSize, size(child, insets[i], vertical, true));
            }
            for (int i = rowStart; i < rowEnd; i++) {
                View child = rv.mHolders.get(i).itemView;
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
                // Items that match their parent along the rows fill the row's size.
                if ((vertical ? lp.height : lp.width) == ViewGroup.LayoutParams.MATCH_PARENT) {
                    int used = size(child, insets[i], vertical, true)
                            - (vertical ? child.getMeasuredHeight() : child.getMeasuredWidth());
                    int mainSpec = MeasureSpec.makeMeasureSpec(Math.max(0, rowSize - used), MeasureSpec.EXACTLY);
                    int crossOf = MeasureSpec.makeMeasureSpec(vertical ? child.getMeasuredWidth()
                            : child.getMeasuredHeight(), MeasureSpec.EXACTLY);
                    child.measure(vertical ? crossOf : mainSpec, vertical ? mainSpec : crossOf);
                }
                place(child, insets[i], vertical, main, (i - rowStart) * cellSize);
            }
            main += rowSize;
            maxCross = Math.max(maxCross, cellSize * mSpanCount);
        }
        rv.mContentWidth = vertical ? maxCross : main;
        rv.mContentHeight = vertical ? main : maxCross;
    }
}
