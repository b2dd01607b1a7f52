/*
 * Serializable value object for one stored card entry: id, title, name on card, card type, number,
 * pin, cvv, expiry month and year, remark, and a pinned flag. Getters return the fields and
 * setters overwrite them with no validation, so any string is accepted, null included. is_pinned
 * starts as false.
 */
package com.fenvotix.personalassistant.model;

import java.io.Serializable;

public class CardModel implements Serializable {
    /**
     * Every value, including the number, pin and expiry parts, is a plain string stored exactly as
     * given. Month and year are separate fields, and nothing here checks them against each other
     * or against the current date.
     */
    String id,title,nameOnCard,cardType,cardNumber,pin,cvv,expiryMonth,expiryYear,remark;
    boolean is_pinned;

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

    public String getNameOnCard() {
        return nameOnCard;
    }

    public void setNameOnCard(String nameOnCard) {
        this.nameOnCard = nameOnCard;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public String getCvv() {
        return cvv;
    }

    public void setCvv(String cvv) {
        this.cvv = cvv;
    }

    public String getExpiryMonth() {
        return expiryMonth;
    }

    public void setExpiryMonth(String expiryMonth) {
        this.expiryMonth = expiryMonth;
    }

    public String getExpiryYear() {
        return expiryYear;
    }

    public void setExpiryYear(String expiryYear) {
        this.expiryYear = expiryYear;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
