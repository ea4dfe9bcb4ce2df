/*
 * Already-exists exception for a vertex, built from a message, a vertex id, or a primary key with
 * its type.
 */
package com.vallenex.driver.v1.exceptions;

public class VertexFoundException extends FoundException{
    public VertexFoundException(String message) {
        super(message);
    }

    public VertexFoundException(long id) {
        super("Existing vertex: id = " + id);
    }

    public VertexFoundException(String pk, String type) {
        // Example: pk p1 with type person gives "Existing vertex: pk = p1, type = person".
        super(String.format("Existing vertex: pk = %s, type = %s", pk, type));

    }
}
