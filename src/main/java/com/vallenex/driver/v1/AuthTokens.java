/*
 * Builds basic-scheme tokens: each method fills a fresh map under the key constants and wraps it
 * in a lambda.
 */
package com.vallenex.driver.v1;

import java.util.HashMap;
import java.util.Map;

public class AuthTokens
{
    public static final String SCHEME_KEY = "scheme";
    public static final String PRINCIPAL_KEY = "principal";
    public static final String CREDENTIALS_KEY = "credentials";

    public static AuthToken basic( String username, String password )
    {
        Map<String,Value> map = new HashMap<>();
        map.put( SCHEME_KEY, Values.value( "basic" ) );
        // A null user name still adds the key, which then holds NULL through Values.value(String).
        map.put( PRINCIPAL_KEY, Values.value( username ) );
        map.put( CREDENTIALS_KEY, Values.value( password ) );
        // toMap returns this same HashMap on every call, so a change made to it stays in the
        // token.
        return () -> map;
    }

    /**
     * A token alone: the credentials are sent without a user name.
     */
    public static AuthToken basic( String token )
    {
        Map<String,Value> map = new HashMap<>();
        map.put( SCHEME_KEY, Values.value( "basic" ) );
        map.put( CREDENTIALS_KEY, Values.value( token ) );
        return () -> map;
    }
}
