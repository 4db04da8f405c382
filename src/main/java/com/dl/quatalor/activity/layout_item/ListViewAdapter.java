package com.dl.quatalor.activity.layout_item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Base of the app's ListView adapters: one row layout, rows recycled through ViewHolder, and
 * convert fills a row for the item at position. mDatas is the caller's list itself.
 * Java so that subclasses may declare convert's parameters nullable or not.
 */
public abstract class ListViewAdapter<T> extends BaseAdapter {
    protected Context context;
    protected List<T> mDatas;
    protected final int mItemLayoutId;

    public ListViewAdapter(Context context, List<T> mDatas, int itemLayoutId) {
        this.context = context;
        this.mDatas = mDatas;
        this.mItemLayoutId = itemLayoutId;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(context, convertView, parent, mItemLayoutId);
        convert(holder, getItem(position), position);
        return holder.getConvertView();
    }

    public abstract void convert(ViewHolder holder, T t, int position);
}
