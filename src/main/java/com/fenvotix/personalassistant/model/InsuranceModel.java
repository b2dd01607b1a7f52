/*
 * Serializable holder for one insurance record, where every value except the pinned flag is a
 * String, including the due date and the insured amount, so any parsing or formatting happens in
 * callers. The fields are package-private, so classes in this package can reach them without the
 * accessors.
 */
package com.fenvotix.personalassistant.model;

import java.io.Serializable;

public class InsuranceModel implements Serializable {
    String id,title,holder_name,policy_number,due_date,amount_insured,remark;
    boolean is_pinned;

    /**
     * The getter keeps the field's name instead of the usual isPinned form, and is_pinned is false
     * on a new object.
     */
    public boolean is_pinned() {
        return is_pinned;
    }

    public void setIs_pinned(boolean is_pinned) {
        this.is_pinned = is_pinned;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getHolder_name() {
        return holder_name;
    }

    public void setHolder_name(String holder_name) {
        this.holder_name = holder_name;
    }

    public String getPolicy_number() {
        return policy_number;
    }

    public void setPolicy_number(String policy_number) {
        this.policy_number = policy_number;
    }

    public String getDue_date() {
        return due_date;
    }

    public void setDue_date(String due_date) {
        this.due_date = due_date;
    }

    public String getAmount_insured() {
        return amount_insured;
    }

    public void setAmount_insured(String amount_insured) {
        this.amount_insured = amount_insured;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
