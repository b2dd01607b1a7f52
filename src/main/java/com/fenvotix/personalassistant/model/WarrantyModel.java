/*
 * Serializable holder for one warranty or bill record, with the dates and the bill amount kept as
 * Strings so callers do the parsing. Besides the text fields it carries a flag for whether a
 * warranty applies, a pinned flag and a calendar id.
 */
package com.fenvotix.personalassistant.model;

import java.io.Serializable;

public class WarrantyModel implements Serializable{
    String id,title,dueDate,remark,billAmount,purchaseDate;
    boolean hasWarranty,is_pinned;
    /**
     * Defaults to -1 rather than 0, while both booleans default to false.
     */
    long calendarId=-1;

    public boolean is_pinned() {
        return is_pinned;
    }

    public void setIs_pinned(boolean is_pinned) {
        this.is_pinned = is_pinned;
    }

    public long getCalendarId() {
        return calendarId;
    }

    public void setCalendarId(long calendarId) {
        this.calendarId = calendarId;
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

    public String getDueDate() {
        return dueDate;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    /**
     * The accessor name isHasWarranty follows the usual is-prefix pattern for a boolean field
     * named hasWarranty.
     */
    public boolean isHasWarranty() {
        return hasWarranty;
    }

    public void setHasWarranty(boolean hasWarranty) {
        this.hasWarranty = hasWarranty;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getBillAmount() {
        return billAmount;
    }

    public void setBillAmount(String billAmount) {
        this.billAmount = billAmount;
    }

    public String getPurchaseDate() {
        return purchaseDate;
    }

    public void setPurchaseDate(String purchaseDate) {
        this.purchaseDate = purchaseDate;
    }
}
