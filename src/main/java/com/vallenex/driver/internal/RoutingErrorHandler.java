/*
 * Callbacks notified when a connection or a write to a server address fails.
 */
package com.vallenex.driver.internal;

public interface RoutingErrorHandler {
    void onConnectionFailure(BoltServerAddress address);

    void onWriteFailure(BoltServerAddress address);
}
