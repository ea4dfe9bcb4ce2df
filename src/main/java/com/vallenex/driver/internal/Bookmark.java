/*
 * Wraps a set of position strings in a read-only view.
 */
package com.vallenex.driver.internal;

import java.util.Collections;
import java.util.Set;

/**
 * The positions in the server's history that a new session must have seen.
 */
public final class Bookmark
{
    private final Set<String> values;

    public Bookmark( Set<String> values )
    {
        // unmodifiableSet is a view, not a copy: callers cannot change it through values(), but
        // later changes to the set passed in still show, and a null set fails here.
        this.values = Collections.unmodifiableSet( values );
    }

    public Set<String> values()
    {
        return values;
    }
}
