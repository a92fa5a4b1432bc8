package ru.weldalix.metainfo.server.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Аннотация фильтра.
 */
@Target({ElementType.FIELD, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface Filter
{
    /** Значение, по которому можно фильтровать объект */
    String value();

    /**
     * Фильтруемое свойство.
     * TODO убрать фигню и сделать внятную структуру
     */
    String attr();

    /**
     * Класс объекта в котором лежит фильтруемое значение. По умолчанию тот же класс.
     * TODO убрать фигню и сделать внятную структуру
     */
    String metaClass() default "";

    /** метка для фронта, поясняющая причину ограничения*/
    String msgCode() default "OperationValidator.valueFiltered";
}
