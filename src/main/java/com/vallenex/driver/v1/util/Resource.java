package com.vallenex.driver.v1.util;

/**
 * The interface Resource is used to {@linkplain #close() close} all resources and perform cleanup action on close.
 * This is typically used in {@code try-with-resources} statement.
 * An resourse must not be closed more than once and its status can be checked by {@link #isOpen()}.
 */
public interface Resource extends AutoCloseable
{
    /**
     * Check if current resource is open.
     *
     * @return true if is not yet closed,
     *         false otherwise.
     */
    boolean isOpen();

    /**
     * {@inheritDoc}.
     * Does not throw exception.
     */
    @Override
    void close();
}
