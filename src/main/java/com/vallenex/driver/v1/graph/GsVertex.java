/*
 * Wraps a Node as a Vertex: the id is cast to long, the type and the text form come from the node,
 * and property access comes from GsProperty.
 */
package com.vallenex.driver.v1.graph;

import com.vallenex.driver.Graph;
import com.vallenex.driver.Vertex;
import com.vallenex.driver.v1.types.Node;

public class GsVertex extends GsProperty implements Vertex {

    private Graph graph;
    private Node node;

    public GsVertex(Node node, Graph graph) {
        super(node);

        this.node = node;
        this.graph = graph;
    }

    @Override
    public long getId() {
        return (long) node.id();
    }

    @Override
    public String getType() {
        return node.type();
    }

    @Override
    public String toString() {
        return node.toString();
    }

}
