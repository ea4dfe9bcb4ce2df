/*
 * Not-found exception for a vertex, built from a message or from a numeric id.
 */
package com.vallenex.driver.v1.exceptions;

public class VertexNotFoundException extends NotFoundException{

    public VertexNotFoundException(String msg) {
        super( msg );
    }

    public VertexNotFoundException(long id) {
        super("Non-existing vertex: id = " + id);
    }
}
