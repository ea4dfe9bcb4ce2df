/*
 * Names a database by a non-null string, so databaseName() is never empty and description() is the
 * name itself.
 */
package com.vallenex.driver.internal;

import java.util.Objects;
import java.util.Optional;

public class InternalDatabaseName implements DatabaseName
{
    private final String databaseName;

    public InternalDatabaseName( String databaseName )
    {
        // Failing on null here is what lets databaseName() use Optional.of, which would itself
        // throw on null.
        this.databaseName = Objects.requireNonNull( databaseName );
    }

    @Override
    public Optional<String> databaseName()
    {
        return Optional.of( databaseName );
    }

    @Override
    public String description()
    {
        return databaseName;
    }
}
