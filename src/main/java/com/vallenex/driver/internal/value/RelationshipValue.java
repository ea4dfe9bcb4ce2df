/*
 * Wraps a relationship the way NodeValue wraps a node: asObject and asRelationship return it, and
 * through ValueAdapter equality follows the Relationship's own equals.
 */
package com.vallenex.driver.internal.value;

import com.vallenex.driver.internal.types.TypeConstructor;
import com.vallenex.driver.v1.types.Relationship;
import com.vallenex.driver.v1.types.Type;

import java.util.Map;

public final class RelationshipValue extends ValueAdapter
{
    private final Relationship relationship;

    public RelationshipValue( Relationship relationship )
    {
        this.relationship = relationship;
    }

    @Override
    public Type type()
    {
        return TypeConstructor.RELATIONSHIP;
    }

    @Override
    public Object asObject()
    {
        return relationship;
    }

    @Override
    public Relationship asRelationship()
    {
        return relationship;
    }

    /** The relationship's properties. */
    @Override
    public Map<String,Object> asMap()
    {
        // Delegates directly, so whatever map Relationship.asMap returns reaches the caller
        // unchanged.
        return relationship.asMap();
    }
}
