package com.vallenex.driver.v1.exceptions;

/**
 * Thrown if the initial connection to a vallenex cluster fails.
 */
public class DiscoveryException extends GraphDbException {
    /**
     * The cause is kept and the code is "N/A".
     */
    public DiscoveryException(String message, Throwable cause) {
        super(message, cause);
    }
}
