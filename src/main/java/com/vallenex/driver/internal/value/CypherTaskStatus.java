/*
 * Five task states, with no fields or behaviour beyond their names.
 */
package com.vallenex.driver.internal.value;

/**
 * The state of an asynchronous Cypher task, as the server names it.
 */
public enum CypherTaskStatus
{
    RUNNING,
    FINISHED,
    FAILED,
    STOPPED,
    NOT_EXIST
}
