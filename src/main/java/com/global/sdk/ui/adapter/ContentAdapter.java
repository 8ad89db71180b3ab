/*
 * Backs a list of one-line text rows for the FAQ screens. Subclasses only say which text a bean
 * shows; this class holds the list, counts and fetches rows, and inflates or recycles the row
 * view. Nothing shows until setDataList is called, since the list starts empty.
 */
package com.global.sdk.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.global.sdk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of one text each, for the FAQ lists; getItem returns the bean of the row.
 */
abstract class ContentAdapter<T> extends BaseAdapter {

    private Context mContext;
    private List<T> mDataList = new ArrayList<>();

    ContentAdapter(Context context) {
        mContext = context;
    }

    /**
     * The list is kept by reference, not copied, and must not be null because getCount calls size
     * on it.
     */
    public void setDataList(List<T> dataList) {
        mDataList = dataList;
        notifyDataSetChanged();
    }

    /** The text a row shows. */
    abstract String getContent(T item);

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.gm_common_problem_item, parent, false);
        }
        // A recycled row still holds its old text, so the text is set on every call, not only
        // after inflating.
        TextView content = convertView.findViewById(R.id.gm_problem_item_content);
        content.setText(getContent(mDataList.get(position)));
        return convertView;
    }
}
