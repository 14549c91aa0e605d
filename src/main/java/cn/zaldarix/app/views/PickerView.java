/*
 * Wheel picker that draws a list of strings centred on one selected slot, with neighbouring
 * entries shrinking and fading by distance. Dragging and setSelected rotate the list itself with
 * shiftUp and shiftDown, while offset holds the drag distance of less than one row. On release, a
 * Timer task posts to a Handler every 10 ms; each message eases offset back to zero by 2 px, and
 * the last one reports the selected string. onMeasure must run before drawing, since it sets the
 * item size.
 */
package cn.zaldarix.app.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.zaldarix.app.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PickerView extends View {

    private OnPickerSelectListener listener;
    private List<String> items;
    private int selectedIndex;
    private float lastTouchY;

    private float offset = 0;
    /**
     * Placeholder until onMeasure sets itemSize to one seventh of the height; rows are drawn
     * itemHalfSize * 2.8 apart, which is 1.4 item heights.
     */
    private float itemSize = 80;
    private float itemHalfSize = itemSize / 2;

    private Paint selectedPaint;//选中的字
    private Paint otherPaint;
    private int viewHeight;
    private int viewWidth;
    /**
     * Its alpha byte is 0, but drawItem sets the alpha on every draw, so the grey still shows.
     */
    private int unselectedColor = 0x333333;
    private float maxAlpha = 255;
    private float minAlpha = 120;

    private ScrollTask scrollTask;
    private Timer timer;

    private boolean sizeMeasured = false;

    //region setOnSelectListener but canScroll
    public void setOnSelectListener(OnPickerSelectListener listener) {
        this.listener = listener;
    }

    private void notifySelected() {
        if (listener != null) {
            listener.onSelect(items.get(selectedIndex));
        }
    }

    /**
     * Keeps the caller's list rather than a copy, and the shifts reorder it in place, so the list
     * must be mutable and the caller sees the rotation. The initial slot is size/4, for example 3
     * for 12 items.
     */
    public void setData(List<String> items) {
        this.items = items;
        selectedIndex = items.size() / 4;
        invalidate();
    }
    /**
     * 设置选择的index
     *
     * @param selected
     */
    public void setSelected(int selected) {
        // Rotates the list until the chosen entry sits at index size/2. For example, with 7 items,
        // selecting 5 gives distance 3-5 = -2, so two shiftUp calls move entry 5 to index 3 and
        // selectedIndex ends at 3. The listener is not notified.
        selectedIndex = selected;
        int distance = items.size() / 2 - selectedIndex;
        if (distance < 0) {
            for (int i = 0; i < -distance; i++) {
                shiftUp();
                selectedIndex--;
            }
        } else if (distance > 0) {
            for (int i = 0; i < distance; i++) {
                shiftDown();
                selectedIndex++;
            }
        }
        invalidate();


    }
    /**find out the position and select it
     *
     * @param selectedStr
     */
    public void setSelected(String selectedStr) {
        // Selects the first entry equal to selectedStr; with no match nothing changes.
        for (int i = 0; i < items.size(); i++) {
            String text = items.get(i);

            if (text.equals(selectedStr)) {
                setSelected(i);
                break;
            }

        }
    }

    private void shiftUp() {
        String str = items.get(0);
        items.remove(0);
        items.add(str);

    }

    private void shiftDown() {
        String str = items.get(items.size() - 1);
        items.remove(items.size() - 1);
        items.add(0, str);

    }

    //endregion
    // region override view method
    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();

    }

    public PickerView(Context context) {
        super(context);
        initPaints();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();
        // For example, a 350 px tall view gives itemSize 50 and itemHalfSize 25.
        itemSize = viewHeight / 7.0f;
        itemHalfSize = itemSize / 2;
        sizeMeasured = true;
        invalidate();
    }

    //endregion
    //region draw method
    private void initPaints() {
        timer = new Timer();
        items = new ArrayList<String>();
        selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectedPaint.setStyle(Paint.Style.FILL);
        selectedPaint.setTextAlign(Paint.Align.CENTER);
        selectedPaint.setColor(getResources().getColor(R.color.colorPrimary));

        otherPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        otherPaint.setStyle(Paint.Style.FILL);
        otherPaint.setTextAlign(Paint.Align.CENTER);
        otherPaint.setColor(unselectedColor);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (sizeMeasured) {
            drawItems(canvas);
        }


    }

    private void drawItems(Canvas canvas) {
        // The scale falls from 1 at offset 0 to 0 at a quarter of the height. Text size runs from
        // itemHalfSize to itemSize, and alpha from 120 to 255, along with it.
        float selectedTextScale = computeScale(viewHeight / 4.0f, offset);
        float selectedTextSize = itemHalfSize
                + (itemSize - itemHalfSize) * selectedTextScale;
        selectedPaint.setTextSize(selectedTextSize);
        selectedPaint.setAlpha((int) (minAlpha + (maxAlpha - minAlpha) * selectedTextScale));
        float x = (float) (viewWidth / 2.0);
        float y = (float) (viewHeight / 2.0 + offset);
        Paint.FontMetricsInt fontMetrics = selectedPaint.getFontMetricsInt();
        float baseline = (float) (y - (fontMetrics.bottom / 2.0 + fontMetrics.top / 2.0));
        canvas.drawText(items.get(selectedIndex), x, baseline, selectedPaint);


        for (int i = 1; (selectedIndex - i) >= 0; i++) {
            drawItem(canvas, i, -1);
        }
        for (int i = 1; (selectedIndex + i) < items.size(); i++) {
            drawItem(canvas, i, 1);
        }


    }

    private void drawItem(Canvas canvas, int i, int type) {
        // With height 350 and offset 0, the first neighbour sits 70 px away: scale 1-(70/87.5)^2 =
        // 0.36, size 25+25*0.36 = 34, alpha (int)168.6 = 168. The second neighbour, at 140 px, is
        // clamped to scale 0.
        float otherOffsetOri = i * itemHalfSize * 2.8f + offset * type;
        float otherTextScale = computeScale(viewHeight / 4.0f, otherOffsetOri);
        float otherTextSize = itemHalfSize
                + (itemSize - itemHalfSize) * otherTextScale;
        otherPaint.setTextSize(otherTextSize);
        otherPaint.setAlpha((int) (minAlpha + (maxAlpha - minAlpha) * otherTextScale));
        float otherY = (float) (viewHeight / 2.0 + type * otherOffsetOri);
        Paint.FontMetricsInt fontMetrics = otherPaint.getFontMetricsInt();
        float otherBaseline = (float) (otherY - (fontMetrics.bottom / 2.0 + fontMetrics.top / 2.0));
        canvas.drawText(items.get(selectedIndex + i * type), (float) (viewWidth / 2.0), otherBaseline, otherPaint);
    }

    private float computeScale(float f, float offset1) {
        float value = (float) (1 - Math.pow(offset1 / f, 2));
        if (value < 0) {
            value = 0;
        }
        return value;
    }

    //endregion
    // region touch method
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onTouchDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                onTouchMove(event);
                break;

            case MotionEvent.ACTION_UP:
                onTouchUp(event);
                break;
        }
        return true;
    }

    /**
     * Touching again stops an ongoing settle, so the drag continues from the current offset
     * without a selection callback.
     */
    private void onTouchDown(MotionEvent event) {
        if (scrollTask != null) {
            scrollTask.cancel();
            scrollTask = null;
        }
        lastTouchY = event.getY();
    }

    private void onTouchMove(MotionEvent event) {
        float offsetY = event.getY() - lastTouchY;
        offset += offsetY;
        // Past half the row spacing, the list rotates one step and offset is pulled back by a full
        // spacing, so the text does not jump; for example, spacing 70 and offset 40 gives
        // shiftDown and offset -30.
        if (offset > (itemHalfSize * 2.8f / 2)) {
            shiftDown();
            offset -= itemHalfSize * 2.8f;
        } else if (offset < (-itemHalfSize * 2.8f / 2)) {
            shiftUp();
            offset += itemHalfSize * 2.8f;
        }
        lastTouchY = event.getY();
        invalidate();
    }

    private void onTouchUp(MotionEvent event) {
        // A release without movement starts no settle task and sends no selection.
        if (Math.abs(offset) < 0.0001) {
            offset = 0;
            return;
        }
        if (scrollTask != null) {
            scrollTask.cancel();
            scrollTask = null;
        }
        scrollTask = new ScrollTask(handler);
        // The task runs on the Timer thread and only posts messages, so offset is changed only on
        // the Handler's thread.
        timer.schedule(scrollTask, 0, 10);

    }

    /**
     * Created without a Looper argument, so it uses the looper of the thread that builds the view.
     * Starting from -30, offset reaches 0 after 15 ticks, and the 16th tick, about 150 ms after
     * release, cancels the task and notifies. Messages that arrive after the cancel only redraw.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (Math.abs(offset) < 2) {
                offset = 0;
                if (scrollTask != null) {
                    scrollTask.cancel();
                    scrollTask = null;
                    notifySelected();
                }

            } else {
                offset -= offset / Math.abs(offset) * 2.0f;
            }
            invalidate();
        }
    };

    private boolean canScroll = true;

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // When scrolling is off, the event is reported as unhandled and never reaches
        // onTouchEvent.
        if (canScroll)
            return super.dispatchTouchEvent(event);
        return false;
    }


    static class ScrollTask extends TimerTask {
        Handler handler;

        public ScrollTask(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            handler.sendMessage(handler.obtainMessage());
        }
    }
    // endregion
    public interface OnPickerSelectListener {
        void onSelect(String selected);
    }
}
