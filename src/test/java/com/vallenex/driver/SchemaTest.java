/*
 * Exercises the graph schema API against a fresh, empty graph per test: vertex and edge types are
 * created, listed, renamed and dropped; edge direction and an edge type's from/to pairs are
 * edited; properties are added, renamed, indexed and dropped; descriptions are read and edited;
 * and each kind of misuse is checked for the exception it raises. The two helpers keep the
 * assertions short. One builds a name-to-type map from alternating arguments. The other flattens
 * combined edge types into "from->to" strings, so whole lists can be compared at once.
 */
package com.vallenex.driver;

import com.vallenex.driver.v1.exceptions.PropertyFoundException;
import com.vallenex.driver.v1.exceptions.PropertyNotFoundException;
import com.vallenex.driver.v1.exceptions.TypeFoundException;
import com.vallenex.driver.v1.exceptions.TypeNotFoundException;
import com.vallenex.driver.v1.graph.CombinedEdgeType;
import com.vallenex.driver.v1.graph.PropertyType;
import com.vallenex.driver.v1.graph.PropertyType.PrimitiveDataType;
import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The schema of a graph through graph.schema().
 */
public class SchemaTest extends StandInTestBase
{
    /**
     * Reads the arguments as name, type, name, type and puts each pair into the map. For example,
     * ("name", STRING, "tags", tags) gives {name=STRING, tags=tags}. An odd count fails with
     * ArrayIndexOutOfBoundsException on the last name, and a misplaced argument fails with
     * ClassCastException.
     */
    private static Map<String,PropertyType> propertyTypes( Object... nameTypePairs )
    {
        Map<String,PropertyType> map = new LinkedHashMap<>();
        for ( int i = 0; i < nameTypePairs.length; i += 2 )
        {
            map.put( (String) nameTypePairs[i], (PropertyType) nameTypePairs[i + 1] );
        }
        return map;
    }

    /**
     * Keeps the list's order, so tests can assert both which pairs exist and the order they are
     * stored in; a person-to-city pair becomes "person->city".
     */
    private static List<String> pairs( List<CombinedEdgeType> combined )
    {
        return combined.stream().map( c -> c.getFromType() + "->" + c.getToType() ).collect( Collectors.toList() );
    }

    @Test
    public void vertexTypesAreCreatedListedAndDropped()
    {
        GraphSchema schema = newGraph().schema();
        schema.createVertexType( "person", "id", propertyTypes( "name", PropertyType.STRING ) );
        // A null property map is accepted; the type then has only its primary key.
        schema.createVertexType( "city", "code", null );
        // Compared as sets, so the order getVertexTypes lists types in is not part of what is
        // checked.
        assertEquals( new HashSet<>( Arrays.asList( "person", "city" ) ), schema.getVertexTypes() );
        assertEquals( "id", schema.getPropertyPk( "person" ) );

        // After the drop, lookups on "city" raise TypeNotFoundException, as the try block below
        // requires.
        schema.dropVertexType( "city" );
        assertEquals( Collections.singleton( "person" ), schema.getVertexTypes() );
        try
        {
            schema.getPropertyPk( "city" );
            fail( "a dropped type has no primary key" );
        }
        catch ( TypeNotFoundException expected )
        {
        }
    }

    @Test
    public void edgeTypesWithCombinedTypesAndDirection()
    {
        GraphSchema schema = newGraph().schema();
        schema.createVertexType( "person", "id", null );
        schema.createVertexType( "city", "id", null );
        schema.createEdgeType( "livesIn", "person", "city", true, false, "since", propertyTypes( "since", PropertyType.LONG ) );
        assertEquals( Collections.singleton( "livesIn" ), schema.getEdgeTypes() );
        assertEquals( Collections.singletonList( "person->city" ), pairs( schema.getCombinedEdgeType( "livesIn" ) ) );

        // The type starts out directed after the createEdgeType call above, and editDirect flips
        // it in place without recreating the type.
        assertTrue( schema.getEdgeDirect( "livesIn" ) );
        schema.editDirect( "livesIn", false );
        assertFalse( schema.getEdgeDirect( "livesIn" ) );

        // The new pair is appended after the existing one; the List comparison below fixes that
        // order.
        schema.createCombinedEdgeType( "livesIn", "city", "person" );
        assertEquals( Arrays.asList( "person->city", "city->person" ), pairs( schema.getCombinedEdgeType( "livesIn" ) ) );
        // Dropping one pair removes only that pair and keeps the edge type itself, leaving just
        // city->person.
        schema.dropCombinedEdgeType( "livesIn", "person", "city" );
        assertEquals( Collections.singletonList( "city->person" ), pairs( schema.getCombinedEdgeType( "livesIn" ) ) );

        // Dropping the whole type makes every later lookup on it, such as getEdgeDirect, raise
        // TypeNotFoundException.
        schema.dropEdgeType( "livesIn" );
        assertTrue( schema.getEdgeTypes().isEmpty() );
        try
        {
            schema.getEdgeDirect( "livesIn" );
            fail( "a dropped edge type has no direction" );
        }
        catch ( TypeNotFoundException expected )
        {
        }
    }

