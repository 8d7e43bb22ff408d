// Stand-in for the talradex APIGuard SDK (an anti-bot service that is not served here): only the callback type that
// MyApplication implements. The SDK itself is a service that is not rebuilt; nothing in the app initializes it.
package com.talradex;

import java.security.cert.Certificate;
import java.util.List;

public final class APIGuard {

    public interface InitializationCallback {
        void onInitializationSuccess();

        void onInitializationFailure(String failureMessage);

        void log(String logMessage);

        void checkCertificates(List<Certificate> certificates, String hashString);
    }
}
