/*
 * A swipe-to-confirm bar: its text across the bar and a thumb at the start. Dragging the thumb to
 * the end tells the OnActiveListener; let go earlier, the thumb goes back.
 */
package com.talrazo.driver.common.swipe_button;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.talrazo.driver.R;

public class SwipeButton extends FrameLayout {

    private final TextView text;
    private final TextView thumb;
    private OnActiveListener onActiveListener;
    /**
     * The x of the touch-down point. It serves as the drag origin, so the thumb moves by the
     * distance the finger has traveled, not to the finger's position.
     */
    private float downX;

    public SwipeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts 52 dp to pixels; for example, density 2.0 gives 104 px. This size is both the
        // bar's height and the square thumb's side.
        int size = Math.round(52 * getResources().getDisplayMetrics().density);
        setBackgroundColor(ContextCompat.getColor(context, R.color.ds_primary));
        text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        text.setTextColor(Color.WHITE);
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, size));
        thumb = new TextView(context);
        thumb.setGravity(Gravity.CENTER);
        thumb.setText("»");
        thumb.setTextSize(24);
        thumb.setTextColor(ContextCompat.getColor(context, R.color.ds_primary));
        thumb.setBackgroundColor(Color.WHITE);
        // The thumb is added after the text, so it draws on top of it. FrameLayout's default
        // gravity puts it at the start.
        addView(thumb, new LayoutParams(size, size));
    }

    public void setText(CharSequence value) {
        text.setText(value);
    }

    public void setOnActiveListener(OnActiveListener listener) {
        onActiveListener = listener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The largest translation that keeps the thumb inside the bar. For example, a 1000 px bar
        // with a 104 px thumb gives 896.
        float end = getWidth() - thumb.getWidth();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                // Returning false when the view is disabled or the touch starts outside the thumb
                // turns down the gesture. The MOVE and UP events that follow are then not
                // delivered here.
                return isEnabled() && downX <= thumb.getWidth();
            case MotionEvent.ACTION_MOVE:
                // Clamped between 0 and end, so dragging left or past the end cannot push the
                // thumb out of the bar.
                thumb.setTranslationX(Math.max(0, Math.min(end, event.getX() - downX)));
                return true;
            case MotionEvent.ACTION_UP:
                // Counts as done at 90% of end, measured on the finger's raw travel. For example,
                // with end 896 the finger must move at least 806.4 px.
                boolean active = event.getX() - downX >= end * 0.9f;
                // The thumb is reset before the listener runs, so it returns to the start whether
                // or not the swipe succeeded.
                thumb.setTranslationX(0);
                if (active && onActiveListener != null) onActiveListener.onActive();
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture only resets the thumb; it never calls the listener.
                thumb.setTranslationX(0);
                return true;
            default:
                // Any other action, such as a second pointer, goes to the FrameLayout default.
                return super.onTouchEvent(event);
        }
    }
}
