/*
 * Declares typed lookups by key that each take a default value of the wanted type. The default's
 * static type picks the overload, and so the return type: get("n", 0) binds to the int version and
 * get("n", 0L) to the long one. A bare null default matches several overloads and does not
 * compile.
 */
package com.vallenex.driver.v1.types;

import com.vallenex.driver.v1.Value;
import com.vallenex.driver.v1.util.Function;

import java.util.List;
import java.util.Map;

public interface MapAccessorWithDefaultValue
{
    Value get( String key, Value defaultValue );

    /**
     * Used when the default's static type is Object or matches no narrower overload; a String
     * default binds to the String version instead.
     */
    Object get( String key, Object defaultValue );

    Number get( String key, Number defaultValue );

    Entity get( String key, Entity defaultValue );

    Node get( String key, Node defaultValue );

    Path get( String key, Path defaultValue );

    Relationship get( String key, Relationship defaultValue );

    List<Object> get( String key, List<Object> defaultValue );

    <T> List<T> get( String key, List<T> defaultValue, Function<Value,T> mapFunction );

    Map<String,Object> get( String key, Map<String,Object> defaultValue );

    <T> Map<String,T> get( String key, Map<String,T> defaultValue, Function<Value,T> mapFunction );

    int get( String key, int defaultValue );

    long get( String key, long defaultValue);

    boolean get( String key, boolean defaultValue );

    String get( String key, String defaultValue );

    float get( String key, float defaultValue );

    double get( String key, double defaultValue );
}
