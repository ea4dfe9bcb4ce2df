/*
 * Property lookup interface that Edge extends, mapping property names to Value objects for
 * single-key or whole-map reads.
 */
package com.vallenex.driver;

import com.vallenex.driver.v1.Value;

import java.util.Map;

public interface ElementWithProperty {
    boolean hasProperty(String key);

    Value getProperty(String key);

    Iterable<String> getPropertyKeys();

    Map<String, Value> getAllProperties();
}
