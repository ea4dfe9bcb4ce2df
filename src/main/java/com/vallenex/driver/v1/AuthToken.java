/*
 * A single method hands out the token's entries as a text-keyed map of values.
 */
package com.vallenex.driver.v1;

import java.util.Map;

/**
 * Credentials sent with the INIT message; build one with AuthTokens.
 */
public interface AuthToken
{
    Map<String,Value> toMap();
}
