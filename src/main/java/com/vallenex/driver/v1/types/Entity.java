package com.vallenex.driver.v1.types;

import com.vallenex.driver.v1.util.Immutable;

/**
 * An identifiable property container in a graph, such as a node or a relationship.
 * <p>Instances are immutable and can safely be shared across threads.</p>
 */
@Immutable
public interface Entity extends MapAccessor
{
    /**
     * Get entity identity.
     *
     * @return a VID for a {@link Node} or an EID for a {@link Relationship}.
     */
    Object id();
}