    @Test
    public void propertiesAndIndexes()
    {
        GraphSchema schema = newGraph().schema();
        schema.createVertexType( "person", "id", propertyTypes( "name", PropertyType.STRING ) );
        // List and map property types are built from primitive element types and are later
        // compared by equals in the map assertion.
        PropertyType tags = PropertyType.buildList( PrimitiveDataType.STRING );
        PropertyType scores = PropertyType.buildMap( PrimitiveDataType.STRING, PrimitiveDataType.DOUBLE );
        // The true after the type name is passed with every call on the vertex type person in this
        // class, including getPropertyKeys and renameTypeName.
        schema.createProperty( "person", true, "tags", false, tags );
        schema.createProperty( "person", true, "scores", true, scores );
        // The expected map holds the property given at type creation plus the two added ones; Map
        // equality ignores the LinkedHashMap order.
        assertEquals( propertyTypes( "name", PropertyType.STRING, "tags", tags, "scores", scores ),
                schema.getPropertyKeys( "person", true ) );

        // The rename keeps the property's type, which the final assertion shows as fullName still
        // mapped to STRING.
        schema.renamePropertyName( "person", true, "name", "fullName" );
        assertEquals( new HashSet<>( Arrays.asList( "fullName", "tags", "scores" ) ),
                schema.getPropertyKeys( "person", true ).keySet() );
        // Neither index call is asserted on; the test only requires that both return without an
        // exception.
        schema.createPropIndex( "person", true, "fullName" );
        schema.dropPropIndex( "person", true, "scores" );
        try
        {
            // Redeclaring an existing name fails with PropertyFoundException even when a different
            // type is given.
            schema.createProperty( "person", true, "tags", false, PropertyType.INT );
            fail( "the property exists" );
        }
        catch ( PropertyFoundException expected )
        {
        }

        // Dropping "tags" leaves the other two properties unchanged, including the map type of
        // "scores".
        schema.dropProperty( "person", true, "tags" );
        assertEquals( propertyTypes( "fullName", PropertyType.STRING, "scores", scores ), schema.getPropertyKeys( "person", true ) );
    }

    @Test
    public void renamingATypeKeepsItsSchema()
    {
        GraphSchema schema = newGraph().schema();
        schema.createVertexType( "person", "id", propertyTypes( "name", PropertyType.STRING ) );
        // The edge type uses person at both ends, so the rename below must update both ends.
        schema.createEdgeType( "knows", "person", "person", true, null, null );
        // The rename carries over the primary key, the properties and every combined edge pair
        // that names the type.
        schema.renameTypeName( "person", true, "human" );
        assertEquals( Collections.singleton( "human" ), schema.getVertexTypes() );
        assertEquals( "id", schema.getPropertyPk( "human" ) );
        assertEquals( propertyTypes( "name", PropertyType.STRING ), schema.getPropertyKeys( "human", true ) );
        assertEquals( Collections.singletonList( "human->human" ), pairs( schema.getCombinedEdgeType( "knows" ) ) );
    }

    @Test
    public void descriptionsOfTypePropertyAndGraph()
    {
        GraphSchema schema = newGraph().schema();
        schema.createVertexType( "person", "id", propertyTypes( "name", PropertyType.STRING ) );
        // A type with no description yet gives null rather than an empty string.
        assertNull( schema.getTypeDesc( "person", true ) );
        schema.editTypeDesc( "person", true, "people" );
        assertEquals( "people", schema.getTypeDesc( "person", true ) );

        schema.editPropertyDesc( "person", true, "name", "full name" );
        assertEquals( "full name", schema.getPropertyDesc( "person", true, "name" ) );
        // A property name that was never declared also gives null here rather than an exception.
        assertNull( schema.getPropertyDesc( "person", true, "age" ) );

        schema.editGraphDesc( "a test graph" );
        assertEquals( "a test graph", schema.getGraphDesc() );
        // Passing null clears the graph description, and reading it afterwards gives null.
        schema.editGraphDesc( null );
        assertNull( schema.getGraphDesc() );
    }

    @Test
    public void schemaErrorsReachTheCaller()
    {
        GraphSchema schema = newGraph().schema();
        schema.createVertexType( "person", "id", null );
        try
        {
            // Creating a second type under an existing name raises TypeFoundException.
            schema.createVertexType( "person", "id", null );
            fail( "the type exists" );
        }
        catch ( TypeFoundException expected )
        {
        }
        try
        {
            schema.getPropertyKeys( "nobody", true );
            fail( "the type does not exist" );
        }
        catch ( TypeNotFoundException expected )
        {
        }
        try
        {
            // Both end types must exist before an edge type can reference them; the missing
            // "robot" raises TypeNotFoundException.
            schema.createEdgeType( "knows", "person", "robot", true, null, null );
            fail( "an edge type needs existing vertex types" );
        }
        catch ( TypeNotFoundException expected )
        {
        }
        try
        {
            // Indexing a property that the type never declared raises PropertyNotFoundException.
            schema.createPropIndex( "person", true, "age" );
            fail( "an index needs an existing property" );
        }
        catch ( PropertyNotFoundException expected )
        {
        }
    }
}
