package com.global.sdk.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.global.sdk.R;
import com.global.sdk.model.CommonProblemsInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * FAQ types: one row per type, showing its content.
 */
public class CommonProblemsAdapter extends BaseAdapter {

    private Context mContext;
    private List<CommonProblemsInfo.TypeListBean> mDataList = new ArrayList<>();

    public CommonProblemsAdapter(Context context) {
        mContext = context;
    }

    public void setDataList(List<CommonProblemsInfo.TypeListBean> dataList) {
        mDataList = dataList;
        notifyDataSetChanged();
    }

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
        TextView content = convertView.findViewById(R.id.gm_problem_item_content);
        content.setText(mDataList.get(position).getContent());
        return convertView;
    }
}
