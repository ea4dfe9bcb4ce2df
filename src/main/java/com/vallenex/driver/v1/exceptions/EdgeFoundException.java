/*
 * Exception for an edge that already exists. It takes either a free-form message or one formatted
 * from the endpoint ids or from the endpoint primary keys and types, always with the edge type;
 * the code stays "N/A".
 */
package com.vallenex.driver.v1.exceptions;

public class EdgeFoundException extends FoundException{
    public EdgeFoundException(String message) {
        super(message);
    }

    /**
     * Example: fromId 1, toId 2 and type knows give "Existing edge: fromId = 1, toId = 2, type =
     * knows".
     */
    public EdgeFoundException(long fromId, long toId, String type) {
        super(String.format("Existing edge: fromId = %d, toId = %d, type = %s", fromId, toId, type));
    }

    public EdgeFoundException(String fromPk, String fromType, String toPk, String toType, String type){
        super(String.format("Existing edge: fromPk = %s, fromType = %s, toPk = %s, toType = %s, type = %s", fromPk, fromType, toPk, toType, type));
    }
}
