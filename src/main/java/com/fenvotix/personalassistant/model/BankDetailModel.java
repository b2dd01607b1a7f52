/*
 * Serializable value object for one stored bank entry. It holds an id, a title, account and bank
 * codes, the holder name, user id, website, remark and a pinned flag. It has no logic: each getter
 * returns its field and each setter replaces it without checks. Every string starts as null until
 * it is set.
 */
package com.fenvotix.personalassistant.model;

import java.io.Serializable;

public class BankDetailModel implements Serializable {
    /**
     * All values are kept as strings, so an account number with leading zeros keeps them. Nothing
     * here checks format or length, and an empty string is accepted the same as any other.
     */
    String id,title,accNumber,ifscCode,micr,remark,userId,website,accountHolderName,sort_code,iban_no,bic,swift_code;
    boolean is_pinned;

    /**
     * An entry whose flag was never set reads as not pinned, because the boolean field defaults to
     * false.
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

    public String getAccNumber() {
        return accNumber;
    }

    public void setAccNumber(String accNumber) {
        this.accNumber = accNumber;
    }

    public String getIfscCode() {
        return ifscCode;
    }

    public void setIfscCode(String ifscCode) {
        this.ifscCode = ifscCode;
    }

    public String getMicr() {
        return micr;
    }

    public void setMicr(String micr) {
        this.micr = micr;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getAccountHolderName() {
        return accountHolderName;
    }

    public void setAccountHolderName(String accountHolderName) {
        this.accountHolderName = accountHolderName;
    }

    public String getSort_code() {
        return sort_code;
    }

    public void setSort_code(String sort_code) {
        this.sort_code = sort_code;
    }

    public String getIban_no() {
        return iban_no;
    }

    public void setIban_no(String iban_no) {
        this.iban_no = iban_no;
    }

    public String getBic() {
        return bic;
    }

    public void setBic(String bic) {
        this.bic = bic;
    }

    public String getSwift_code() {
        return swift_code;
    }

    public void setSwift_code(String swift_code) {
        this.swift_code = swift_code;
    }
}
