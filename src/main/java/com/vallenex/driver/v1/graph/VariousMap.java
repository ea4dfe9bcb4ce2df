/*
 * Wraps a raw Map by reference; asMap returns that same instance and toString delegates to it.
 */
package com.vallenex.driver.v1.graph;

import java.util.Map;

public class VariousMap {
    private final Map realMap;

    public Map asMap() {
        return realMap;
    }

    public VariousMap(Map map) {
        this.realMap = map;
    }

    @Override
    public String toString() {
        return realMap.toString();
    }
}
