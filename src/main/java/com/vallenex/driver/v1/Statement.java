/*
 * Pairs a statement text with its parameters in two final fields.
 */
package com.vallenex.driver.v1;

/**
 * A statement text, such as "2->15" or "~void->6", and its parameter map.
 */
public class Statement
{
    private final String text;
    private final Value parameters;

    public Statement( String text, Value parameters )
    {
        this.text = text;
        // Null becomes the shared empty map, so new Statement("2->15", null) prints as
        // Statement{text='2->15', parameters={}}.
        this.parameters = parameters == null ? Values.EmptyMap : parameters;
    }

    public String text()
    {
        return text;
    }

    public Value parameters()
    {
        return parameters;
    }

    @Override
    public String toString()
    {
        return String.format( "Statement{text='%s', parameters=%s}", text, parameters );
    }
}
