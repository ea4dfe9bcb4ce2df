package com.vallenex.driver.v1.types;

/**
 * Represents a node in a graph.
 * <p>Instances are immutable and can safely be shared across threads.</p>
 */
public interface Node extends Entity
{
    /**
     * @return the vertex type of this node
     */
    String type();
}
