/*
 * Pairs the vertices and edges of a result: vertices keyed by Long and edges keyed by String. Both
 * maps are stored as passed and returned without copying.
 */
package com.vallenex.driver.v1.graph.query.gi;

import com.vallenex.driver.internal.value.NodeValue;
import com.vallenex.driver.internal.value.RelationshipValue;

import java.util.Map;

public class GIResult {
    private final Map<Long, NodeValue> vertexSet;
    private final Map<String, RelationshipValue> edgeSet;

    public GIResult(Map<Long, NodeValue> vSet, Map<String, RelationshipValue> eSet) {
        vertexSet = vSet;
        edgeSet = eSet;
    }

    public Map<Long, NodeValue> getVertexSet() {
        return vertexSet;
    }

    public Map<String, RelationshipValue> getEdgeSet() {
        return edgeSet;
    }

}
