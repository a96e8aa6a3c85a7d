/*
 * Carries notes, otherName and a boolean answers array for Jackson binding, which skips any JSON
 * property this class does not know instead of failing.
 */
package com.welnotix.hearingtest.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Questionaire {

    private String notes;
    private String otherName;
    private boolean[] answers;

    public boolean[] getAnswers() {
        return answers;
    }

    public String getNotes() {
        return notes;
    }

    public String getOtherName() {
        return otherName;
    }

    /**
     * Keeps the caller's array itself, so later changes to that array show through getAnswers.
     */
    public void setAnswer(boolean[] answer) {
        this.answers = answer;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setOtherName(String otherName) {
        this.otherName = otherName;
    }


}
