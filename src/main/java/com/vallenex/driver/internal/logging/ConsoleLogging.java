/*
 * Builds loggers that print to standard error at one level, each backed by the java.util.logging
 * logger of the same name.
 */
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
        // Parent handlers are turned off so that the root logger's own console handler does not
        // print each message a second time.
        logger.setUseParentHandlers( false );
        logger.setLevel( level );
        // getLogger returns the same logger for the same name, so this check keeps repeated calls
        // from adding a second handler.
        if ( logger.getHandlers().length == 0 )
        {
            ConsoleHandler handler = new ConsoleHandler();
            handler.setLevel( level );
            logger.addHandler( handler );
        }
        return new Logger()
        {
            @Override
            public void trace( String message, Object... params )
            {
                // Only trace is offered, at FINEST, and this check skips the String.format cost
                // unless the level is FINEST or ALL.
                if ( logger.isLoggable( Level.FINEST ) )
                {
                    logger.log( Level.FINEST, String.format( message, params ) );
                }
            }
        };
    }
}
