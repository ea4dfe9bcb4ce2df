/*
 * Hands out increasing long ids from one static clock and counter: the time part sits above a
 * per-millisecond sequence, and the lowest bits are left zero. The shared lastMillis and sequence
 * are read and changed only inside the synchronized method, so concurrent callers get distinct
 * ids.
 */
package com.vallenex.bolt.message.util;

/**
 * Unique, increasing snowflake-style ids: milliseconds since 2020-01-01 in the high 41 bits, then a
 * 12-bit sequence within the millisecond; the low 10 bits are left 0 for IdGenerator.
 */
public final class SnowIdUtils
{
    private static final long EPOCH = 1577836800000L;
    private static final int SEQUENCE_BITS = 12;
    private static final int LOW_BITS = 10;
    private static final long SEQUENCE_MASK = (1L << SEQUENCE_BITS) - 1;

    private static long lastMillis = -1;
    private static long sequence;

    private SnowIdUtils()
    {
    }

    public static synchronized long uniqueLong()
    {
        // Taking the larger of the clock and lastMillis means a clock that steps backward keeps
        // using the last millisecond, so ids never go down.
        long millis = Math.max( System.currentTimeMillis(), lastMillis );
        if ( millis == lastMillis )
        {
            // Within one millisecond the sequence counts 0, 1, ... 4095; the 4097th call wraps it
            // to 0 and moves to the next millisecond instead of repeating an id.
            sequence = (sequence + 1) & SEQUENCE_MASK;
            if ( sequence == 0 )
            {
                // the sequence of this millisecond is used up: borrow the next millisecond
                millis++;
            }
        }
        else
        {
            sequence = 0;
        }
        lastMillis = millis;
        // The time offset is shifted past the 12 sequence bits and 10 low bits, 22 in all; the
        // second id in millisecond t is ((t - EPOCH) << 22) | (1 << 10).
        return ((millis - EPOCH) << (SEQUENCE_BITS + LOW_BITS)) | (sequence << LOW_BITS);
    }
}
