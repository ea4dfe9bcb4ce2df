package com.vallenex.driver.v1.types;

import com.vallenex.driver.v1.Value;
import com.vallenex.driver.v1.graph.VariousMap;
import com.vallenex.driver.v1.util.Function;

import java.util.Map;

/**
 * Read-only attribute view: no method here modifies the attributes. Each overload taking a
 * Function converts every Value with it before returning.
 */
public interface MapAccessor
{
    /**
     * Return the keys of the attributes stored
     * @return the keys of attributes
     */
    public Iterable<String> keys();

    /**
     * Check if contains the attribute with this key
     * @return true if contains
     */
    public boolean containsKey(String key);

    /**
     * Retrieve a attribute value
     * @param key the key of the attribute
     * @return the value of attribute
     */
    public Value get(String key);

    /**
     * Return the number of attributes stored
     * @return number of attributes
     */
    public int size();

    /**
     * return all values in key-order to the keys
     * @return values
     */
    public Iterable<Value> values();

    <T> Iterable<T> values( Function<Value,T> mapFunction );

    /**
     *
     * @return raw map with {@link Object} value
     */
    public Map<String,Object> asMap();

    <T> Map<String,T> asMap( Function<Value,T> mapFunction );

    /**
     * Gives the attributes as a VariousMap; the overload below first applies mapFunction to each
     * Value.
     */
    public VariousMap asVariousMap();

    <T> VariousMap asVariousMap( Function<Value,T> mapFunction );

}
