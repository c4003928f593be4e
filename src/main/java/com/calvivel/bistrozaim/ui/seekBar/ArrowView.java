/*
 * Draws a small downward-pointing filled triangle, 12 by 7 dp, converted to pixels with
 * LoanFragment.dpToPx. The path is built once in the constructor and painted in onDraw, using a
 * color set through setColor, which also redraws the view.
 */
package com.calvivel.bistrozaim.ui.seekBar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.calvivel.bistrozaim.fragment.LoanFragment;

public class ArrowView extends View {
    private final Paint paint;
    private final Path path;

    private final int arrowWidth;
    private final int arrowHeight;

    public ArrowView(Context context) {
        this(context, null);
    }

    public ArrowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArrowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.arrowWidth  = LoanFragment.dpToPx(12, context);
        this.arrowHeight = LoanFragment.dpToPx(7, context);

        path = new Path();
        // Triangle corners: top-left (0,0), top-right (arrowWidth,0) and apex at bottom center; at
        // a density of 2 that is 24 px wide and 14 px tall.
        path.moveTo(0, 0);
        path.lineTo(arrowWidth, 0);
        path.lineTo(arrowWidth /2f, arrowHeight);
        path.close();

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(1f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawPath(path, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's measure specs and always reports the arrow's own pixel size.
        setMeasuredDimension(arrowWidth, arrowHeight);
    }

    void setColor(final int color) {
        paint.setColor(color);
        invalidate();
    }
}
