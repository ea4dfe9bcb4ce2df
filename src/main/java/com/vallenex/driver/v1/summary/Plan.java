package com.vallenex.driver.v1.summary;

import java.util.List;

/**
 * An operator of an execution plan.
 */
public interface Plan
{
    /** Returns the child plans. */
    List<? extends Plan> children();
}
