/*
 * Not-found exception for a vertex or edge type name.
 */
package com.vallenex.driver.v1.exceptions;

public class TypeNotFoundException extends NotFoundException{
    public TypeNotFoundException(String message) {
        super(message);
    }

    public TypeNotFoundException(boolean isVertex, String type) {
        // Example: isVertex false with type knows gives "Non-existing edge type: knows".
        super(String.format("Non-existing %s type: %s", isVertex ? "vertex" : "edge", type));
    }
}
