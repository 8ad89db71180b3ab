/*
 * Binds FAQ question beans to ContentAdapter's one-text rows, which that class inflates and
 * recycles; getContent supplies the text each question row shows.
 */
package com.global.sdk.ui.adapter;

import android.content.Context;

import com.global.sdk.model.CommonProblemsSecondInfo;

/**
 * FAQ questions: one row per question, showing its text.
 */
public class CommonProblemsSecondAdapter extends ContentAdapter<CommonProblemsSecondInfo.QuestionListBean> {

    public CommonProblemsSecondAdapter(Context context) {
        super(context);
    }

    @Override
    String getContent(CommonProblemsSecondInfo.QuestionListBean item) {
        return item.getContent();
    }
}
