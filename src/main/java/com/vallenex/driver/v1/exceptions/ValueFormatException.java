package com.vallenex.driver.v1.exceptions;

public class ValueFormatException extends GraphDbException{

    public ValueFormatException(String message) {
        super(message);
    }
}
