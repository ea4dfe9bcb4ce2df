package com.vallenex.driver.v1.util;

/**
 * Map key-value pair.
 * Implementations are immutable and can safely be shared across threads.
 */
@Immutable
public interface Pair<K,V>
{
    /**
     * Get key.
     *
     * @return key.
     */
    K key();

    /**
     * Get value.
     *
     * @return value.
     */
    V value();
}
