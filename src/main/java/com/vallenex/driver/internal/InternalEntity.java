/*
 * Gives nodes and relationships one read-only way into an id and a property map. Lookups, key and
 * value iteration, and conversions to plain Java maps all read that same map. Identity is by
 * runtime class and id alone, so two objects with equal ids but different properties are equal.
 */
package com.vallenex.driver.internal;

import com.vallenex.driver.internal.value.NullValue;
import com.vallenex.driver.v1.Value;
import com.vallenex.driver.v1.graph.VariousMap;
import com.vallenex.driver.v1.types.Entity;
import com.vallenex.driver.v1.util.Function;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * A node or a relationship: an id and its properties.
 */
public abstract class InternalEntity implements Entity, AsValue
{
    private final Object id;
    private final Map<String,Value> properties;

    public InternalEntity( Object id, Map<String,Value> properties )
    {
        this.id = id;
        // The map is kept as passed, not copied, so its iteration order is the order that keys(),
        // values() and asMap() report.
        this.properties = properties;
    }

    @Override
    public Object id()
    {
        return id;
    }

    @Override
    public Iterable<String> keys()
    {
        return properties.keySet();
    }

    @Override
    public boolean containsKey( String key )
    {
        return properties.containsKey( key );
    }

    @Override
    public Value get( String key )
    {
        Value value = properties.get( key );
        // A missing key gives NullValue.NULL rather than null, so callers can chain conversions
        // without a null check; containsKey tells a missing key apart from a key that holds a null
        // value.
        return value == null ? NullValue.NULL : value;
    }

    @Override
    public int size()
    {
        return properties.size();
    }

    @Override
    public Iterable<Value> values()
    {
        return properties.values();
    }

    @Override
    public <T> Iterable<T> values( Function<Value,T> mapFunction )
    {
        // The mapping runs eagerly over every value and returns a new list, so later changes to
        // the properties do not show in it.
        List<T> list = new ArrayList<>( properties.size() );
        for ( Value value : properties.values() )
        {
            list.add( mapFunction.apply( value ) );
        }
        return list;
    }

    @Override
    public Map<String,Object> asMap()
    {
        return asMap( Value::asObject );
    }

    @Override
    public <T> Map<String,T> asMap( Function<Value,T> mapFunction )
    {
        // A LinkedHashMap keeps the property order in the result.
        Map<String,T> map = new LinkedHashMap<>();
        for ( Map.Entry<String,Value> entry : properties.entrySet() )
        {
            map.put( entry.getKey(), mapFunction.apply( entry.getValue() ) );
        }
        return map;
    }

    @Override
    public VariousMap asVariousMap()
    {
        return new VariousMap( asMap() );
    }

    @Override
    public <T> VariousMap asVariousMap( Function<Value,T> mapFunction )
    {
        return new VariousMap( asMap( mapFunction ) );
    }

    @Override
    public boolean equals( Object other )
    {
        // Comparing getClass() rather than using instanceof keeps a node and a relationship with
        // equal ids unequal; hashCode uses the id alone to stay consistent with this.
        return other != null && other.getClass() == getClass() && Objects.equals( id, ((InternalEntity) other).id );
    }

    @Override
    public int hashCode()
    {
        return Objects.hashCode( id );
    }
}
