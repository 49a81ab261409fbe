/*
 * Holds a question's id and text as strings filled by setters, which read null until set. The id
 * is text, so matching it against another id is a string comparison.
 */
package com.lanvaria.apsrtclivetrack555011.data.model;

/**
 * One question of the feedback form.
 */
public class FeedbackQuestion {
    private String status;
    private String feedbackQuestionId;
    private String question;

    public void setStatus(String status) {
        this.status = status;
    }

    public String getFeedbackQuestionId() {
        return feedbackQuestionId;
    }

    public void setFeedbackQuestionId(String feedbackQuestionId) {
        this.feedbackQuestionId = feedbackQuestionId;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }
}
