/*
 * Holds a set of type names, whether types must be in or out of that set, and whether the
 * condition applies to vertices or edges. All values are fixed at construction and read through
 * getters.
 */
package com.vallenex.driver.v1.graph.query.condition;

import java.util.Set;

public class VisitConditionByType implements VisitCondition {
    private static final long serialVersionUID = 1L;

    private TypeConditionMethod typeConditionMethod;

    private Set<String> typeNameSet;

    private boolean isVertex;

    public VisitConditionByType(Set<String> typeNameSet, TypeConditionMethod m, boolean isVertex) {
        this.typeNameSet = typeNameSet;
        this.typeConditionMethod = m;
        this.isVertex = isVertex;
    }

    public TypeConditionMethod getTypeConditionMethod() {
        return typeConditionMethod;
    }

    public Set<String> getTypeNameSet() {
        return typeNameSet;
    }

    public boolean isVertex() {
        return isVertex;
    }

}
