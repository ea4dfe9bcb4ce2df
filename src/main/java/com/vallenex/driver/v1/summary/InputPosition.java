package com.vallenex.driver.v1.summary;

import com.vallenex.driver.v1.util.Immutable;

/**
 * Describes the position a query element will have in the query string being executed.
 */
@Immutable
public interface InputPosition
{
    /** Get the index in the query where the described element originates. */
    int offset();

    /** Get the line in the query where the described element originates. */
    int line();

    /** Get the column in the query where the described element originates. */
    int column();
}
