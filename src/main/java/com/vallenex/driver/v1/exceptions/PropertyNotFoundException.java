/*
 * Not-found exception that takes only a message, with the code at "N/A".
 */
package com.vallenex.driver.v1.exceptions;

public class PropertyNotFoundException extends NotFoundException{


    public PropertyNotFoundException(String msg) {
        super(msg);
    }

}
