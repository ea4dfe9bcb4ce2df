/*
 * Unchecked driver exception that takes only a message, with the code at "N/A".
 */
package com.vallenex.driver.v1.exceptions;

public class TypeErrorException extends GraphDbException{
    public TypeErrorException(String message) {
        super(message);
    }
}
