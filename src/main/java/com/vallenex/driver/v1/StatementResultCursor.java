/*
 * Callers pull rows with nextRecord until it returns null, and keys names the columns.
 */
package com.vallenex.driver.v1;

import java.util.List;

/**
 * The reply to one statement as read from its connection: the column names and the rows.
 */
public interface StatementResultCursor
{
    List<String> keys();

    /** The next row, or null when every row has been taken. */
    Record nextRecord();
}
