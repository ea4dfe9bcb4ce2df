/*
 * Holds two shared string constants: a "~"-prefixed marker and a client identifier.
 */
package com.vallenex.bolt.message.graph;

public class TempText {
    public static final String VOID = "~void->";
    public static final String CLIENT_VERSION ="GraphDb/3.5.0";
}
