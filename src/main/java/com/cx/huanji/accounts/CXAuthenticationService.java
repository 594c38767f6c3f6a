/*
 * Android service that gives the system this app's account authenticator. onCreate builds one
 * AuthenticatorBinder for the service instance, and each bind request is answered with that
 * binder's IBinder. onBind relies on onCreate having run first, which the service lifecycle
 * ensures.
 */
package com.cx.huanji.accounts;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.cx.tools.log.Logger;

/**
 * 
 * 响应系统 Service 的 bind() 方法，返回账户认证器的 Binder。
 */
public class CXAuthenticationService extends Service {

    private AuthenticatorBinder authenticator;

    @Override
    public IBinder onBind(Intent intent) {
        Logger.info("AuthenticationService",
                "AuthenticationService onBind()...  returning the AccountAuthenticator binder for intent "
                        + intent);
        return authenticator.getIBinder();
    }

    @Override
    public void onCreate() {
        Logger.info("AuthenticationService", "AuthenticationService-->  Authentication Service started.");
        authenticator = new AuthenticatorBinder(this);
    }

    @Override
    public void onDestroy() {
        Logger.warn("AuthenticationService", "AuthenticationService -->  Authentication Service stopped.");
    }

}
