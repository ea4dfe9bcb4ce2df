/*
 * Builds a VisitConditionByProperty step by step. A static factory fixes whether the condition
 * targets vertices or edges. addFilter calls that take a type name go into a per-type
 * PropertyFilter in a map, and calls without one go into a single shared PropertyFilter. builder()
 * hands both to the condition, together with any skip flags that were set.
 */
package com.vallenex.driver.v1.graph.query.condition;

import java.util.HashMap;
import java.util.Map;

public class VisitConditionByPropertyBuilder {
    private boolean isVertex;
    private Map<String, PropertyFilter> filterMap = new HashMap<>();
    private PropertyFilter filter;
    /**
     * Boxed so that null means "not set". builder() then leaves the condition's own defaults in
     * place instead of overwriting them.
     */
    private Boolean skipNotMatch;
    private Boolean skipNullProperty;

    private VisitConditionByPropertyBuilder(boolean isVertex) {
        this.isVertex = isVertex;
    }

    public static VisitConditionByPropertyBuilder vertexCondition() {
        return new VisitConditionByPropertyBuilder(true);
    }

    public static VisitConditionByPropertyBuilder edgeCondition() {
        return new VisitConditionByPropertyBuilder(false);
    }

    public VisitConditionByPropertyBuilder addFilter(String type, String propertyName, PropertyFilterInfo.QueryMethod method, Object value) {
        // computeIfAbsent creates the type's PropertyFilter on first use, so two calls for the
        // same type append to one filter.
        PropertyFilter f = filterMap.computeIfAbsent(type, k-> new PropertyFilter());

        f.addFilter(propertyName, method, value);
        return this;
    }

    public VisitConditionByPropertyBuilder addFilter(String propertyName, PropertyFilterInfo.QueryMethod method, Object value) {
        // Created lazily. If this overload is never called, builder() passes null as the untyped
        // filter.
        if (filter == null) {
            filter = new PropertyFilter();
        }
        filter.addFilter(propertyName, method, value);
        return this;
    }

    public VisitConditionByPropertyBuilder addFilter(String type, String propertyName, PropertyFilterInfo.QueryMethod method, Object value1, Object value2) {
        PropertyFilter f = filterMap.computeIfAbsent(type, k-> new PropertyFilter());
        f.addFilter(propertyName, method, value1, value2);
        return this;
    }

    public VisitConditionByPropertyBuilder setSkipNotMatch(boolean skip) {
        this.skipNotMatch = skip;
        return this;
    }

    public VisitConditionByPropertyBuilder setSkipNullProperty(boolean skip) {
        this.skipNullProperty = skip;
        return this;
    }

    public VisitConditionByProperty builder() {

        // The map and filter are passed by reference, so addFilter calls made after builder() also
        // change conditions already built.
        VisitConditionByProperty condition = new VisitConditionByProperty(filterMap, filter, isVertex);
        if (skipNotMatch != null) {
            condition.setSkipNotMatch(skipNotMatch);
        }
        if (skipNullProperty != null) {
            condition.setSkipNullProperty(skipNullProperty);
        }

        return condition;
    }
}
