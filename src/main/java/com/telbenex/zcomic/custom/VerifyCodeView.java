/*
 * Builds a six-box code input: a hidden, number-only EditText takes all the typing, and after
 * every change its text is copied one character per box into six TextViews laid out side by side.
 * Tapping the whole view focuses that hidden field and asks for the soft keyboard, so input always
 * goes through the one EditText. A registered InputCompleteListener is told on each change whether
 * the text has reached full length, and getEditContent reads the same field.
 */
package com.telbenex.zcomic.custom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 验证码输入框：一个看不见的 EditText 接收 6 位数字，逐位显示在 6 个格子里
 */
public class VerifyCodeView extends LinearLayout {
    /**
     * One limit drives the length filter, the number of boxes and the completion check, so the
     * three stay in step when it changes.
     */
    private static final int MAX = 6;

    private EditText editText;
    private TextView[] textViews = new TextView[MAX];
    private InputCompleteListener inputCompleteListener;

    public VerifyCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        float density = getResources().getDisplayMetrics().density;

        editText = new EditText(context);
        editText.setBackground(null);
        // With no background, transparent text and no cursor, the typed digits are seen only
        // through the boxes, never in the field itself.
        editText.setTextColor(Color.TRANSPARENT);
        editText.setCursorVisible(false);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX)});
        // The field is one pixel wide rather than gone, so it stays in the layout and can still
        // take focus and keyboard input.
        addView(editText, new LayoutParams(1, LayoutParams.MATCH_PARENT));

        for (int i = 0; i < MAX; i++) {
            GradientDrawable box = new GradientDrawable();
            box.setCornerRadius(4 * density);
            box.setStroke((int) density, Color.parseColor("#cccccc"));
            TextView tv = new TextView(context);
            tv.setBackground(box);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(20);
            tv.setTextColor(Color.parseColor("#333333"));
            // Width 0 with weight 1 splits the remaining width evenly across the six boxes; the
            // height is 45dp, e.g. 135px at density 3, with 5dp side margins.
            LayoutParams lp = new LayoutParams(0, (int) (45 * density), 1);
            lp.setMargins((int) (5 * density), 0, (int) (5 * density), 0);
            addView(tv, lp);
            textViews[i] = tv;
        }

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString();
                for (int i = 0; i < MAX; i++) {
                    // Every box is rewritten on each change: for "123", boxes 0–2 show 1, 2 and 3,
                    // and boxes 3–5 are cleared, which is what empties the last box after a
                    // deletion.
                    textViews[i].setText(i < content.length() ? String.valueOf(content.charAt(i)) : "");
                }
                if (inputCompleteListener != null) {
                    // Exactly six characters reports completion; any shorter text, including after
                    // deleting from a full code, reports invalidContent, so the listener hears one
                    // of the two on every edit.
                    if (content.length() == MAX) {
                        inputCompleteListener.inputComplete();
                    } else {
                        inputCompleteListener.invalidContent();
                    }
                }
            }
        });

        // 点击格子时弹出键盘
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.requestFocus();
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText, 0);
            }
        });
    }

    /**
     * Returns the hidden field's raw text, between 0 and 6 characters because of the length
     * filter.
     */
    public String getEditContent() {
        return editText.getText().toString();
    }

    public void setInputCompleteListener(InputCompleteListener inputCompleteListener) {
        this.inputCompleteListener = inputCompleteListener;
    }

    public interface InputCompleteListener {
        void inputComplete();

        void invalidContent();
    }
}
