package com.vallenex.driver.v1.types;

/**
 * Represents a relationship between two {@link Node} objects.
 * <p>Instances are immutable and can safely be shared across threads.</p>
 */
public interface Relationship extends Entity
{
    /**
     * @return the id of the start node of this relationship
     */
    long startNodeId();

    /**
     * @return the id of the end node of this relationship
     */
    long endNodeId();

    /**
     * @return the operator of the edge
     */
    String type();

    /**
     * @param type the operator of the edge
     * @return true if the given type is the operator of this relationship
     */
    boolean hasType( String type );
}
