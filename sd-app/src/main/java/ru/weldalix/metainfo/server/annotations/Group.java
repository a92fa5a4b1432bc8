package ru.weldalix.metainfo.server.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Аннотация блока атрибутов.
 *
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Group
{
    /*** Код поля */
    String code();

    /*** Заголовок блока */
    LStr[] title() default {};

    /*** Атрибуты, принадлежающие блоку */
    String[] attrs() default {};
}
