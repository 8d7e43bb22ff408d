/*
 * Application subclass whose onCreate only calls the superclass, and which implements an
 * initialization callback by printing the fixed words "success" or "failure", or each log message,
 * to standard output.
 */
package com.zenneto.plannet;

import android.app.Application;

import com.talradex.APIGuard;

import java.security.cert.Certificate;
import java.util.List;

public class MyApplication extends Application implements APIGuard.InitializationCallback {
    @Override // android.app.Application
    public void onCreate() {
        super.onCreate();
    }

    @Override // com.talradex.APIGuard.InitializationCallback
    public void onInitializationSuccess() {
        System.out.println("success");
    }

    @Override // com.talradex.APIGuard.InitializationCallback
    public void onInitializationFailure(String failureMessage) {
        System.out.println("failure");
    }

    /**
     * Passes each message unchanged to System.out, one line per call.
     */
    @Override // com.talradex.APIGuard.InitializationCallback
    public void log(String logMessage) {
        System.out.println(logMessage);
    }

    @Override // com.talradex.APIGuard.InitializationCallback
    public void checkCertificates(List<Certificate> list, String hashString) {
    }
}
