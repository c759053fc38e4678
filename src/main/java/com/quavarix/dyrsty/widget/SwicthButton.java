package com.quavarix.dyrsty.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.quavarix.dyrsty.R;

/**
 * On/off switch: a rounded track with a round thumb, off at first. Each tap flips the state and
 * reports the new one to the OnChangeStateListener.
 */
public class SwicthButton extends View implements View.OnClickListener {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private boolean state = false;
    private OnChangeStateListener listener;

    public SwicthButton(Context context) {
        this(context, null);
    }

    public SwicthButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void setOnChangeStateListener(OnChangeStateListener listener) {
        this.listener = listener;
    }

    /**
     * true while the switch is on.
     */
    public boolean getSwitchButtonState() {
        return state;
    }

    /**
     * Sets the state without telling the listener; the caller updates its own views.
     */
    public void setSwitchButtonState(boolean state) {
        this.state = state;
        invalidate();
    }

    @Override
    public void onClick(View v) {
        state = !state;
        invalidate();
        if (listener != null) {
            listener.change(state);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 50 x 30 dp unless the layout gives a size.
        int w = resolveSize(getResources().getDimensionPixelSize(R.dimen.widget_swicth_button_width), widthMeasureSpec);
        int h = resolveSize(getResources().getDimensionPixelSize(R.dimen.widget_swicth_button_height), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float radius = h / 2;
        track.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + w, getPaddingTop() + h);
        paint.setColor(ContextCompat.getColor(getContext(),
                state ? R.color.widget_swicth_button_on : R.color.widget_swicth_button_off));
        canvas.drawRoundRect(track, radius, radius, paint);
        // The thumb sits at the right end when on and at the left end when off.
        float cx = state ? track.right - radius : track.left + radius;
        paint.setColor(ContextCompat.getColor(getContext(), R.color.widget_swicth_button_thumb));
        canvas.drawCircle(cx, track.centerY(), radius - radius / 8, paint);
    }

    public interface OnChangeStateListener {
        void change(Boolean currentState);
    }
}
