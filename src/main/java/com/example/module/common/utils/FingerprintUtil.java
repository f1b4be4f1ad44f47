/*
 * Runs a fingerprint check through FingerprintManagerCompat and reports each outcome to one
 * OnCallBackListenr. callFingerPrint first checks, in order, for sensor hardware, a secure lock
 * screen and at least one enrolled fingerprint, and stops at the first one missing with its own
 * callback. Only when all three hold does it call onAuthenticationStart and start the scan. From
 * then on the scan's four results are passed straight through to the listener. The
 * CancellationSignal made for the scan is kept in a field so that cancel can stop the scan that
 * was started last.
 */
package com.example.module.common.utils;

import android.app.KeyguardManager;
import android.content.Context;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.os.CancellationSignal;

/** Fingerprint check for the login: tells the listener each step of FingerprintManagerCompat. */
public class FingerprintUtil {
    private final Context context;
    private final FingerprintManagerCompat manager;
    /**
     * Set each time callFingerPrint reaches the scan and cleared by cancel. It is null before any
     * scan has started and after a cancel.
     */
    private CancellationSignal cancellationSignal;

    /**
     * A call that fails a check ends with exactly one of the first three methods. Otherwise
     * onAuthenticationStart comes first, and the remaining methods mirror the scan's callbacks.
     */
    public interface OnCallBackListenr {
        void onSupportFailed();

        void onInsecurity();

        void onEnrollFailed();

        void onAuthenticationStart();

        void onAuthenticationError(int errMsgId, CharSequence errString);

        void onAuthenticationFailed();

        void onAuthenticationHelp(int helpMsgId, CharSequence helpString);

        void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result);
    }

    public FingerprintUtil(Context context) {
        this.context = context;
        manager = FingerprintManagerCompat.from(context);
    }

    public void callFingerPrint(final OnCallBackListenr listener) {
        // Each failed check returns before the next one runs, so the listener hears only one
        // reason.
        if (!manager.isHardwareDetected()) {
            listener.onSupportFailed();
            return;
        }
        KeyguardManager keyguard = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // A missing KeyguardManager is handled the same way as a lock screen that is not secure.
        if (keyguard == null || !keyguard.isKeyguardSecure()) {
            listener.onInsecurity();
            return;
        }
        if (!manager.hasEnrolledFingerprints()) {
            listener.onEnrollFailed();
            return;
        }
        listener.onAuthenticationStart();
        // A new signal is made for every scan. A second callFingerPrint replaces the field, so
        // cancel then reaches only the newest scan.
        cancellationSignal = new CancellationSignal();
        // The scan passes no CryptoObject and flags 0. It only reports whether an enrolled finger
        // matched.
        manager.authenticate(null, 0, cancellationSignal, new FingerprintManagerCompat.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errMsgId, CharSequence errString) {
                listener.onAuthenticationError(errMsgId, errString);
            }

            @Override
            public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                listener.onAuthenticationHelp(helpMsgId, helpString);
            }

            @Override
            public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                listener.onAuthenticationSucceeded(result);
            }

            @Override
            public void onAuthenticationFailed() {
                // A finger was read but not recognised. Unlike onAuthenticationError, this does
                // not end the scan.
                listener.onAuthenticationFailed();
            }
        }, null);
    }

    public void cancel() {
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            // Clearing the field makes a second cancel do nothing.
            cancellationSignal = null;
        }
    }
}
