// Small stand-in for multidots' FingerPrintAuthHelper library (com.multidots.fingerprintauth) (not served by the registries),
// written from this app's callers (SettingActivity, SplashScreen).
package com.multidots.fingerprintauth;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

/** Listens for a fingerprint through android.hardware.fingerprint.FingerprintManager. */
public class FingerPrintAuthHelper {

    /** errorCode of onAuthFailed when a finger was read but not recognised. */
    private static final int NOT_RECOGNISED = -1;

    private final Context mContext;
    private final FingerPrintAuthCallback mCallback;
    private CancellationSignal mCancellationSignal;

    private FingerPrintAuthHelper(Context context, FingerPrintAuthCallback callback) {
        mContext = context;
        mCallback = callback;
    }

    public static FingerPrintAuthHelper getHelper(Context context, FingerPrintAuthCallback callback) {
        return new FingerPrintAuthHelper(context, callback);
    }

    /** Starts listening, or tells the callback why it cannot. A listening already going on is stopped first. */
    public void startAuth() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            mCallback.onBelowMarshmallow();
            return;
        }
        authenticate();
    }

    public void stopAuth() {
        if (mCancellationSignal != null) {
            mCancellationSignal.cancel();
            mCancellationSignal = null;
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void authenticate() {
        stopAuth();
        FingerprintManager manager = (FingerprintManager) mContext.getSystemService(Context.FINGERPRINT_SERVICE);
        if (manager == null || !manager.isHardwareDetected()) {
            mCallback.onNoFingerPrintHardwareFound();
            return;
        }
        if (!manager.hasEnrolledFingerprints()) {
            mCallback.onNoFingerPrintRegistered();
            return;
        }
        final CancellationSignal signal = new CancellationSignal();
        mCancellationSignal = signal;
        manager.authenticate(null, signal, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                mCallback.onAuthSuccess(result.getCryptoObject());
            }

            @Override
            public void onAuthenticationFailed() {
                mCallback.onAuthFailed(NOT_RECOGNISED, "Fingerprint not recognised.");
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                // The error that follows our own stopAuth() is not a failure.
                if (signal.isCanceled()) return;
                mCallback.onAuthFailed(errorCode, String.valueOf(errString));
            }
        }, null);
    }
}
