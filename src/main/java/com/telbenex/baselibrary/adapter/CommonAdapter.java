/*
 * Gives a RecyclerView adapter where every row comes from the one layout id passed in, wrapped in
 * ViewHolder and wired for clicks; subclasses only fill rows in convert.
 */
package com.telbenex.baselibrary.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

/**
 * describe：单一布局的通用适配器，子类只需实现convert
 */

public abstract class CommonAdapter<T> extends MultiItemTypeAdapter<T> {
    protected int mLayoutId;

    public CommonAdapter(Context context, int layoutId) {
        super(context);
        mLayoutId = layoutId;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // With attachToRoot false the layout's own LayoutParams apply, and RecyclerView attaches
        // the row itself.
        View itemView = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
        ViewHolder holder = new ViewHolder(itemView);
        setListener(holder);
        return holder;
    }
}
