/*
 * Part of the stand-in server (stubs/): a plain replacement for the graph database server, which
 * cannot be had here. It is not the product's server.
 */
package com.vallenex.standin;

/**
 * Answers one GraphMethod.
 */
interface Handler
{
    Reply handle( Ctx ctx ) throws Exception;
}
