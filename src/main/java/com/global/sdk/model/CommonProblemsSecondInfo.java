/*
 * Only the question entries are Serializable, not the wrapper, so a single question can travel
 * alone in an Intent or Bundle while the whole response cannot.
 */
package com.global.sdk.model;

import java.io.Serializable;
import java.util.List;

/**
 * game.question_answer / game.question_comment response: questions with their answers.
 */
public class CommonProblemsSecondInfo {

    public boolean status;
    public String errortext;

    private List<QuestionListBean> questionList;

    public List<QuestionListBean> getQuestionList() {
        return questionList;
    }

    public static class QuestionListBean implements Serializable {

        /**
         * A fixed id lets a changed class still read older serialized questions instead of failing
         * with InvalidClassException.
         */
        private static final long serialVersionUID = 1L;

        private String questionId;
        private String content;
        private String reply;

        public String getQuestionId() {
            return questionId;
        }

        public String getContent() {
            return content;
        }

        public String getReply() {
            return reply;
        }
    }
}
