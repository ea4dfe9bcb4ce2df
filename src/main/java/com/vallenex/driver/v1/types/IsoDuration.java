package com.vallenex.driver.v1.types;

import com.vallenex.driver.v1.util.Immutable;

import java.time.temporal.TemporalAmount;

/**
 * A duration amount.
 */
@Immutable
public interface IsoDuration extends TemporalAmount
{
    /**
     * A getter for months part of duration.
     * @return the amount of months in duration.
     */
    long months();

    /**
     * A getter for days part of duration.
     * @return the amount of days in duration.
     */
    long days();

    /**
     * A getter for seconds part of duration.
     * @return the amount of seconds in duration (without fractional part).
     */
    long seconds();

    /**
     * A getter for fractional part of duration in seconds.
     * @return the nanosecond of duration (unsigned), should be a value between 0 and 999,999,999 including.
     */
    int nanoseconds();
}
