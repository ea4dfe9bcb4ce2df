/*
 * Callers check type or isNull first and then pick the matching asX method. size, get and keys
 * apply to lists and maps, and asObject gives plain Java for any type.
 */
package com.vallenex.driver.v1;

import com.vallenex.driver.v1.types.Node;
import com.vallenex.driver.v1.types.Relationship;
import com.vallenex.driver.v1.types.Type;

import java.util.List;
import java.util.Map;

/**
 * A value sent to or received from the server: null, boolean, integer, float, string, list, map,
 * node or relationship. Each asX method throws ValueException when the value is of another type.
 */
public interface Value
{
    Type type();

    boolean isNull();

    /** Number of elements of a list or entries of a map. */
    int size();

    Iterable<String> keys();

    /** The element at index of a list. */
    Value get( int index );

    /** The entry under key of a map, or NULL when there is none. */
    Value get( String key );

    /** The plain Java form: Boolean, Long, Double, String, List, Map, Node, Relationship or null. */
    Object asObject();

    boolean asBoolean();

    String asString();

    long asLong();

    /**
     * ValueAdapter reads this through asLong and throws when the number lies outside the int
     * range.
     */
    int asInt();

    double asDouble();

    List<Object> asList();

    Map<String,Object> asMap();

    Node asNode();

    Relationship asRelationship();
}
