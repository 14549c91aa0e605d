/*
 * Draws an animated score gauge: a ring of 90 short arc segments running clockwise from the
 * bottom, coloured with a gradient up to percent and with trackColor beyond it, plus a title, the
 * score and a level label inside. setValue stores the target in maxScore, picks the label and
 * calls startAnimation, which moves score linearly to the target over two seconds. Each frame
 * derives percent from score and requests a redraw. onSizeChanged builds arcRect and centerX from
 * the laid-out size, and onDraw uses both.
 */
package cn.zaldarix.app.views;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import cn.zaldarix.app.R;

public class ZhiMaView extends View {

    private Context context;

    private RectF arcRect;
    private Paint arcPaint;
    private Paint textPaint;

    private float titleTextSize;
    private float scoreTextSize;
    private float levelTextOffset;
    private float titleTextOffset;
    private float scoreTextOffset;

    private int viewWidth, viewHeight;
    private int diameter;
    private int centerX;

    private String levelText = "";
    /**
     * Number of tick segments; 90 segments 4 degrees apart cover the full 360 degrees.
     */
    private int segmentCount = 90;
    private float percent = 0;
    /**
     * Score currently shown; the animator moves it towards maxScore, which setValue sets to the
     * target.
     */
    private int score = 350;
    private int maxScore=950;
    private int startColor = 0xFFFF460C;
    private int midColor = 0XFF91E81B;
    private int endColor = 0XFF2BD136;
    private float strokeWidth = 36f;
    private int trackColor = getResources().getColor(R.color.black_share);


    public ZhiMaView(Context context) {
        this(context, null);
    }

