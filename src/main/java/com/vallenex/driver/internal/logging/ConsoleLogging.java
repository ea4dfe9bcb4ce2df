package com.vallenex.driver.internal.logging;

import com.vallenex.driver.v1.Logger;
import com.vallenex.driver.v1.Logging;

import java.util.logging.ConsoleHandler;
import java.util.logging.Level;

/**
 * Logs to the console through java.util.logging at the given level and above.
 */
public class ConsoleLogging implements Logging
{
    private final Level level;

    public ConsoleLogging( Level level )
    {
        this.level = level;
    }

    @Override
    public Logger getLog( String name )
    {
        java.util.logging.Logger logger = java.util.logging.Logger.getLogger( name );
        logger.setUseParentHandlers( false );
        logger.setLevel( level );
        if ( logger.getHandlers().length == 0 )
        {
            ConsoleHandler handler = new ConsoleHandler();
            handler.setLevel( level );
            logger.addHandler( handler );
        }
        return new Logger()
        {
            @Override
            public void info( String message, Object... params )
            {
                log( Level.INFO, message, params );
            }

            @Override
            public void warn( String message, Object... params )
            {
                log( Level.WARNING, message, params );
            }

            @Override
            public void debug( String message, Object... params )
            {
                log( Level.FINE, message, params );
            }

            @Override
            public void trace( String message, Object... params )
            {
                log( Level.FINEST, message, params );
            }

            private void log( Level messageLevel, String message, Object... params )
            {
                if ( logger.isLoggable( messageLevel ) )
                {
                    logger.log( messageLevel, String.format( message, params ) );
                }
            }
        };
    }
}
