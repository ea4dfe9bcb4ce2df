/*
 * Groups child conditions for the Or variant. As in the plain composite, the varargs are copied
 * into a new ArrayList, which getChildren returns directly.
 */
package com.vallenex.driver.v1.graph.query.condition;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VisitConditionCompositeOr implements VisitCondition {
    private static final long serialVersionUID = 1L;

    private final List<VisitCondition> childrenOr;

    public VisitConditionCompositeOr(VisitCondition... v) {
        childrenOr = new ArrayList<>(Arrays.asList(v));
    }

    public List<VisitCondition> getChildren() {
        return childrenOr;
    }
}
