package ru.weldalix.metainfo.server.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/***/
@Retention(RetentionPolicy.RUNTIME)
public @interface Prop
{
    /***/
    String name();

    /***/
    String value();
}
