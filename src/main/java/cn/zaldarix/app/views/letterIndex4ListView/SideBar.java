/*
 * Draws the 27 index labels as rows that split the view's height evenly, and turns a touch into a
 * chosen row. onTouchEvent maps the finger's y to a row. Only when that row changes does it store
 * it in chosen, tell the listener, update the optional big letter view and redraw, so that onDraw
 * highlights the row. Lifting or cancelling the touch clears chosen and hides the letter view. The
 * listener and the letter view are both optional and are set through their setters.
 */
package cn.zaldarix.app.views.letterIndex4ListView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * The letter index beside the city list: A to Z and "#" from top to bottom. Touching or sliding
 * over it reports the letter under the finger and shows it in the big letter view while the
 * finger is down.
 */
public class SideBar extends View {

    /**
     * The array order is the row order: row i is drawn and reported as LETTERS[i]. Each added
     * entry makes every row shorter.
     */
    public static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchingLetterChangedListener listener;
    private TextView letterView;
    /**
     * The index of the highlighted row. -1 matches no row, so onDraw then draws every label in the
     * plain color.
     */
    private int chosen = -1;

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The 12 is converted from sp to pixels with the display metrics, so the labels follow the
        // screen density and the user's font scale.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /** The view that shows the touched letter in large. */
    public void setTextView(TextView letterView) {
        this.letterView = letterView;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // For example, a view 540 px high gives 540 / 27 = 20 px per row.
        float rowHeight = getHeight() / (float) LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == chosen ? Color.parseColor("#3399ff") : Color.parseColor("#666666"));
            // The ascent is negative and the descent positive, so subtracting their mean moves the
            // baseline to put the glyph's middle on the row's center. With 20 px rows, row 0's
            // center is 10.
            canvas.drawText(LETTERS[i], getWidth() / 2f, rowHeight * i + rowHeight / 2f - (paint.ascent() + paint.descent()) / 2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // For example, y = 100 in a 540 px view gives 100 / 540 * 27 = 5.0, so index 5 ("F"). The
        // cast truncates toward zero, so a finger up to one row above the top still gives 0. A
        // finger below the bottom gives 27 or more, which the range check rejects.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                chosen = -1;
                if (letterView != null) {
                    letterView.setVisibility(View.INVISIBLE);
                }
                invalidate();
                break;
            default:
                // Comparing with chosen fires the listener once per row change, not on every MOVE
                // event inside the same row.
                if (index != chosen && index >= 0 && index < LETTERS.length) {
                    chosen = index;
                    if (listener != null) {
                        listener.onTouchingLetterChanged(LETTERS[index]);
                    }
                    if (letterView != null) {
                        letterView.setText(LETTERS[index]);
                        letterView.setVisibility(View.VISIBLE);
                    }
                    invalidate();
                }
                break;
        }
        // Returning true for every action, including DOWN, keeps this view receiving the MOVE and
        // UP events that follow.
        return true;
    }
}
