/*
 * Builds a VisitConditionByType. A static factory fixes vertex or edge and the set method, addType
 * collects names, and builder() wraps them into the condition.
 */
package com.vallenex.driver.v1.graph.query.condition;

import java.util.HashSet;
import java.util.Set;

public class VisitConditionByTypeBuilder {
    private final TypeConditionMethod method;
    private final boolean isVertex;
    /**
     * Duplicate names collapse in the HashSet. builder() passes this same set, so types added
     * later also appear in conditions already built.
     */
    private final Set<String> typeSet = new HashSet<>();

    private VisitConditionByTypeBuilder(boolean isVertex, TypeConditionMethod method) {
        this.isVertex = isVertex;
        this.method = method;
    }

    public static VisitConditionByTypeBuilder vertexCondition(TypeConditionMethod method) {
        return new VisitConditionByTypeBuilder(true, method);
    }

    public static VisitConditionByTypeBuilder edgeCondition(TypeConditionMethod method) {
        return new VisitConditionByTypeBuilder(false, method);
    }

    public VisitConditionByTypeBuilder addType(String type) {
        typeSet.add(type);
        return this;
    }

    public VisitConditionByType builder() {
        return new VisitConditionByType(typeSet, method, isVertex);
    }
}
