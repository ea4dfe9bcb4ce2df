/*
 * An element with properties that also exposes a long id and a type name.
 */
package com.vallenex.driver;

public interface Vertex extends ElementWithProperty
{
    long getId();

    String getType();
}
