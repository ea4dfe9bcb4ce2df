/*
 * Builds DatabaseName objects. It returns shared constants for the default database (a null name)
 * and the system database, and creates a new InternalDatabaseName for any other name.
 */
package com.vallenex.driver.internal;

import java.util.Objects;
import java.util.Optional;

public final class DatabaseNameUtil {
    /**
     * Null marks the default database, so database(null) returns DEFAULT_DATABASE, whose
     * databaseName() is an empty Optional.
     */
    static final String DEFAULT_DATABASE_NAME = null;

    public static final String SYSTEM_DATABASE_NAME = "graphdb";
    private static final DatabaseName DEFAULT_DATABASE = new DatabaseName() {
        @Override
        public Optional<String> databaseName() {
            return Optional.empty();
        }

        @Override
        public String description() {
            return "default_database";
        }
    };
    private static final DatabaseName SYSTEM_DATABASE = new InternalDatabaseName(SYSTEM_DATABASE_NAME);

    public static DatabaseName defaultDatabase() {
        return DEFAULT_DATABASE;
    }

    public static DatabaseName systemDatabase() {
        return SYSTEM_DATABASE;
    }

    public static DatabaseName database(String name) {

        // Objects.equals matches null against null without throwing; database("graphdb") returns
        // the shared system instance, while a name like "sales" gets a new object.
        if (Objects.equals(name, DEFAULT_DATABASE_NAME)) {
            return defaultDatabase();
        }
        if (Objects.equals(name, SYSTEM_DATABASE_NAME)) {
            return systemDatabase();
        }
        return new InternalDatabaseName(name);
    }
}
