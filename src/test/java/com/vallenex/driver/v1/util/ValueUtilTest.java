/*
 * Tests ValueUtil, which turns property maps and type maps into driver Value objects: the round
 * trip of each accepted Java type, the allowNull flag, refusal of unsupported types and the keys
 * of type descriptions. It also checks that a MapValue built from a caller's map holds a map of
 * its own that can be changed.
 */
package com.vallenex.driver.v1.util;

import com.vallenex.bolt.message.graph.Param;
import com.vallenex.driver.internal.value.MapValue;
import com.vallenex.driver.v1.Value;
import com.vallenex.driver.v1.Values;
import com.vallenex.driver.v1.exceptions.ParamException;
import com.vallenex.driver.v1.graph.PropertyType;
import com.vallenex.driver.v1.graph.VariousMap;
import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * ValueUtil's conversions of property maps into driver values, and the values read back.
 */
public class ValueUtilTest
{
    @Test
    public void propertyMapSurvivesTheRoundTrip()
    {
        // The VariousMap has an Integer key and comes back keyed by the text 1.
        Map<Integer,Object> variousMap = new HashMap<>();
        variousMap.put( 1, "one" );
        Map<String,Object> properties = new LinkedHashMap<>();
        properties.put( "age", 42 );
        properties.put( "big", 7L );
        properties.put( "score", 1.5 );
        properties.put( "ratio", 0.5f );
        properties.put( "ok", true );
        properties.put( "name", "ann" );
        properties.put( "initial", 'a' );
        properties.put( "tags", Arrays.asList( "x", "y" ) );
        properties.put( "various", new VariousMap( variousMap ) );

        // The flag true lets null values through; several types come back widened, as the asserts
        // below show.
        Value value = ValueUtil.getMapValueProperty( properties, true, Param.property );

        Map<String,Object> back = value.asMap();
        // The Integer 42 reads back from asMap as the Long 42L, yet asInt still gives 42.
        assertEquals( 42L, back.get( "age" ) );
        assertEquals( 7L, value.get( "big" ).asLong() );
        assertEquals( 1.5, value.get( "score" ).asDouble(), 0 );
        // The float 0.5f comes back as the double 0.5, and the char a as the one-letter String a.
        assertEquals( 0.5, back.get( "ratio" ) );
        assertEquals( true, value.get( "ok" ).asBoolean() );
        assertEquals( "ann", value.get( "name" ).asString() );
        assertEquals( "a", back.get( "initial" ) );
        assertEquals( Arrays.asList( "x", "y" ), value.get( "tags" ).asList() );
        assertEquals( Collections.singletonMap( "1", "one" ), back.get( "various" ) );
        assertEquals( 42, value.get( "age" ).asInt() );
    }

    @Test
    public void nullsAreKeptOrDroppedAsAllowNullSays()
    {
        Map<String,Object> properties = new HashMap<>();
        properties.put( "gone", null );

        // With allowNull true the key stays, holding a NULL value; with false it is dropped; a
        // null map gives an empty value.
        assertTrue( ValueUtil.getMapValueProperty( properties, true, "p" ).get( "gone" ).isNull() );
        assertEquals( 1, ValueUtil.getMapValueProperty( properties, true, "p" ).size() );
        assertEquals( 0, ValueUtil.getMapValueProperty( properties, false, "p" ).size() );
        assertEquals( 0, ValueUtil.getMapValueProperty( null, true, "p" ).size() );
        try
        {
            ValueUtil.getProperty( "p", null, false );
            fail();
        }
        catch ( ParamException e )
        {
            // The message is compared exactly, double space included, so changing its text breaks
            // this test.
            assertEquals( "Property [p]  value cannot be empty.", e.getMessage() );
        }
    }

    @Test
    public void unsupportedTypesAreRefusedAlsoInsideCollections()
    {
        // A Short is refused alone and inside a list, and so is a plain HashMap, while a
        // VariousMap passes in the round trip above.
        for ( Object bad : new Object[]{(short) 1, Collections.singletonList( (short) 1 ), new HashMap<>()} )
        {
            try
            {
                ValueUtil.getProperty( "p", bad, true );
                fail( "accepted " + bad );
            }
            catch ( ParamException e )
            {
                assertTrue( e.getMessage().startsWith( "Property [p]  property type cannot be:" ) );
            }
        }
    }

    @Test
    public void classMapCarriesTheSignsOfContainerTypes()
    {
        Map<String,PropertyType> classMap = new LinkedHashMap<>();
        classMap.put( "name", PropertyType.STRING );
        classMap.put( "tags", PropertyType.buildList( PropertyType.PrimitiveDataType.STRING ) );
        classMap.put( "scores", PropertyType.buildMap( PropertyType.PrimitiveDataType.STRING,
                PropertyType.PrimitiveDataType.INT ) );

        // Each entry becomes a map from fixed keys to type names; the test pins the keys used for
        // the type itself, for a list's element and for a map's value.
        Map<String,Object> sent = ValueUtil.classMapToString( classMap, Param.classMap ).asMap();

        assertEquals( Collections.singletonMap( "~76", "STRING" ), sent.get( "name" ) );
        Map<?,?> tags = (Map<?,?>) sent.get( "tags" );
        assertEquals( "LIST", tags.get( "~76" ) );
        assertEquals( "STRING", tags.get( "~77" ) );
        Map<?,?> scores = (Map<?,?>) sent.get( "scores" );
        assertEquals( "INT", scores.get( "~82" ) );
        // A null type is refused with a message naming the property.
        classMap.put( "broken", null );
        try
        {
            ValueUtil.classMapToString( classMap, Param.classMap );
            fail();
        }
        catch ( ParamException expected )
        {
            assertTrue( expected.getMessage().contains( "broken" ) );
        }
    }

    /**
     * AbstractGraph adds the transaction id to the map of every call, also to one built from an
     * immutable map.
     */
    @Test
    public void mapValuesCopyTheCallersMap()
    {
        Map<String,Value> immutable = Collections.singletonMap( "~7", Values.value( 1L ) );
        MapValue value = (MapValue) Values.value( immutable );

        // Collections.singletonMap refuses put with UnsupportedOperationException, so this put
        // succeeding and the check below show the MapValue keeps its own copy.
        value.val.put( "~~txId", Values.value( 9L ) );

        assertEquals( 9L, value.get( "~~txId" ).asLong() );
        assertFalse( immutable.containsKey( "~~txId" ) );
    }
}
