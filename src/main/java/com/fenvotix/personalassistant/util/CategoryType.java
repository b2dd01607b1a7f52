/*
 * Fixed set of category constants; their ordinals follow the declared order, starting at Document.
 */
package com.fenvotix.personalassistant.util;

public enum CategoryType {

    Document,
    Cards,
    PasswordManager,
    BankDetails,
    SecretNotes,
    BusinessCard,
    FileManager,
    RecordingManager,
    InsuraceManager,
    WarrantyManager,
    TermsCondition,
    RateReview,
    Help,
    About,
    Setting
}
