/*
 * A graph node with an id, an optional type string and a property map. The shorter constructors
 * pass a null type and an empty map, and the id and properties are kept in InternalEntity.
 */
package com.vallenex.driver.internal;

import com.vallenex.driver.internal.value.NodeValue;
import com.vallenex.driver.v1.Value;
import com.vallenex.driver.v1.types.Node;

import java.util.Collections;
import java.util.Map;

public class InternalNode extends InternalEntity implements Node {

    private final String type;

    public InternalNode(long id) {
        this(id, null, Collections.<String,Value>emptyMap());
    }

    public InternalNode(long id, String type) {
        this(id, type, Collections.<String,Value>emptyMap());
    }

    public InternalNode(long id, String type, Map<String, Value> properties) {
        super(id, properties);
        this.type = type;
    }

    @Override
    public String type() {
        return type;
    }

    @Override
    public Value asValue(){
        // Wraps this node in a NodeValue so it can be passed wherever a driver Value is expected.
        return new NodeValue(this);
    }

    @Override
    public String toString() {
        // Prints the id, the type and the property map, so new InternalNode(5) starts as node<5,
        // null, ...>.
        return String.format("node<%s, %s, %s>", id(), type(), asMap());
    }
}
