/*
 * Already-exists exception that takes only a message, with the code at "N/A".
 */
package com.vallenex.driver.v1.exceptions;

public class PropertyFoundException extends FoundException{
    public PropertyFoundException(String message) {
        super(message);
    }
}
