/*
 * Pairs a list of column names with a list of values by position, as one row of a result.
 */
package com.vallenex.driver.internal;

import com.vallenex.driver.v1.Record;
import com.vallenex.driver.v1.Value;
import com.vallenex.driver.v1.Values;

import java.util.List;

public class InternalRecord implements Record
{
    private final List<String> keys;
    private final List<Value> values;

    public InternalRecord( List<String> keys, List<Value> values )
    {
        this.keys = keys;
        this.values = values;
    }

    @Override
    public List<String> keys()
    {
        return keys;
    }

    @Override
    public Value get( int index )
    {
        // Unlike lookup by name, an index outside 0 to size() - 1 throws IndexOutOfBoundsException
        // from the list.
        return values.get( index );
    }

    @Override
    public Value get( String key )
    {
        // indexOf scans the keys in order, so with a repeated name the first column wins; an
        // unknown name gives Values.NULL instead of an exception.
        int index = keys.indexOf( key );
        return index < 0 ? Values.NULL : values.get( index );
    }

    @Override
    public int size()
    {
        return values.size();
    }

    @Override
    public String toString()
    {
        return String.format( "Record<%s: %s>", keys, values );
    }
}
