/*
 * Not-found exception for a vertex primary key, built from a plain message, a key, or a format
 * string with arguments.
 */
package com.vallenex.driver.v1.exceptions;

public class PkNotFoundException extends NotFoundException{
    public PkNotFoundException(String message) {
        super(message);
    }

    public static PkNotFoundException createPkNotFount(String pk) {
        return new PkNotFoundException("Non-existing vertex:  Pk = " + pk);
    }

    /**
     * A call with exactly one String argument binds to the single-message constructor instead, so
     * that string is not passed through String.format.
     */
    public PkNotFoundException(String format, Object... args) {
        super(String.format(format, args));
    }

}
