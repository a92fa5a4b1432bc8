/*
 * Runtime-retained method marker; RestLogger logs calls to marked methods and RestStatistics times
 * and counts them.
 */
package ru.weldalix.core.server.rest.logging;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface RestLogStatistics
{
    
}
