/*
 * Lets domain objects convert themselves into a driver Value.
 */
package com.vallenex.driver.internal;

import com.vallenex.driver.v1.Value;

/**
 * Value Converter
 *
 */
public interface AsValue {
    Value asValue();
}
