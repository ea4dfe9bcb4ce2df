/*
 * Creates sessions for a database, access mode and bookmark, and exposes the connectivity check
 * and shutdown as asynchronous completion stages.
 */
package com.vallenex.driver.internal;

import com.vallenex.driver.v1.AccessMode;
import com.vallenex.driver.v1.Session;

import java.util.concurrent.CompletionStage;

public interface SessionFactory {
    Session newInstance(DatabaseName databaseName, AccessMode mode, Bookmark bookmark);

    CompletionStage<Void> verifyConnectivity();

    CompletionStage<Void> close();
}
