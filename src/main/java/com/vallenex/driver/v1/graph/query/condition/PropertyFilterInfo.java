/*
 * Holds one property predicate: a property name, a QueryMethod from a fixed set of comparisons,
 * and one or two operand values. The two constructors differ only in whether the second operand is
 * filled. Every field is read through a getter, and none has a setter.
 */
package com.vallenex.driver.v1.graph.query.condition;

import com.vallenex.driver.v1.graph.PropertyType;

import java.io.Serializable;

public class PropertyFilterInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public enum QueryMethod {
        EqualString,
        EqualNumber,
        NotEqualString,
        NotEqualNumber,
        More,
        MoreOrEqual,
        Less,
        LessOrEqual,
        MoreAndLess,
        MoreAndLessEqual,
        MoreEqualAndLess,
        MoreEqualAndLessEqual,
        LengthMore,
        LengthMoreOrEqual,
        LengthLess,
        LengthLessOrEqual,
        LengthMoreAndLess,
        LengthMoreAndLessEqual,
        LengthMoreEqualAndLess,
        LengthMoreEqualAndLessEqual,
        StartsWith,
        NotStartWith,
        EndWith,
        NotEndWith,
        Contains,
        NotContains,
        SizeMore,
        SizeMoreOrEqual,
        SizeLess,
        SizeLessOrEqual,
        SizeMoreAndLess,
        SizeMoreAndLessEqual,
        SizeMoreEqualAndLess,
        SizeMoreEqualAndLessEqual,
        Has,
        NotHas;
    }

    /**
     * Stored as Object, so nothing here checks the operand's runtime type against the chosen
     * method.
     */
    private Object value;
    /**
     * Stays null unless the four-argument constructor set it.
     */
    private Object value2;
    private QueryMethod method;
    /**
     * Neither constructor nor any method here assigns this field. So getPropertyType returns null
     * for instances built through these constructors.
     */
    private PropertyType propertyType;
    private String propertyName;


    public PropertyFilterInfo(String propertyName, QueryMethod method, Object value) {
        this.propertyName = propertyName;
        this.method = method;
        this.value = value;
        this.value2 = null;
    }

    public PropertyFilterInfo(String propertyName, QueryMethod method, Object value, Object value2) {
        this.propertyName = propertyName;
        this.method = method;
        this.value = value;
        this.value2 = value2;
    }

    public QueryMethod getMethod() {
        return method;
    }

    public Object getValue() {
        return value;
    }

    public Object getValue2() {
        return value2;
    }

    public PropertyType getPropertyType() {
        return propertyType;
    }

    public String getPropertyName() {
        return propertyName;
    }
}
