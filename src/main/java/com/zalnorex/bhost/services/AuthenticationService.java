/*
 * Bound service that hands out an AuthenticationBinder's IBinder to clients binding to it.
 */
package com.zalnorex.bhost.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.zalnorex.bhost.utils.account.AuthenticationBinder;

public class AuthenticationService extends Service {
    private AuthenticationBinder authenticator;

    @Override
    public IBinder onBind(Intent intent) {
        // Depends on onCreate having run first, because the field is null until then.
        return authenticator.getIBinder();
    }

    @Override
    public void onCreate() {
        // Built once per service instance, before any onBind call.
        authenticator = new AuthenticationBinder(this);
    }

    @Override
    public void onDestroy() {
    }
}
