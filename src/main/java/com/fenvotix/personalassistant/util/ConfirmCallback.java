/*
 * Callback with one method for a yes choice and one for a no.
 */
package com.fenvotix.personalassistant.util;

public interface ConfirmCallback {
    void yesClicked();
    void noClicked();
}
