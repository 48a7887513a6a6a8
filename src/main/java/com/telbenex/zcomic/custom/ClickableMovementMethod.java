package com.telbenex.zcomic.custom;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 在 LinkMovementMethod 之上，抬起手指时调用手指下的 ClickableImageSpan
 */
public class ClickableMovementMethod extends LinkMovementMethod {
    private static ClickableMovementMethod sInstance;

    /**
     * Created on first use and shared by every caller afterwards.
     */
    public static ClickableMovementMethod getInstance() {
        if (sInstance == null) {
            sInstance = new ClickableMovementMethod();
        }
        return sInstance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            // Moves the touch into text coordinates by removing padding and adding scroll; x 120
            // with 20 padding and no scroll becomes 100.
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);
            ClickableImageSpan[] spans = buffer.getSpans(off, off, ClickableImageSpan.class);
            // Consuming the press too keeps link handling out of this gesture; only the first span
            // at that offset is clicked.
            if (spans.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    spans[0].onClick(widget);
                }
                return true;
            }
        }
        // Moves, cancels and touches off an image span go to normal link handling.
        return super.onTouchEvent(widget, buffer, event);
    }
}
