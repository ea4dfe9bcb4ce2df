/*
 * value(Object) tests its argument against each supported kind in a fixed order and recurses into
 * maps, collections and arrays. The typed overloads build leaf values directly. The last two
 * overloads convert property collections through ValueUtil and turn VariousMap keys into text.
 */
package com.vallenex.driver.v1;

import com.vallenex.driver.internal.AsValue;
import com.vallenex.driver.internal.value.BooleanValue;
import com.vallenex.driver.internal.value.FloatValue;
import com.vallenex.driver.internal.value.IntegerValue;
import com.vallenex.driver.internal.value.ListValue;
import com.vallenex.driver.internal.value.MapValue;
import com.vallenex.driver.internal.value.NullValue;
import com.vallenex.driver.internal.value.StringValue;
import com.vallenex.driver.v1.exceptions.ClientException;
import com.vallenex.driver.v1.graph.VariousMap;
import com.vallenex.driver.v1.types.Point;
import com.vallenex.driver.v1.util.ValueUtil;

import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Turns Java values into driver values. A map is copied, so the result can be changed without
 * touching the caller's map.
 */
public abstract class Values
{
    /**
     * Built through value(Object) when the class loads: an empty MAP over a new HashMap, shared by
     * every Statement made without parameters.
     */
    public static final Value EmptyMap = value( Collections.emptyMap() );
    public static final Value NULL = NullValue.NULL;

    private Values()
    {
    }

    /**
     * Accepts null, Value, AsValue, Boolean, String, Character, whole numbers (Long, Integer,
     * Short, Byte), Float, Double, BigDecimal, Point (as a map of srid, x, y, z), VariousMap, maps
     * with text keys, collections and arrays; anything else throws ClientException.
     */
    public static Value value( Object value )
    {
        if ( value == null ) { return NULL; }
        // A Value is returned as it is, and an AsValue converts itself, before any other test
        // runs.
        if ( value instanceof Value ) { return (Value) value; }
        if ( value instanceof AsValue ) { return ((AsValue) value).asValue(); }
        if ( value instanceof Boolean ) { return value( (boolean) (Boolean) value ); }
        // A Character becomes a one-letter string, so 'a' gives "a".
        if ( value instanceof String || value instanceof Character ) { return value( value.toString() ); }
        if ( value instanceof Long || value instanceof Integer || value instanceof Short || value instanceof Byte )
        {
            // Every whole-number box widens to long, so (byte) 7 gives the same value as 7L.
            return value( ((Number) value).longValue() );
        }
        if ( value instanceof Float || value instanceof Double || value instanceof BigDecimal )
        {
            // BigDecimal goes through doubleValue and can lose digits. Other Number types,
            // BigInteger among them, fall through to the final ClientException.
            return value( ((Number) value).doubleValue() );
        }
        if ( value instanceof Point )
        {
            Point point = (Point) value;
            Map<String,Value> map = new HashMap<>();
            // A point always becomes a four-entry map keyed srid, x, y and z, and each coordinate
            // goes back through a value overload.
            map.put( "srid", value( point.srid() ) );
            map.put( "x", value( point.x() ) );
            map.put( "y", value( point.y() ) );
            map.put( "z", value( point.z() ) );
            return new MapValue( map );
        }
        // A VariousMap goes to its own overload, where keys of any type become text instead of
        // being rejected.
        if ( value instanceof VariousMap ) { return value( (VariousMap) value ); }
        if ( value instanceof Map )
        {
            Map<String,Value> map = new HashMap<>();
            for ( Map.Entry<?,?> entry : ((Map<?,?>) value).entrySet() )
            {
                // Keys are checked while entries are copied, so the first key that is not text
                // throws, a null key included ("got: null").
                if ( !(entry.getKey() instanceof String) )
                {
                    throw new ClientException( "Map keys must be text, got: " + entry.getKey() );
                }
                // Values recurse, so a null map value becomes NULL and nested maps are copied too.
                map.put( (String) entry.getKey(), value( entry.getValue() ) );
            }
            return new MapValue( map );
        }
        // Any Iterable, a Set or a List alike, becomes a LIST in its iteration order, and an empty
        // one gives an empty list.
        if ( value instanceof Iterable )
        {
            List<Value> list = new ArrayList<>();
            for ( Object element : (Iterable<?>) value )
            {
                list.add( value( element ) );
            }
            return new ListValue( list );
        }
        // Primitive arrays work too, because Array.get boxes each element: new int[]{1, 2} gives a
        // list of two integer values.
        if ( value.getClass().isArray() )
        {
            List<Value> list = new ArrayList<>();
            for ( int i = 0; i < Array.getLength( value ); i++ )
            {
                list.add( value( Array.get( value, i ) ) );
            }
            return new ListValue( list );
        }
        throw new ClientException( "Unable to convert " + value.getClass().getName() + " to a driver value" );
    }

    public static Value value( String val )
    {
        // Null text gives NULL instead of reaching StringValue, which rejects null.
        return val == null ? NULL : new StringValue( val );
    }

    public static Value value( long val )
    {
        return new IntegerValue( val );
    }

    public static Value value( int val )
    {
        return new IntegerValue( val );
    }

    public static Value value( double val )
    {
        return new FloatValue( val );
    }

    public static Value value( boolean val )
    {
        return BooleanValue.fromBoolean( val );
    }

    /**
     * Each element is checked as a property value named propName, under the same allowNull rule.
     */
    public static Value value( Collection<?> collection, String propName, boolean allowNull )
    {
        // A null collection throws NullPointerException at size(), and an empty one gives an empty
        // list.
        List<Value> list = new ArrayList<>( collection.size() );
        for ( Object element : collection )
        {
            list.add( ValueUtil.getProperty( propName, element, allowNull ) );
        }
        return new ListValue( list );
    }

    /**
     * The keys go as their text form; the property type on the server tells their real type.
     */
    public static Value value( VariousMap variousMap )
    {
        Map<String,Value> map = new HashMap<>();
        for ( Map.Entry<?,?> entry : ((Map<?,?>) variousMap.asMap()).entrySet() )
        {
            // String.valueOf turns 7 into "7" and a null key into "null". Keys with the same text,
            // such as 1 and "1", collapse into one entry, and the later one in iteration order
            // wins.
            map.put( String.valueOf( entry.getKey() ), value( entry.getValue() ) );
        }
        return new MapValue( map );
    }
}
