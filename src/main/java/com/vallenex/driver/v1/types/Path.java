package com.vallenex.driver.v1.types;

/**
 * A path through the graph, as MapAccessorWithDefaultValue can hand it out.
 */
public interface Path
{
}
