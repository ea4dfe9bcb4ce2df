/*
 * Not-found exception for an edge, built from a message or from an edge id.
 */
package com.vallenex.driver.v1.exceptions;

public class EdgeNotFoundException extends NotFoundException{
    public EdgeNotFoundException(String message) {
        super(message);
    }

    public static EdgeNotFoundException createEdgeNotFount(String edgeId) {
        // For edgeId e1 the message is "Non-existing edge:  edgeId = e1", with two spaces after
        // the colon.
        return new EdgeNotFoundException("Non-existing edge:  edgeId = " + edgeId);
    }
}
