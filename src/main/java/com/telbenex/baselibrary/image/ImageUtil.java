/*
 * Wraps Glide in a small fluent builder. with picks a request manager tied to a context or
 * fragment, the setters record the placeholder, corner radius and URL, and setImageView builds and
 * starts the request. Nothing loads until setImageView, and each with call returns a new builder,
 * so settings are never shared between loads.
 */
package com.telbenex.baselibrary.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.telbenex.baselibrary.size.DisplayUtil;

/**
 * describe：图片加载（Glide），链式设置参数，setImageView时加载
 * ImageUtil.getInstance().with(context).placeholderResId(id).setRoundRate(10).load(url).setImageView(iv)
 */

public class ImageUtil {
    private static final ImageUtil instance = new ImageUtil();

    private ImageUtil() {
    }

    public static ImageUtil getInstance() {
        return instance;
    }

    public Builder with(Context context) {
        return new Builder(Glide.with(context), context);
    }

    public Builder with(Fragment fragment) {
        // Glide.with(fragment) ties the request to the fragment's lifecycle; the fragment's
        // context is kept only for turning the corner radius into pixels.
        return new Builder(Glide.with(fragment), fragment.getContext());
    }

    public static class Builder {
        private final RequestManager requestManager;
        private final Context context;
        private String url;
        private int placeholderResId;
        private int roundRate;

        private Builder(RequestManager requestManager, Context context) {
            this.requestManager = requestManager;
            this.context = context;
        }

        /*** 占位图（加载中、加载失败）*/
        public Builder placeholderResId(int placeholderResId) {
            this.placeholderResId = placeholderResId;
            return this;
        }

        /*** 圆角，单位dp*/
        public Builder setRoundRate(int roundRate) {
            this.roundRate = roundRate;
            return this;
        }

        public Builder load(String url) {
            this.url = url;
            return this;
        }

        public void setImageView(ImageView imageView) {
            RequestBuilder<Drawable> request = requestManager.load(url);
            // 0 means no placeholder; when set, the same resource shows while loading and on
            // failure.
            if (placeholderResId != 0) {
                request = request.placeholder(placeholderResId).error(placeholderResId);
            }
            if (roundRate > 0) {
                // CenterCrop runs first so corners are rounded on the cropped image; the radius is
                // in dp, so 10 at density 3 gives 30 pixels.
                request = request.transform(new CenterCrop(), new RoundedCorners(DisplayUtil.dp2px(context, roundRate)));
            }
            request.into(imageView);
        }
    }
}
