/*
 * Declares a single no-argument callback method for receivers of login-success notifications.
 */
package com.garlavel.pay.handler;

public interface IFLoginSuccessListener {
    public void onLoginSuccess();
}
