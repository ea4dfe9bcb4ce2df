/*
 * Part of the stand-in server (stubs/): a plain replacement for the graph database server, which
 * cannot be had here. It is not the product's server.
 */
package com.vallenex.standin;

import com.vallenex.driver.v1.Value;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The rows of one answer. Most answers have one column, named "value".
 */
final class Reply
{
    final List<String> keys;
    final List<List<Value>> rows;

    Reply( List<String> keys, List<List<Value>> rows )
    {
        this.keys = keys;
        this.rows = rows;
    }

    /** One row per value, in one column. */
    static Reply of( List<? extends Value> values )
    {
        List<List<Value>> rows = new ArrayList<>();
        for ( Value value : values )
        {
            rows.add( Collections.singletonList( value ) );
        }
        return new Reply( Collections.singletonList( "value" ), rows );
    }

    static Reply of( Value... values )
    {
        List<Value> list = new ArrayList<>();
        Collections.addAll( list, values );
        return of( list );
    }

    static Reply empty()
    {
        return of( Collections.emptyList() );
    }
}
