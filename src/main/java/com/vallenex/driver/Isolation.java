/*
 * Lists three isolation levels in ordinal order: READ_COMMITTED, REPEATABLE_READ, SERIALIZE.
 */
package com.vallenex.driver;

public enum Isolation
{
    READ_COMMITTED,
    REPEATABLE_READ,
    SERIALIZE;
}
