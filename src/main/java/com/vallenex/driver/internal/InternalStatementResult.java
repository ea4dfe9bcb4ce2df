/*
 * Iterates a cursor's records with one record of lookahead, so hasNext can answer without losing a
 * record. hasNext pulls at most one record ahead into peeked, and next hands it out and clears it.
 * list and consume drain whatever remains through the same two methods.
 */
package com.vallenex.driver.internal;

import com.vallenex.driver.internal.spi.Connection;
import com.vallenex.driver.v1.Record;
import com.vallenex.driver.v1.StatementResult;
import com.vallenex.driver.v1.StatementResultCursor;
import com.vallenex.driver.v1.exceptions.NoSuchRecordException;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a cursor, read one at a time.
 */
public class InternalStatementResult implements StatementResult
{
    private final StatementResultCursor cursor;
    /**
     * Holds the record read ahead by hasNext; null means none is waiting, which works because the
     * cursor uses null only to mark the end.
     */
    private Record peeked;

    /**
     * @param connection the connection the statement ran on; the reply is already read from it
     * @param cursor     the reply
     */
    public InternalStatementResult( Connection connection, StatementResultCursor cursor )
    {
        this.cursor = cursor;
    }

    @Override
    public List<String> keys()
    {
        return cursor.keys();
    }

    @Override
    public boolean hasNext()
    {
        // Calling hasNext repeatedly reads ahead only once, since peeked is filled only when it is
        // empty.
        if ( peeked == null )
        {
            peeked = cursor.nextRecord();
        }
        return peeked != null;
    }

    @Override
    public Record next()
    {
        if ( !hasNext() )
        {
            throw new NoSuchRecordException( "No more records" );
        }
        Record record = peeked;
        // Clearing peeked makes the next hasNext read a fresh record.
        peeked = null;
        return record;
    }

    @Override
    public List<Record> list()
    {
        List<Record> records = new ArrayList<>();
        // Only records not yet taken by next are collected: after two next calls on a five-row
        // result, list returns the last three.
        while ( hasNext() )
        {
            records.add( next() );
        }
        return records;
    }

    @Override
    public void consume()
    {
        list();
    }
}
