/*
 * Common parent of the already-exists exceptions; it takes only a message and leaves the code at
 * "N/A".
 */
package com.vallenex.driver.v1.exceptions;

public class FoundException extends GraphDbException{
    public FoundException(String message) {
        super(message);
    }
}
