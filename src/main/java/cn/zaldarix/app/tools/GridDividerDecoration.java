/*
 * Reserves space for grid dividers in a RecyclerView and draws them. getItemOffsets leaves a gap
 * below and to the right of each item, trimming it for items it judges to be in the last row or
 * last column, and onDraw paints the two drawables into those gaps beneath the items. The last-row
 * and last-column checks use the span count and the total item count. They swap their logic for a
 * horizontal StaggeredGridLayoutManager, where spans run the other way.
 */
package cn.zaldarix.app.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import cn.zaldarix.app.R;

public class GridDividerDecoration extends RecyclerView.ItemDecoration {

    private Drawable verticalDivider;
    private Drawable horizontalDivider;

    public GridDividerDecoration(Context context) {
        horizontalDivider = context.getResources().getDrawable(R.drawable.heng_line);
        verticalDivider = context.getResources().getDrawable(R.drawable.shu_line);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        drawHorizontalDividers(c, parent);
        drawVerticalDividers(c, parent);
    }

    /**
     * Returns -1 for any layout manager other than the two grid types. The row and column checks
     * then both return false, so every item gets the full right and bottom gap.
     */
    private int getSpanCount(RecyclerView parent) {
        // 列数
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();

        if (layoutManager instanceof GridLayoutManager) {

            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager)
                    .getSpanCount();
        }

        return spanCount;
    }

    public void drawHorizontalDividers(Canvas canvas, RecyclerView parent) {

        // Only attached children are walked, so dividers are drawn for on-screen items. Each bar
        // spans the child's width plus its horizontal margins, sits directly under its bottom
        // margin and is as tall as the drawable's intrinsic height.
        int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            final int left = child.getLeft() - params.leftMargin;
            final int right = child.getRight() + params.rightMargin;
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + horizontalDivider.getIntrinsicHeight();

            horizontalDivider.setBounds(left, top, right, bottom);
            horizontalDivider.draw(canvas);

        }
    }

    public void drawVerticalDividers(Canvas canvas, RecyclerView parent) {

        int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();

            // Each vertical bar spans the child's height plus its vertical margins, starts just
            // past its right margin and is as wide as the drawable's intrinsic width.
            final int top = child.getTop() - params.topMargin;
            final int bottom = child.getBottom() + params.bottomMargin;
            final int left = child.getRight() + params.rightMargin;
            final int right = left + verticalDivider.getIntrinsicWidth();

            verticalDivider.setBounds(left, top, right, bottom);
            verticalDivider.draw(canvas);

        }
    }

    /**
     * 判断是否是最后一列
     *
     * @param parent
     * @param pos
     * @param spanCount
     * @param childCount
     * @return
     */
    private boolean isLastColumn(RecyclerView parent, int pos, int spanCount,
                                 int childCount) {

        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();

        if (layoutManager instanceof GridLayoutManager) {
            // Positions are zero-based, so with 3 spans the items at 2, 5 and 8 end a row.
            if ((pos + 1) % spanCount == 0)// 如果是最后一列，则不需要绘制右边
            {
                return true;
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {

            int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();

            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                if ((pos + 1) % spanCount == 0)// 如果是最后一列，则不需要绘制右边
                {
                    return true;
                }
            } else {
                // Rounding the count down to a multiple of spanCount marks the items past the last
                // full group: 7 items in 3 spans gives 6, so only position 6 counts.
                childCount = childCount - childCount % spanCount;
                if (pos >= childCount)// 如果是最后一列，则不需要绘制右边
                    return true;
            }
        }
        return false;
    }

    /**
     * 判断是否是最后一行
     *
     * @param parent
     * @param pos
     * @param spanCount
     * @param childCount
     * @return
     */
    private boolean isLastRow(RecyclerView parent, int pos, int spanCount,
                              int childCount) {

        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();

        if (layoutManager instanceof GridLayoutManager) {

            // For 7 items in 3 columns, 7 - 7 % 3 = 6, so only position 6 is treated as the last
            // row.
            childCount = childCount - childCount % spanCount;
            if (pos >= childCount)
                return true;
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {

            int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {

                childCount = childCount - childCount % spanCount;

                if (pos >= childCount)
                    return true;
            } else {
                // In horizontal orientation the spans are rows, so an item that ends a span group
                // is treated as being in the last row.
                if ((pos + 1) % spanCount == 0)
                    return true;
            }
        }
        return false;
    }

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {

        int spanCount = getSpanCount(parent);
        // Uses the adapter's total item count, not the attached child count, because the positions
        // here are adapter positions. The last-row check runs first, so an item that passes both
        // checks gets only a bottom gap.
        int childCount = parent.getAdapter().getItemCount();

        if (isLastRow(parent, itemPosition, spanCount, childCount)) {
            // Last-row items get no right gap and a bottom gap as deep as the vertical drawable's
            // intrinsic width.
            outRect.set(0, 0, 0, verticalDivider.getIntrinsicWidth());
        } else if (isLastColumn(parent, itemPosition, spanCount, childCount)) {
            outRect.set(0, 0, 0,
                    horizontalDivider.getIntrinsicHeight());
        } else {

            outRect.set(0, 0, verticalDivider.getIntrinsicWidth(),
                    horizontalDivider.getIntrinsicHeight());
        }
    }
}
