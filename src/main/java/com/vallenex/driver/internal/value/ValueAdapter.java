/*
 * Gives default behaviour to every value type: a subclass overrides only what it supports, and
 * every other call throws. Equality, hashing and text all go through type() and asObject(), so a
 * subclass gets them by implementing those two methods.
 */
package com.vallenex.driver.internal.value;

import com.vallenex.driver.v1.Value;
import com.vallenex.driver.v1.exceptions.value.ValueException;
import com.vallenex.driver.v1.types.Node;
import com.vallenex.driver.v1.types.Relationship;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Base of the value classes: every conversion that a subclass does not support throws
 * ValueException naming the value's type.
 */
public abstract class ValueAdapter implements Value
{
    /**
     * Builds the exception without throwing it, so each caller writes throw cannotCoerce(...). The
     * message starts with type().name().
     */
    protected ValueException cannotCoerce( String target )
    {
        return new ValueException( String.format( "Cannot coerce %s to %s", type().name(), target ) );
    }

    @Override
    public boolean isNull()
    {
        return false;
    }

    @Override
    public int size()
    {
        throw new ValueException( String.format( "%s has no size", type().name() ) );
    }

    @Override
    public Iterable<String> keys()
    {
        // Unlike size and get, values that are not maps answer with no keys instead of throwing.
        return Collections.emptyList();
    }

    @Override
    public Value get( int index )
    {
        throw new ValueException( String.format( "%s has no elements", type().name() ) );
    }

    @Override
    public Value get( String key )
    {
        throw new ValueException( String.format( "%s has no entries", type().name() ) );
    }

    @Override
    public boolean asBoolean()
    {
        throw cannotCoerce( "Java boolean" );
    }

    @Override
    public String asString()
    {
        throw cannotCoerce( "Java String" );
    }

    @Override
    public long asLong()
    {
        throw cannotCoerce( "Java long" );
    }

    @Override
    public int asInt()
    {
        // Reads through asLong, so a type without asLong fails with the "Java long" message. For
        // example, 3000000000 is above 2147483647 and throws, while -5 passes and casts to -5.
        long value = asLong();
        if ( value > Integer.MAX_VALUE || value < Integer.MIN_VALUE )
        {
            throw new ValueException( String.format( "Value %d is out of the range of a Java int", value ) );
        }
        return (int) value;
    }

    @Override
    public double asDouble()
    {
        throw cannotCoerce( "Java double" );
    }

    @Override
    public List<Object> asList()
    {
        throw cannotCoerce( "Java List" );
    }

    @Override
    public Map<String,Object> asMap()
    {
        throw cannotCoerce( "Java Map" );
    }

    @Override
    public Node asNode()
    {
        throw cannotCoerce( "Node" );
    }

    @Override
    public Relationship asRelationship()
    {
        throw cannotCoerce( "Relationship" );
    }

    @Override
    public boolean equals( Object other )
    {
        // The type check keeps apart values whose plain objects are equal but whose types differ,
        // and Objects.equals treats two null objects as equal.
        return other instanceof Value && ((Value) other).type() == type() &&
               Objects.equals( asObject(), ((Value) other).asObject() );
    }

    @Override
    public int hashCode()
    {
        // Uses only asObject, so two equal values, which share that object, also hash alike.
        return Objects.hashCode( asObject() );
    }

    @Override
    public String toString()
    {
        // Lists and maps print in their plain Java form, so an empty MapValue prints {}, and a
        // null object prints null.
        return String.valueOf( asObject() );
    }
}
