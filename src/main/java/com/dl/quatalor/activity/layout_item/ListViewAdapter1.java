package com.dl.quatalor.activity.layout_item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * ListViewAdapter that never reuses a row: every row is inflated anew, so input state in a row
 * (e.g. a RatingBar the user set) never shows up on another item.
 */
public abstract class ListViewAdapter1<T> extends ListViewAdapter<T> {

    public ListViewAdapter1(Context context, List<T> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return super.getView(position, null, parent);
    }
}
