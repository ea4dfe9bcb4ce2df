package com.vallenex.driver.v1.util;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks an API that may change in a later release.
 */
@Inherited
@Retention(value=RetentionPolicy.RUNTIME)
@Documented
@Target(value={ElementType.TYPE, ElementType.METHOD})
public @interface Experimental
{
}
