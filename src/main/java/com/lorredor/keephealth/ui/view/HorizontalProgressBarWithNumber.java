/*
 * Draws a horizontal progress bar in onDraw instead of using the platform drawable: a coloured
 * reached line, a percentage label at the progress point, and an unreached line running to the
 * right edge. Sizes and colours start from dp and sp defaults, are overridden by XML attributes in
 * initAttrs, and the text paint is configured once after that. onMeasure fixes the height to fit
 * the thicker bar or the text, and onSizeChanged records the drawable width that onDraw scales the
 * progress against.
 */
package com.lorredor.keephealth.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ProgressBar;

import com.drabetra.selfview.R;

/**
 * Description:按进度绘制长度的水平进度条
 */
public class HorizontalProgressBarWithNumber extends ProgressBar {

    protected static final int DEFAULT_TEXT_SIZE = 10;
    protected static final int DEFAULT_TEXT_COLOR = 0xFFFC00D1;
    protected static final int DEFAULT_COLOR_UNREACHED_COLOR = 0xFFD3D6DA;
    protected static final int DEFAULT_HEIGHT_REACHED_PROGRESS_BAR = 2;
    protected static final int DEFAULT_HEIGHT_UNREACHED_PROGRESS_BAR = 2;
    protected static final int DEFAULT_SIZE_TEXT_OFFSET = 10;
    protected Paint paint = new Paint();
    protected int progressWidth;
    protected int textColor = DEFAULT_TEXT_COLOR;
    /**
     * Field initializers run after the ProgressBar constructor, so getResources is already usable
     * here; these pixel values are the fallbacks that initAttrs passes to getDimension.
     */
    protected int textSize = spToPx(DEFAULT_TEXT_SIZE);
    protected int textOffset = dipToPx(DEFAULT_SIZE_TEXT_OFFSET);
    protected int reachedBarHeight = dipToPx(DEFAULT_HEIGHT_REACHED_PROGRESS_BAR);
    protected int reachedColor = DEFAULT_TEXT_COLOR;
    protected int unreachedColor = DEFAULT_COLOR_UNREACHED_COLOR;
    protected int unreachedBarHeight = dipToPx(DEFAULT_HEIGHT_UNREACHED_PROGRESS_BAR);
    protected boolean textVisible = true;

    public HorizontalProgressBarWithNumber(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalProgressBarWithNumber(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(true);
        initAttrs(attrs);
        paint.setTextSize(textSize);
        paint.setColor(textColor);
    }

    private void initAttrs(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.HorizontalProgressBarWithNumber);
        textColor = typedArray.getColor(R.styleable.HorizontalProgressBarWithNumber_progress_text_color, DEFAULT_TEXT_COLOR);
        textSize = (int) typedArray.getDimension(R.styleable.HorizontalProgressBarWithNumber_progress_text_size, textSize);
        reachedColor = typedArray.getColor(R.styleable.HorizontalProgressBarWithNumber_progress_reached_color, textColor);
        unreachedColor = typedArray.getColor(R.styleable.HorizontalProgressBarWithNumber_progress_unreached_color, DEFAULT_COLOR_UNREACHED_COLOR);
        reachedBarHeight = (int) typedArray.getDimension(R.styleable.HorizontalProgressBarWithNumber_progress_reached_bar_height, reachedBarHeight);
        unreachedBarHeight = (int) typedArray.getDimension(R.styleable.HorizontalProgressBarWithNumber_progress_unreached_bar_height, unreachedBarHeight);
        textOffset = (int) typedArray.getDimension(R.styleable.HorizontalProgressBarWithNumber_progress_text_offset, textOffset);
        // Any non-zero value for the visibility attribute hides the percentage label; a value of
        // 0, or no attribute at all, keeps it shown.
        int textVisibility = typedArray.getInt(R.styleable.HorizontalProgressBarWithNumber_progress_text_visibility, 0);
        if (textVisibility != 0) {
            textVisible = false;
        }
        typedArray.recycle();
    }

    protected int dipToPx(int dip) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, getResources().getDisplayMetrics());
    }

    protected int spToPx(int sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        canvas.save();
        // The origin moves to the left padding and the vertical middle, so all drawing below
        // treats y = 0 as the bar's centre line.
        canvas.translate(getPaddingLeft(), getHeight() / 2);
        float ratio = getProgress() * 1.0f / getMax();
        // Example: progress 30 of max 100 with a progressWidth of 400 gives a ratio of 0.3 and a
        // progressPosX of 120. The label prints the raw progress, so it reads 30% only when max is
        // 100.
        float progressPosX = (int) (progressWidth * ratio);
        String text = getProgress() + "%";
        // Half the sum of descent and ascent is negative, so drawing at -textHeight centres the
        // text vertically on the bar line; an ascent of -20 and a descent of 5 put the baseline at
        // 7.5.
        float textHeight = (paint.descent() + paint.ascent()) / 2;
        if (progressPosX > progressWidth) {
            progressPosX = progressWidth;
        }
        // The reached line stops half the text offset before the label, using integer division;
        // with progressPosX 120 and textOffset 20 it ends at 110. Nothing is drawn while this
        // value is not positive.
        float endX = progressPosX - textOffset / 2;

        if (endX > 0) {
            paint.setColor(reachedColor);
            paint.setStrokeWidth(reachedBarHeight);
            canvas.drawLine(0, 0, endX, 0, paint);
        }
        if (textVisible) {
            paint.setColor(textColor);
            canvas.drawText(text, progressPosX, -textHeight, paint);
        }
        paint.setColor(unreachedColor);
        paint.setStrokeWidth(unreachedBarHeight);
        canvas.drawLine(progressPosX, 0, progressWidth, 0, paint);
        canvas.restore();
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Unless the parent gives an exact height, the height is the largest of the two bar
        // heights and the text height, plus vertical padding. In both cases the super call
        // receives an EXACTLY spec.
        int height = View.MeasureSpec.getMode(heightMeasureSpec) == View.MeasureSpec.EXACTLY
                ? View.MeasureSpec.getSize(heightMeasureSpec)
                : (int) (Math.max(Math.max(reachedBarHeight, unreachedBarHeight), Math.abs(paint.descent() + paint.ascent())) + getPaddingTop() + getPaddingBottom());
        heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The bar's usable width excludes both paddings, and onDraw scales the progress against
        // this value.
        progressWidth = w - getPaddingRight() - getPaddingLeft();
    }

}
