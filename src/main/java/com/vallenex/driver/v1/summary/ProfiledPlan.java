package com.vallenex.driver.v1.summary;

import java.util.List;

/**
 * Profiling information for an operator of an executed plan.
 *
 */
public interface ProfiledPlan extends Plan
{
    /** Returns the number of database hits at an operator **/
    long dbHits();

    /** Returns the actual number of rows seen at an operator **/
    long records();

    /** Returns the child plans. */
    @Override
    List<ProfiledPlan> children();
}
