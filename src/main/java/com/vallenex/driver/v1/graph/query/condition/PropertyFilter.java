/*
 * Collects property predicates into an ordered list. Each addFilter overload appends one
 * PropertyFilterInfo, either passed in ready-made or built from a name, a method and one or two
 * values.
 */
package com.vallenex.driver.v1.graph.query.condition;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PropertyFilter implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Holds entries in insertion order and allows duplicates. getInfoMap returns this same list,
     * not a copy.
     */
    private List<PropertyFilterInfo> condition = new ArrayList<>();

    public PropertyFilter() {
    }

    public void addFilter(PropertyFilterInfo p) {
        condition.add(p);
    }

    public void addFilter(String propertyName, PropertyFilterInfo.QueryMethod method, Object value) {
        condition.add(new PropertyFilterInfo(propertyName, method, value));
    }

    public void addFilter(String propertyName, PropertyFilterInfo.QueryMethod method, Object value, Object value2) {
        condition.add(new PropertyFilterInfo(propertyName, method, value, value2));
    }

    public List<PropertyFilterInfo> getInfoMap() {
        return condition;
    }
}
