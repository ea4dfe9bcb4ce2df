/*
 * Client-side exception whose message is built by String.format from a format string and its
 * arguments, with an optional cause.
 */
package com.vallenex.driver.v1.exceptions;

public class ParamException extends ClientException{
    public ParamException(String format, Object... args) {
        super(String.format(format, args));
    }

    public ParamException(Throwable cause, String format, Object... args) {
        super(String.format(format, args), cause);
    }

}
