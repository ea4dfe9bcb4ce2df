/*
 * Adapts a StatementResult into a typed Iterator by converting the first column of each record.
 * Graph relationships and nodes become GsEdge and GsVertex bound to the given graph, lists,
 * strings and numbers become plain Java values, and null values yield null. The type parameter is
 * an unchecked cast, so a mismatch shows up as ClassCastException where the caller uses the
 * element.
 */
package com.vallenex.driver.v1.graph;

import com.vallenex.driver.internal.types.TypeConstructor;
import com.vallenex.driver.v1.Record;
import com.vallenex.driver.v1.StatementResult;
import com.vallenex.driver.v1.Value;
import com.vallenex.driver.v1.types.Node;
import com.vallenex.driver.v1.types.Relationship;

import java.util.Iterator;

public class ValueIterator<T> implements Iterator<T> {
    private StatementResult result;

    private GsGraph graph;

    public ValueIterator(StatementResult result, GsGraph graph) {
        this.result = result;
        this.graph = graph;
        result.hasNext();
    }

    @Override
    public boolean hasNext() {
        return result.hasNext();
    }

    @Override
    public T next() {
        Record record = result.next();
        Value value = record.get(0);
        // Dispatch is by type-name string; both the LIST constructor name and the literal LIST OF
        // ANY? are treated as lists.
        String valueTypeName = value.type().name();
        if (TypeConstructor.RELATIONSHIP.name().equals(valueTypeName)) {
            Relationship relationship = value.asRelationship();
            return (T) new GsEdge(relationship, graph);
        } else if (TypeConstructor.NODE.name().equals(valueTypeName)) {
            Node node = value.asNode();
            return (T) new GsVertex(node, graph);
        } else if (TypeConstructor.LIST.name().equals(valueTypeName) || "LIST OF ANY?".equals(valueTypeName)) {
            return (T) value.asList();
        } else if (TypeConstructor.STRING.name().equals(valueTypeName)) {
            return (T) value.asString();
        } else if (TypeConstructor.FLOAT.name().equals(valueTypeName)) {
            return (T) new Double(value.asDouble());
        } else if (TypeConstructor.INTEGER.name().equals(valueTypeName)) {
            return (T) new Long(value.asLong());
        } else if (TypeConstructor.NULL.name().equals(valueTypeName)) {
            return null;
        } else {
            // Any other type is returned as the driver Value itself.
            return (T) record.get(0);
        }
    }
}
