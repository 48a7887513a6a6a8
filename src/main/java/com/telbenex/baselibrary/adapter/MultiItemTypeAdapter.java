/*
 * Keeps a list of items for a RecyclerView and sends click and long-click on any row to one
 * optional listener. Subclasses create holders and must call setListener on each one;
 * onBindViewHolder then passes the item at each position to convert. The list methods replace,
 * append to or clear the data and then refresh every row with notifyDataSetChanged, since no finer
 * change events are sent.
 */
package com.telbenex.baselibrary.adapter;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * describe：RecyclerView通用适配器：数据列表与item点击
 */

public abstract class MultiItemTypeAdapter<T> extends RecyclerView.Adapter<ViewHolder> {
    protected Context mContext;
    /**
     * Starts empty, so getItemCount is 0 until data arrives; getDatas returns this live list, and
     * setmDatas swaps it for a new one.
     */
    protected List<T> mDatas = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;

    public MultiItemTypeAdapter(Context context) {
        mContext = context;
    }

    protected abstract void convert(ViewHolder holder, T t, int position);

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        convert(holder, mDatas.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /*** 给item设置点击、长按事件，position为当前adapter位置*/
    protected void setListener(final ViewHolder viewHolder) {
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than at bind time, so it follows later
                // inserts and moves; NO_POSITION, such as for a row being removed, is ignored.
                int position = viewHolder.getAdapterPosition();
                if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    mOnItemClickListener.onItemClick(v, viewHolder, position);
                }
            }
        });
        viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int position = viewHolder.getAdapterPosition();
                if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    return mOnItemClickListener.onItemLongClick(v, viewHolder, position);
                }
                // Returning false with no listener leaves the long press unconsumed, so the view's
                // normal handling continues.
                return false;
            }
        });
    }

    public List<T> getDatas() {
        return mDatas;
    }

    /*** 替换数据（复制一份，调用方可继续复用自己的list）*/
    public void setmDatas(List<T> datas) {
        // Copying means later edits to the caller's list do not change the adapter; a null list
        // throws here.
        mDatas = new ArrayList<>(datas);
        notifyDataSetChanged();
    }

    /*** 在末尾追加数据*/
    public void addAfterData(List<T> datas) {
        // Appends to whichever list is current, so a list earlier given to setmDatas is never
        // changed by this.
        mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    public void clearData() {
        mDatas.clear();
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, RecyclerView.ViewHolder holder, int position);

        boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position);
    }
}
