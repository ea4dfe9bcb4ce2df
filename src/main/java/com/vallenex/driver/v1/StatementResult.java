/*
 * Rows come one at a time through the iterator methods, while list gathers and consume drops
 * whatever is left.
 */
package com.vallenex.driver.v1;

import java.util.Iterator;
import java.util.List;

/**
 * The rows of one statement, read in order. next() throws NoSuchRecordException when no row is
 * left.
 */
public interface StatementResult extends Iterator<Record>
{
    List<String> keys();

    /** Every row not read yet. */
    List<Record> list();

    /** Discards every row not read yet. */
    void consume();
}
