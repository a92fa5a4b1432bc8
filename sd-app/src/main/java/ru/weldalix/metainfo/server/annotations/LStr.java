/*
 * A text value tagged with its language code, which defaults to ru.
 */
package ru.weldalix.metainfo.server.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface LStr
{
    /***/
    String lang() default "ru";

    /***/
    String value();
}
