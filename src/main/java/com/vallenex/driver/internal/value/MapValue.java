/*
 * Exposes a text-keyed map of driver values as a MAP value. Lookups, keys and size read the held
 * map directly, while asMap builds a new plain-Java map on every call.
 */
package com.vallenex.driver.internal.value;

import com.vallenex.driver.internal.types.TypeConstructor;
import com.vallenex.driver.v1.Value;
import com.vallenex.driver.v1.types.Type;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A map keyed by text. The map is kept as given, so AbstractGraph can add the transaction id and
 * the language to a parameter map before it is sent.
 */
public final class MapValue extends ValueAdapter
{
    public final Map<String,Value> val;

    public MapValue( Map<String,Value> val )
    {
        this.val = val;
    }

    @Override
    public Type type()
    {
        return TypeConstructor.MAP;
    }

    @Override
    public int size()
    {
        return val.size();
    }

    @Override
    public Iterable<String> keys()
    {
        return val.keySet();
    }

    @Override
    public Value get( String key )
    {
        // A missing key and a key mapped to null both give NullValue.NULL, so callers never see a
        // Java null.
        Value value = val.get( key );
        return value == null ? NullValue.NULL : value;
    }

    @Override
    public Object asObject()
    {
        return asMap();
    }

    @Override
    public Map<String,Object> asMap()
    {
        // LinkedHashMap keeps the held map's iteration order, and nested lists and maps become
        // plain Java through asObject.
        Map<String,Object> map = new LinkedHashMap<>();
        for ( Map.Entry<String,Value> entry : val.entrySet() )
        {
            map.put( entry.getKey(), entry.getValue().asObject() );
        }
        return map;
    }
}
