/*
 * Gives read access to the properties of a wrapped Entity, passing key checks, single lookups and
 * key listing straight to it. getAllProperties copies every key and its value into a new map, and
 * GsEdge and GsVertex extend this class.
 */
package com.vallenex.driver.v1.graph;

import com.vallenex.driver.ElementWithProperty;
import com.vallenex.driver.v1.Value;
import com.vallenex.driver.v1.types.Entity;

import java.util.HashMap;
import java.util.Map;

public class GsProperty implements ElementWithProperty {

    private Entity entity;

    public GsProperty(Entity entity) {
        this.entity = entity;
    }

    @Override
    public boolean hasProperty(String key) {
        return entity.containsKey(key);
    }

    @Override
    public Value getProperty(String key) {
        return entity.get(key);
    }

    @Override
    public Iterable<String> getPropertyKeys() {
        entity.asMap();
        return entity.keys();
    }

    @Override
    public Map<String, Value> getAllProperties() {
        // A fresh HashMap, so changes to it do not touch the entity, and key order is not kept.
        Map<String, Value> properties = new HashMap<>();

        // Each key gets one getProperty call, so every value is fetched the same way as a single
        // lookup.
        for (String key : getPropertyKeys()) {
            properties.put(key, getProperty(key));
        }

        return properties;
    }
}
