package com.fenvotix.personalassistant.controller;

/**
 * Called when a dialog shown by BaseActivity is closed by its button.
 */
public interface DialogCallback {
    void onDismiss();
}
