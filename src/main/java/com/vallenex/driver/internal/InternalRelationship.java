/*
 * Holds an edge as an entity with a text id, the ids of its start and end nodes and a type, and
 * wraps itself as a RelationshipValue when it is used as a value.
 */
package com.vallenex.driver.internal;

import com.vallenex.driver.internal.value.RelationshipValue;
import com.vallenex.driver.v1.Value;
import com.vallenex.driver.v1.types.Relationship;

import java.util.Map;

/**
 * An edge: its id is the 56-character edge id text.
 */
public class InternalRelationship extends InternalEntity implements Relationship
{
    private final long start;
    private final long end;
    private final String type;

    public InternalRelationship( String id, long start, long end, String type, Map<String,Value> properties )
    {
        // The id goes to InternalEntity as an Object; it is a String here, which PackStream relies
        // on when it casts rel.id() back to String.
        super( id, properties );
        this.start = start;
        this.end = end;
        this.type = type;
    }

    @Override
    public long startNodeId()
    {
        return start;
    }

    @Override
    public long endNodeId()
    {
        return end;
    }

    @Override
    public String type()
    {
        return type;
    }

    @Override
    public boolean hasType( String relationshipType )
    {
        // A null relationshipType gives false, since String.equals returns false for null.
        return type().equals( relationshipType );
    }

    @Override
    public Value asValue()
    {
        // Each call makes a new wrapper around this same relationship.
        return new RelationshipValue( this );
    }

    @Override
    public String toString()
    {
        return String.format( "relationship<%s, %s, %d, %d, %s>", id(), type, start, end, asMap() );
    }
}
