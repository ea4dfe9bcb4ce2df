/*
 * Columns can be read by position with get(int) or by column name with get(String), and size gives
 * the column count.
 */
package com.vallenex.driver.v1;

import java.util.List;

/**
 * One row of a result: values in the order of the result's keys.
 */
public interface Record
{
    List<String> keys();

    Value get( int index );

    /** The value under the column named key, or NULL when there is no such column. */
    Value get( String key );

    int size();
}
