/*
 * Wraps a Relationship as an Edge: the id, the type and the two endpoint ids come straight from
 * the relationship, and property access comes from GsProperty. The endpoint vertices are not
 * stored; getFromVertex and getToVertex pass the ids to the graph's retrieveVertex on each call.
 */
package com.vallenex.driver.v1.graph;

import com.vallenex.driver.Edge;
import com.vallenex.driver.Graph;
import com.vallenex.driver.Vertex;
import com.vallenex.driver.v1.types.Relationship;

public class GsEdge extends GsProperty implements Edge {

    private Graph graph;
    private Relationship relationship;

    public GsEdge(Relationship relationship, Graph graph) {
        super(relationship);
        this.relationship = relationship;
        this.graph = graph;
    }

    @Override
    public String getId() {
        // The cast requires id() to hold a String; any other type throws ClassCastException.
        return (String) relationship.id();
    }

    @Override
    public String getType() {
        return relationship.type();
    }

    @Override
    public long getFromVertexId() {
        return relationship.startNodeId();
    }

    @Override
    public Vertex getFromVertex() {
        return graph.retrieveVertex(getFromVertexId());
    }

    @Override
    public long getToVertexId() {
        return relationship.endNodeId();
    }

    @Override
    public Vertex getToVertex() {
        return graph.retrieveVertex(getToVertexId());
    }

    @Override
    public String toString() {
        return relationship.toString();
    }
}
