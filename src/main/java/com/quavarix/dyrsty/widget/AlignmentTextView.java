package com.quavarix.dyrsty.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextPaint;
import android.util.AttributeSet;

/**
 * Label whose single line of text is spread over the whole width, first character at the start
 * and last at the end, so labels of different lengths line up on both sides (e.g. "姓    名" under
 * "联系电话"). Text that does not fit, or that wraps, is drawn as usual.
 */
public class AlignmentTextView extends AppCompatTextView {

    public AlignmentTextView(Context context) {
        super(context);
    }

    public AlignmentTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text = getText() == null ? "" : getText().toString();
        int available = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        TextPaint paint = getPaint();
        float textWidth = paint.measureText(text);
        if (text.length() < 2 || getLayout() == null || getLayout().getLineCount() > 1 || textWidth > available) {
            super.onDraw(canvas);
            return;
        }
        paint.setColor(getCurrentTextColor());
        paint.drawableState = getDrawableState();
        float gap = (available - textWidth) / (text.length() - 1);
        float x = getCompoundPaddingLeft();
        float y = getBaseline();
        for (int i = 0; i < text.length(); i++) {
            String c = String.valueOf(text.charAt(i));
            canvas.drawText(c, x, y, paint);
            x += paint.measureText(c) + gap;
        }
    }
}
