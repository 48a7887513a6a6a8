/* Stand-in replacement for com.jaygoo:RangeSeekBar (not served by the registry): only the members zcomic calls, written for this project. */
package com.jaygoo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.SeekBar;

/**
 * 单滑块进度条：包一个 SeekBar，刻度为 1，值域为 [min, max]
 */
public class RangeSeekBar extends FrameLayout {

    private final SeekBar mSeekBar;
    private float mMin;
    private OnRangeChangedListener mListener;

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSeekBar = new SeekBar(context);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // 代码设置的值在 setValue 里回调
                if (fromUser && mListener != null) {
                    float value = mMin + progress;
                    mListener.onRangeChanged(RangeSeekBar.this, value, value, true);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (mListener != null) mListener.onStartTrackingTouch(RangeSeekBar.this, true);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mListener != null) mListener.onStopTrackingTouch(RangeSeekBar.this, true);
            }
        });
        addView(mSeekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
    }

    public void setRange(float min, float max) {
        mMin = min;
        // Each value snaps to a whole step from min, because SeekBar progress is an int: a range
        // of 0 to 10 gives 11 positions, and 2.6 lands on 3. jaygoo's RangeSeekBar keeps float
        // values.
        mSeekBar.setMax(Math.max(0, Math.round(max - min)));
    }

    public void setValue(float value) {
        mSeekBar.setProgress(Math.round(value - mMin));
        if (mListener != null) {
            mListener.onRangeChanged(this, value, value, false);
        }
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        mListener = listener;
    }
}
