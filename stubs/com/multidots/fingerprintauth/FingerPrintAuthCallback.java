// Small stand-in for multidots' FingerPrintAuthHelper library (com.multidots.fingerprintauth) (not served by the registries),
// written from this app's callers (SettingActivity, SplashScreen).
package com.multidots.fingerprintauth;

import android.hardware.fingerprint.FingerprintManager;

/** Results of FingerPrintAuthHelper.startAuth(). */
public interface FingerPrintAuthCallback {

    void onNoFingerPrintHardwareFound();

    void onNoFingerPrintRegistered();

    void onBelowMarshmallow();

    void onAuthSuccess(FingerprintManager.CryptoObject cryptoObject);

    void onAuthFailed(int errorCode, String errorMessage);
}
