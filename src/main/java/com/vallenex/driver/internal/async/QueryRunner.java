/*
 * Runs one statement on a connection and exposes the result as a future, either completed before
 * return or filled in later on another thread; the connection can optionally be released once the
 * reply has been read.
 */
package com.vallenex.driver.internal.async;

import com.vallenex.driver.internal.InternalStatementResultCursor;
import com.vallenex.driver.internal.spi.Connection;
import com.vallenex.driver.v1.Statement;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;

public final class QueryRunner
{
    private QueryRunner()
    {
    }

    /**
     * Runs the statement on the connection.
     *
     * @param waitForRunResponse true to read the reply on the calling thread before returning,
     *                           false to read it on another thread
     * @param releaseConnection  true to give the connection back once the reply is read, as a
     *                           session does; false keeps it, as a transaction does
     */
    public static CompletionStage<InternalStatementResultCursor> runInTransaction( Connection connection,
            Statement statement, boolean waitForRunResponse, boolean releaseConnection )
    {
        CompletableFuture<InternalStatementResultCursor> result = new CompletableFuture<>();
        Runnable run = () ->
        {
            // Any Throwable is caught and stored in the future, so nothing escapes the task and
            // the release step always runs.
            try
            {
                result.complete( connection.run( statement ) );
            }
            catch ( Throwable error )
            {
                result.completeExceptionally( error );
            }
            finally
            {
                // The future is completed before the release, so a waiter may see the result while
                // the connection is still being handed back.
                if ( releaseConnection )
                {
                    connection.release();
                }
            }
        };
        if ( waitForRunResponse )
        {
            run.run();
        }
        else
        {
            // runAsync without an executor uses the common ForkJoinPool; the caller gets result,
            // not the future runAsync returns.
            CompletableFuture.runAsync( run );
        }
        return result;
    }
}
