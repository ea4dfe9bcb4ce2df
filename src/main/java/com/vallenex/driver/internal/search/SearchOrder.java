/*
 * Pairs a property name with a sort direction, where true means ascending; both are fixed at
 * construction.
 */
package com.vallenex.driver.internal.search;

/**
 * Sorts search results by one property. Sent to the server as JSON; earlier orders win.
 */
public class SearchOrder
{
    private final String propertyName;
    private final boolean ascending;

    public SearchOrder( String propertyName, boolean ascending )
    {
        this.propertyName = propertyName;
        this.ascending = ascending;
    }

    public String getPropertyName()
    {
        return propertyName;
    }

    public boolean isAscending()
    {
        return ascending;
    }
}
