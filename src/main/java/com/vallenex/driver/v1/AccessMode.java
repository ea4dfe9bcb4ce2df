/*
 * Names the two kinds of access a caller can state: reading and writing.
 */
package com.vallenex.driver.v1;

public enum AccessMode
{
    READ,
    WRITE
}
