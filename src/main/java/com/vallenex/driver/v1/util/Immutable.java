package com.vallenex.driver.v1.util;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Classes annotated with {@linkplain Immutable immutable} should meet these house rules:
 * <ul>
 * <li>They should be immutable</li>
 * <li>Their API should not allow client code to perform internal modifications</li>
 * <li>They should be thread-safe</li>
 * <li>They should not allow themselves to escape the current thread</li>
 * </ul>
 * This guarantees that classes marked with this annotation are always thread-safe
 * and that their use is correct in a multi-thread architecture.
 */
@Inherited
@Retention(value=RetentionPolicy.RUNTIME)
@Documented
@Target(value={ElementType.TYPE})
public @interface Immutable
{
}
