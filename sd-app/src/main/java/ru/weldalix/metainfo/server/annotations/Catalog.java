package ru.weldalix.metainfo.server.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Каталог.
 *
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Catalog
{
    /** Идентификатор каталога */
    String code();

    /** Заголовок (кроссплатформенный) */
    LStr[] title();

    /** Описание (кроссплатформенное) */
    LStr[] description() default {};

    /** Флаг наличия папок */
    boolean withFolders() default false;

    /** признак "плоской" класс машины, то есть все хранится в одной таблице */
    boolean flat() default true;
}
