package com.vallenex.driver.v1;

public interface Logger
{
    void info( String message, Object... params );

    void warn( String message, Object... params );

    void debug( String message, Object... params );

    void trace( String message, Object... params );
}
