/*
 * Serves a fixed list of records once, front to back, together with their column names.
 */
package com.vallenex.driver.internal;

import com.vallenex.driver.v1.Record;
import com.vallenex.driver.v1.StatementResultCursor;

import java.util.Iterator;
import java.util.List;

/**
 * A reply that has been read in full from its connection.
 */
public class InternalStatementResultCursor implements StatementResultCursor
{
    private final List<String> keys;
    private final Iterator<Record> records;

    public InternalStatementResultCursor( List<String> keys, List<Record> records )
    {
        this.keys = keys;
        // The iterator is taken once here, so the records can be read through only once; a second
        // pass sees none.
        this.records = records.iterator();
    }

    @Override
    public List<String> keys()
    {
        return keys;
    }

    @Override
    public Record nextRecord()
    {
        // Null marks the end, which InternalStatementResult treats as no more records.
        return records.hasNext() ? records.next() : null;
    }
}
