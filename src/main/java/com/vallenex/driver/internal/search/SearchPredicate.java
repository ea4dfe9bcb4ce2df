/*
 * Adds no state or behaviour to PropertyFilterInfo; both constructors pass their arguments
 * straight to it.
 */
package com.vallenex.driver.internal.search;

import com.vallenex.driver.v1.graph.query.condition.PropertyFilterInfo;

/**
 * One condition of a property search: a property, a comparison and its operand(s), as a
 * property filter states them. Sent to the server as JSON.
 */
public class SearchPredicate extends PropertyFilterInfo
{
    public SearchPredicate( String propertyName, QueryMethod method, Object value )
    {
        super( propertyName, method, value );
    }

    public SearchPredicate( String propertyName, QueryMethod method, Object value, Object value2 )
    {
        // This four-argument form also passes a second operand on, as value2.
        super( propertyName, method, value, value2 );
    }
}
