/*
 * Three constants, NEW, VIEW and EDIT, with ordinals in that order.
 */
package com.fenvotix.personalassistant.util;

public enum Mode {

    NEW,
    VIEW,
    EDIT
}
