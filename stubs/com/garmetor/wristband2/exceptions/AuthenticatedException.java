// Stand-in for the wristband SDK (com.garmetor.wristband2), which cannot be had here: only the members this app calls.
package com.garmetor.wristband2.exceptions;

/**
 * The watch refused the login: it is bound to another user or to none, and the connect did not ask
 * to bind.
 */
public class AuthenticatedException extends Exception {
    public AuthenticatedException(String message) {
        super(message);
    }
}
