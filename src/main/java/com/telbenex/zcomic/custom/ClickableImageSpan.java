/*
 * An image span that subclasses give a click action; ClickableMovementMethod finds it under the
 * finger and calls onClick on release.
 */
package com.telbenex.zcomic.custom;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;
import android.view.View;

/**
 * 可点击的图片 Span，配合 ClickableMovementMethod 使用
 */
public abstract class ClickableImageSpan extends ImageSpan {

    public ClickableImageSpan(Drawable drawable) {
        super(drawable);
    }

    public abstract void onClick(View view);
}
