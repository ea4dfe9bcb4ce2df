/*
 * Maps between exception classes and the text codes that FAILURE replies carry. code gives a
 * class's simple name, and newError goes the other way. For each class listed in newError the two
 * round-trip: code of a VertexFoundException is "VertexFoundException", which newError turns back
 * into that class. NetworkConnection.checkFailure calls newError with the reply's first two
 * fields.
 */
package com.vallenex.driver.internal.util;

import com.vallenex.driver.v1.exceptions.AuthenticationException;
import com.vallenex.driver.v1.exceptions.ClientException;
import com.vallenex.driver.v1.exceptions.DatabaseException;
import com.vallenex.driver.v1.exceptions.EdgeFoundException;
import com.vallenex.driver.v1.exceptions.EdgeNotFoundException;
import com.vallenex.driver.v1.exceptions.GraphDbException;
import com.vallenex.driver.v1.exceptions.PkNotFoundException;
import com.vallenex.driver.v1.exceptions.PropertyFoundException;
import com.vallenex.driver.v1.exceptions.PropertyNotFoundException;
import com.vallenex.driver.v1.exceptions.TransactionException;
import com.vallenex.driver.v1.exceptions.TransientException;
import com.vallenex.driver.v1.exceptions.TypeErrorException;
import com.vallenex.driver.v1.exceptions.TypeFoundException;
import com.vallenex.driver.v1.exceptions.TypeNotFoundException;
import com.vallenex.driver.v1.exceptions.ValueFormatException;
import com.vallenex.driver.v1.exceptions.VertexFoundException;
import com.vallenex.driver.v1.exceptions.VertexNotFoundException;

/**
 * The one place where a FAILURE's code turns into an exception. The code of an exception is its
 * class's simple name, so a server that fails with one of these classes sends its name.
 */
public final class ErrorUtil
{
    private ErrorUtil()
    {
    }

    /**
     * A subclass outside newError's list gets its own simple name, which newError then maps to
     * DatabaseException.
     */
    public static String code( GraphDbException error )
    {
        return error.getClass().getSimpleName();
    }

    public static GraphDbException newError( String code, String message )
    {
        // Matching is exact and case-sensitive, and a null code makes the switch throw
        // NullPointerException.
        switch ( code )
        {
        // Some classes receive the code as well as the message and others only the message,
        // following the constructors each exception offers.
        case "AuthenticationException":
            return new AuthenticationException( code, message );
        case "TypeFoundException":
            return new TypeFoundException( message );
        case "VertexFoundException":
            return new VertexFoundException( message );
        case "EdgeFoundException":
            return new EdgeFoundException( message );
        case "PropertyFoundException":
            return new PropertyFoundException( message );
        case "TypeNotFoundException":
            return new TypeNotFoundException( message );
        case "VertexNotFoundException":
            return new VertexNotFoundException( message );
        case "PkNotFoundException":
            return new PkNotFoundException( message );
        case "EdgeNotFoundException":
            return new EdgeNotFoundException( message );
        case "PropertyNotFoundException":
            return new PropertyNotFoundException( message );
        case "TypeErrorException":
            return new TypeErrorException( message );
        case "ValueFormatException":
            return new ValueFormatException( message );
        case "TransactionException":
            return new TransactionException( code, message );
        case "TransientException":
            return new TransientException( code, message );
        case "ClientException":
        // ParamException has no class of its own here; it becomes a ClientException that keeps
        // "ParamException" as its code.
        case "ParamException":
            return new ClientException( code, message );
        // Any code not listed becomes a DatabaseException that keeps the code, so unknown server
        // errors still surface.
        default:
            return new DatabaseException( code, message );
        }
    }
}