    public ZhiMaView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZhiMaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initAttributes(attrs, defStyleAttr);
        initPaints();
    }

    private void initAttributes(AttributeSet attrs, int defStyleAttr) {
        // Attributes are read by their index in the ZhiMaView styleable, so indexes 0 to 5 depend
        // on the attribute order declared there; defaults are in pixels.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ZhiMaView, defStyleAttr, 0);
        if (ta != null) {
            titleTextSize = ta.getDimension(5, 56);
            scoreTextSize = ta.getDimension(4, 200);
            levelTextOffset = ta.getDimension(3, 140);
            titleTextOffset = ta.getDimension(2, 180);
            scoreTextOffset = ta.getDimension(1, 65);
            strokeWidth = ta.getDimension(0, 36);
        }
        ta.recycle();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void initPaints() {
        // Preferred size for both dimensions, used by onMeasure.
        diameter = dpToPx(250);
        arcPaint = new Paint();
        arcPaint.setStrokeWidth(strokeWidth);
        arcPaint.setAntiAlias(true);
        arcPaint.setStyle(Paint.Style.STROKE);

        // create the text paint
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measureSize(widthMeasureSpec, diameter),
                measureSize(heightMeasureSpec, diameter));
    }

    // only AT_MOST limits the size; every other mode uses the preferred size
    private int measureSize(int measureSpec, int preferred) {
        int result = 0;

        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        switch (specMode) {
            case MeasureSpec.AT_MOST:
                result = Math.min(specSize, preferred);
                break;
            default:
                result = preferred;
                break;
        }
        return result;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        centerX = viewWidth / 2;

        // The oval is inset a fixed 36 px on each side, so the default 36 px stroke, centred on
        // the oval, ends 18 px inside the edge; the inset does not follow the strokeWidth
        // attribute.
        float left = 36f;
        float top = 36f;
        float right = viewWidth - 36;
        float bottom = viewHeight - 36;
        arcRect = new RectF(left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Labels are drawn first, so arc segments paint over them where they overlap.
        drawLabels(canvas);
        drawArcs(canvas);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void drawArcs(Canvas canvas) {
        int arcLength = 4;
        // Example: percent 50 gives (int)(0.5 * 90) = 45 coloured segments; a negative percent
        // truncates to 0 or below, so none are coloured.
        int drawLength = (int) (percent / 100 * segmentCount);

        for (int i = 0; i < segmentCount; i++) {
            if (i < drawLength) {
                int color = 0x00000000;
                // The first 45 segments blend start to mid with ratio i / 44, so segment 44 is
                // exactly midColor; the rest blend mid to end with ratio (i - 45) / 45, reaching
                // 44/45 at segment 89.
                if (i < segmentCount / 2) {
                    color = blendColors(startColor, midColor, i * 1f / (segmentCount / 2 - 1));
                } else {
                    color = blendColors(midColor, endColor, (i - segmentCount / 2) * 1f / (segmentCount / 2));
                }
                arcPaint.setColor(color);
            } else {
                arcPaint.setColor(trackColor);
            }

            // Angles run clockwise from the 3 o'clock position, so segment 0 starts at the bottom;
            // each draws a 0.8 degree sliver that the stroke width turns into a tick.
            canvas.drawArc(arcRect, 90 + i * arcLength, 0.8f, false, arcPaint);
        }
    }

    private void drawLabels(Canvas canvas) {
        // title text
        textPaint.setTextSize(titleTextSize);
        textPaint.setColor(getResources().getColor(R.color.navy_blue));
        // Positions are measured from centerX on both axes, which assumes a square view; e.g. a
        // 750 px view puts the title baseline at 195, the score at 440 and the level at 515 with
        // default offsets.
        canvas.drawText("信用度", centerX, centerX - titleTextOffset, textPaint);

        // score text
        textPaint.setTextSize(scoreTextSize);
        textPaint.setColor(getResources().getColor(R.color.white));
        textPaint.setStyle(Paint.Style.STROKE);

        canvas.drawText(String.valueOf(score), centerX, centerX + scoreTextOffset, textPaint);

        // level text
        textPaint.setTextSize(titleTextSize);
        textPaint.setColor(getResources().getColor(R.color.white));
        canvas.drawText(levelText, centerX, centerX + levelTextOffset, textPaint);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void startAnimation() {
        // Animates from the current score to maxScore in two seconds; a target below the current
        // score runs downwards.
        ValueAnimator animator = ValueAnimator.ofInt(score, maxScore);
        animator.setDuration(2000);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Object value = animation.getAnimatedValue();
                if(null != value) {
                    score = (Integer) animation.getAnimatedValue();
                }else {
                    score = 350;
                }

                // Maps 350–950 onto 0–100: a score of 650 gives 50, i.e. 45 coloured segments.
                percent = ((score-350) * 100f / 600);
                postInvalidate();
            }
        });
        animator.start();
    }

    /**
     * 设置信用积分
     * @param score 信用积分
     */
    public void setValue(int score){
        // Zero shows the unknown label with score 0 and no animation; maxScore keeps its earlier
        // value.
        if(score == 0){
            this.score = 0;
            levelText = "信用不详";
            postInvalidate();
            return;
        }
        // Other values become the animation target; the label comes from the ranges up to 549,
        // 550–599, 600–649, 650–699 and 700–950, while a score above 950 keeps the previous label.
        this.maxScore = score;
        if (score <= 350){
            levelText = "信用较差";
        }else if (score < 550){
            levelText = "信用较差";
        }else if(score < 700){
            if(score >= 550 && score < 600){
                levelText = "信用中等";
            }else if(score >= 600 && score < 650){
                levelText = "信用良好";
            }else {
                levelText = "信用优秀";
            }
        }else if(score <= 950){
            levelText = "信用极好";
        }
        // The animation starts from whatever score is shown now: 350 at first, or 0 after
        // setValue(0).
        startAnimation();
    }

    // ----------Helpers----------
    private int dpToPx(int dp) {
        float density = getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel, e.g. 250 dp at density 2.75
        // gives 688.
        return (int) (dp * density + 0.5f);
    }

    public static int blendColors(int color1, int color2, float ratio) {
        // Integer.toHexString gives eight digits only when the top byte is at least 0x10, which
        // the colours used here meet; blendHexColors needs all eight.
        return Color.parseColor(blendHexColors(
            "#" + Integer.toHexString(color1),
            "#" + Integer.toHexString(color2),
            ratio));
    }

    public static String blendHexColors(String color1, String color2, float ratio) {
        // With blendColors' input the pairs are read in AARRGGBB order, so r1 holds the alpha byte
        // and a1 the blue byte; each byte is blended on its own and written back in the same
        // order, so the layout is kept. Example: bytes 0xFF and 0x91 at ratio 0.5 give 0xC8.
        int r1 = Integer.parseInt(color1.substring(1, 3), 16);
        int g1 = Integer.parseInt(color1.substring(3, 5), 16);
        int b1 = Integer.parseInt(color1.substring(5, 7), 16);
        int a1 = Integer.parseInt(color1.substring(7), 16);
        int r2 = Integer.parseInt(color2.substring(1, 3), 16);
        int g2 = Integer.parseInt(color2.substring(3, 5), 16);
        int b2 = Integer.parseInt(color2.substring(5, 7), 16);
        int a2 = Integer.parseInt(color2.substring(7), 16);
        int r = (int) ((r2 - r1) * ratio + r1);
        int g = (int) ((g2 - g1) * ratio + g1);
        int b = (int) ((b2 - b1) * ratio + b1);
        int a = (int) (a1 + (a2 - a1) * ratio);
        return "#" + toHexPair(r) + toHexPair(g) + toHexPair(b) + toHexPair(a);
    }

    /**
     * Pads to two digits, e.g. 10 becomes "0a"; blended bytes stay within 0–255 because every
     * ratio used lies between 0 and 1.
     */
    public static String toHexPair(int i) {
        String s = Integer.toHexString(i);
        return s.length() == 1 ? "0" + s : s;
    }
}
