package com.vallenex.driver.v1.summary;

/**
 * Container class for basic information about a server
 *
 */
public interface ServerInfo
{
    /** Return the address used by this server */
    String address();

    /** Return the server version string */
    String version();
}
