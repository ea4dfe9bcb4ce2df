package com.vallenex.driver.internal;

import java.util.Optional;

/**
 * A name of a database.
 */
public interface DatabaseName {
    /**
     * Returns optional value with database name or empty optional when representing the default database.
     *
     * @return database name, an empty optional meaning the default database.
     */
    Optional<String> databaseName();

    /**
     * Returns description of the database name that is suitable for end user consumption.
     *
     * @return database name description.
     */
    String description();
}
