/*
 * Runtime annotation on a logged class; LogUtils reads masterClasses from it to choose a level for
 * each master class.
 */
package ru.weldalix.core.server.util.log;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Log
{
    ClassLogLevel[] masterClasses() default {};

}
