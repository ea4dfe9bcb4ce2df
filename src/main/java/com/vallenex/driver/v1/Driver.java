/*
 * Callers check isOpen, open sessions to run work, and then close the driver, which
 * try-with-resources does through AutoCloseable.
 */
package com.vallenex.driver.v1;

import java.util.Set;

/**
 * Holds the connections to one server or one cluster.
 */
public interface Driver extends AutoCloseable
{
    boolean isOpen();

    Session session();

    /** Closes every connection; later sessions fail. */
    @Override
    void close();

    /** The servers this driver talks to, as resolved "ip:port" text. */
    Set<Object> remoteAddress();
}
