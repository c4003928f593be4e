/*
 * Draws a teardrop-shaped label bubble: a filled circle whose lower part narrows to a point, with
 * text centered inside it. The constructor measures its text argument once to fix the bubble's
 * width, height and path. setProgress then only replaces the drawn text and redraws, so the size
 * stays that of the constructor's text.
 */
package com.calvivel.bistrozaim.ui.seekBar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import com.calvivel.bistrozaim.fragment.LoanFragment;

public class ProgressBubbleView extends View {
    private String text;

    private Path path;
    private Paint paint;


    private float contentWidth;
    private float contentHeight;
    private float textHeight;
    private float textSize;
    private int textColor;
    private int fillColor;

    private Context context;

    ProgressBubbleView(final Context context, final float textSize, final int textColor, final int fillColor, final String text) {
        super(context, null, 0);
        this.context = context;

        this.textSize  = textSize;
        this.textColor = textColor;
        this.fillColor = fillColor;

        prepareLabel(text);
    }

    private void prepareLabel(final String text) {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(1f);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(textSize);

        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        // Width is the text width plus 4 dp, raised to at least 36 dp, and height is 1.2 times the
        // width. E.g. at density 2, a 40 px text gives 48 px, raised to 72, so the height is 86.4,
        // measured as 86.
        contentWidth = bounds.width() + LoanFragment.dpToPx(4, context);
        int width =  LoanFragment.dpToPx(36, context);
        if (contentWidth < width) {
            contentWidth = width;
        }

        textHeight   = bounds.height();
        contentHeight = contentWidth * 1.2f;

        buildPath();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // fill
        paint.setColor(fillColor);
        canvas.drawPath(path, paint);

        // text
        paint.setColor(textColor);
        // Centered horizontally at contentWidth/2, with the baseline textHeight/4 below the
        // bubble's vertical midpoint.
        canvas.drawText(text, contentWidth / 2, (contentHeight / 2f) + (textHeight / 4f), paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension((int) contentWidth, (int) contentHeight);
    }

    void setProgress(final String text) {
        this.text = text;
        invalidate();
    }

    private void buildPath() {
        path = new Path();
        RectF arcRect = new RectF(0, 0, contentWidth, contentWidth);
        // Arc over a square of side contentWidth, starting at 135° and sweeping 270° clockwise,
        // leaves the bottom quarter open. lineTo joins it to the tip at (contentWidth/2,
        // contentHeight), and close returns to the arc's start.
        path.arcTo(arcRect, 135, 270);
        path.lineTo(contentWidth / 2f, contentHeight);
        path.close();
    }
}
