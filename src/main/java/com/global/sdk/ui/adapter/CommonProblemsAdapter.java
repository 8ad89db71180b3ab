package com.global.sdk.ui.adapter;

import android.content.Context;

import com.global.sdk.model.CommonProblemsInfo;

/**
 * FAQ types: one row per type, showing its content.
 */
public class CommonProblemsAdapter extends ContentAdapter<CommonProblemsInfo.TypeListBean> {

    public CommonProblemsAdapter(Context context) {
        super(context);
    }

    @Override
    String getContent(CommonProblemsInfo.TypeListBean item) {
        return item.getContent();
    }
}
