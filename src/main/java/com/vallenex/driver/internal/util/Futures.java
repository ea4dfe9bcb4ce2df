/*
 * Turns an asynchronous result back into a plain return value or a thrown unchecked exception, for
 * callers that block.
 */
package com.vallenex.driver.internal.util;

import com.vallenex.driver.v1.exceptions.ClientException;
import com.vallenex.driver.v1.exceptions.GraphDbException;

import java.util.concurrent.CompletionStage;
import java.util.concurrent.ExecutionException;

public final class Futures
{
    private Futures()
    {
    }

    /**
     * Waits for the stage. Its failure is thrown again as a new exception of the same class, with
     * the caller's stack; the original one, with the stack of the thread that raised it, is kept
     * as suppressed.
     */
    public static <V> V blockingGet( CompletionStage<V> stage )
    {
        try
        {
            return stage.toCompletableFuture().get();
        }
        catch ( InterruptedException e )
        {
            // Restores the interrupt flag, which get cleared, before reporting the interruption.
            Thread.currentThread().interrupt();
            throw new ClientException( "Interrupted while waiting for the server", e );
        }
        catch ( ExecutionException e )
        {
            Throwable cause = e.getCause();
            if ( cause instanceof GraphDbException )
            {
                GraphDbException error = (GraphDbException) cause;
                GraphDbException rebuilt;
                try
                {
                    // The rebuilt exception carries the original as suppressed; GraphDbException
                    // must be unchecked, since it is thrown here without a throws clause.
                    rebuilt = GraphDbException.discardCauseAndGetNewExcpetion( error, error.getMessage(), null,
                            new Throwable[]{error} );
                }
                catch ( Exception noUsableConstructor )
                {
                    // If the rebuild throws, the original exception is thrown as it is.
                    rebuilt = error;
                }
                throw rebuilt;
            }
            if ( cause instanceof RuntimeException )
            {
                throw (RuntimeException) cause;
            }
            // Any other cause, whether a checked exception or an Error, is wrapped in a
            // ClientException with its message.
            throw new ClientException( cause.getMessage(), cause );
        }
    }
}
