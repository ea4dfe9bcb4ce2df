/*
 * Exception built from an error code and a message, which are passed unchanged to its superclass
 * constructor.
 */
package com.vallenex.driver.v1.exceptions;

/**
 * Authentication or authorisation failure.
 */
public class AuthenticationException extends SecurityException {
    public AuthenticationException(String code, String message) {
        super(code, message);
    }
}
