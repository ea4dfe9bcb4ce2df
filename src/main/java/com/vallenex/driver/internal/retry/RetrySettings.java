/*
 * Holds one limit in milliseconds, read through maxRetryTimeMs; DEFAULT sets it to 0, and an
 * instance cannot change once built.
 */
package com.vallenex.driver.internal.retry;

/**
 * How long the driver keeps trying to reach the server when it starts.
 */
public final class RetrySettings
{
    public static final RetrySettings DEFAULT = new RetrySettings( 0 );

    private final long maxRetryTimeMs;

    public RetrySettings( long maxRetryTimeMs )
    {
        this.maxRetryTimeMs = maxRetryTimeMs;
    }

    public long maxRetryTimeMs()
    {
        return maxRetryTimeMs;
    }
}
