/*
 * Wraps a list of driver values as a LIST value. size and get read the held list, so an index
 * outside it throws IndexOutOfBoundsException. asList builds a fresh list of plain Java objects on
 * each call.
 */
package com.vallenex.driver.internal.value;

import com.vallenex.driver.internal.types.TypeConstructor;
import com.vallenex.driver.v1.Value;
import com.vallenex.driver.v1.types.Type;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ListValue extends ValueAdapter
{
    private final List<Value> values;

    public ListValue( List<Value> values )
    {
        // unmodifiableList gives a read-only view, not a copy, so changes made through the
        // caller's list still show here.
        this.values = Collections.unmodifiableList( values );
    }

    @Override
    public Type type()
    {
        return TypeConstructor.LIST;
    }

    @Override
    public int size()
    {
        return values.size();
    }

    @Override
    public Value get( int index )
    {
        return values.get( index );
    }

    @Override
    public Object asObject()
    {
        return asList();
    }

    @Override
    public List<Object> asList()
    {
        List<Object> list = new ArrayList<>( values.size() );
        for ( Value value : values )
        {
            list.add( value.asObject() );
        }
        return list;
    }
}
