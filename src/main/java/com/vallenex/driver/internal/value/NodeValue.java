/*
 * Wraps a graph node: asObject and asNode hand back the same Node, while size and get fall through
 * to ValueAdapter and throw.
 */
package com.vallenex.driver.internal.value;

import com.vallenex.driver.internal.types.TypeConstructor;
import com.vallenex.driver.v1.types.Node;
import com.vallenex.driver.v1.types.Type;

import java.util.Map;

public final class NodeValue extends ValueAdapter
{
    private final Node node;

    public NodeValue( Node node )
    {
        this.node = node;
    }

    @Override
    public Type type()
    {
        return TypeConstructor.NODE;
    }

    @Override
    public Object asObject()
    {
        return node;
    }

    @Override
    public Node asNode()
    {
        return node;
    }

    /** The node's properties. */
    @Override
    public Map<String,Object> asMap()
    {
        // Delegates to the node, so the map's contents and whether it is a copy are up to
        // Node.asMap.
        return node.asMap();
    }
}
