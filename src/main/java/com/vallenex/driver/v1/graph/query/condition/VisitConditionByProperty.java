/*
 * Carries property filters for a visit condition, flagged as vertex or edge. The filters can be a
 * map from type name to PropertyFilter, a single PropertyFilter, or both. The two shorter
 * constructors delegate to the three-argument one, passing null for the form they lack. Two flags
 * can be changed after construction through setters.
 */
package com.vallenex.driver.v1.graph.query.condition;

import java.util.Map;

public class VisitConditionByProperty implements VisitCondition {
    private static final long serialVersionUID = 1L;
    private boolean isVertex;
    private Map<String, PropertyFilter> conditionFilterMap;
    private PropertyFilter conditionFilter;
    /**
     * Field initializers run before the constructor body, so skipNotMatch starts true and
     * skipNullProperty starts false until a setter changes them.
     */
    private boolean skipNotMatch = true;
    private boolean skipNullProperty = false;

    public VisitConditionByProperty(PropertyFilter f, boolean isVertex) {
        this(null, f, isVertex);
    }

    public VisitConditionByProperty(Map<String, PropertyFilter> m, boolean isVertex) {
        this(m, null, isVertex);
    }

    public VisitConditionByProperty(Map<String, PropertyFilter> m, PropertyFilter f, boolean isVertex) {
        conditionFilterMap = m;
        conditionFilter = f;
        this.isVertex = isVertex;
    }

    public Map<String, PropertyFilter> getConditionFilterMap() {
        return conditionFilterMap;
    }

    public PropertyFilter getConditionFilter() {
        return conditionFilter;
    }

    public void setSkipNotMatch(boolean skipNotMatch) {
        this.skipNotMatch = skipNotMatch;
    }

    public void setSkipNullProperty(boolean skipNullProperty) {
        this.skipNullProperty = skipNullProperty;
    }

    public boolean isVertex() {
        return isVertex;
    }

    public boolean isSkipNotMatch() {
        return skipNotMatch;
    }

    public boolean isSkipNullProperty() {
        return skipNullProperty;
    }

}
