/*
 * Category ids and texts are read-only. With Gson, a response that lacks typeList leaves
 * getTypeList returning null rather than an empty list.
 */
package com.global.sdk.model;

import java.util.List;

/**
 * game.question_type_list response: the FAQ categories.
 */
public class CommonProblemsInfo {

    public boolean status;
    public String errortext;

    private List<TypeListBean> typeList;

    public List<TypeListBean> getTypeList() {
        return typeList;
    }

    public static class TypeListBean {

        private String typeId;
        private String content;

        public String getTypeId() {
            return typeId;
        }

        public String getContent() {
            return content;
        }
    }
}
