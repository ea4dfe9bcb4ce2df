/*
 * Rotating index shared by callers through one atomic counter.
 */
package com.vallenex.driver.internal.cluster.loadbalancing;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Hands out 0, 1, ..., length - 1, 0, 1, ... across calls.
 */
public class RoundRobinArrayIndex
{
    private final AtomicInteger offset = new AtomicInteger();

    public int next( int arrayLength )
    {
        // floorMod keeps the result in range after the counter overflows: at Integer.MIN_VALUE
        // with length 3 it gives 1, where % would give -2; a length of 0 throws
        // ArithmeticException.
        return Math.floorMod( offset.getAndIncrement(), arrayLength );
    }
}
