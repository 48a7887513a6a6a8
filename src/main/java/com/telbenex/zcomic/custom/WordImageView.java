/*
 * An image view that first draws its image normally and then writes its content description as
 * centred text on top, using a dark anti-aliased 10sp paint; with no description it draws only the
 * image.
 */
package com.telbenex.zcomic.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 只靠图片表示的按钮：在图片上写出它的 contentDescription（占位图只是纯色图形，按钮要有字）
 */
public class WordImageView extends AppCompatImageView {
    private final Paint mWordPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WordImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mWordPaint.setColor(Color.parseColor("#232323"));
        mWordPaint.setTextAlign(Paint.Align.CENTER);
        // applyDimension converts 10 sp to pixels with the display's scaled density, so the label
        // follows the user's font-size setting.
        mWordPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        CharSequence word = getContentDescription();
        if (word != null) {
            // The ascent is negative and the descent positive, so this centres the text box
            // vertically: height 100, ascent -10 and descent 3 give a baseline of (100 + 10 - 3) /
            // 2 = 53.5.
            float baseline = (getHeight() - mWordPaint.ascent() - mWordPaint.descent()) / 2;
            canvas.drawText(word.toString(), getWidth() / 2f, baseline, mWordPaint);
        }
    }
}
