package ru.weldalix.metainfo.server.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import ru.weldalix.core.server.dependencies.AlwaysTrueCondition;
import ru.weldalix.core.server.dependencies.ForbidAction;

/**
 * Аннотация для описания зависимостей на поле/метод.
 * <p>
 * - operationId -- идентификатор типа операции, описывает текущее зависимое действие над одним из полей блока (например,
 * text или value) - condition -- условие, позволяющее реализовать поведение зависимого поля, то есть скрывать ли его.
 * condition -- соответствует classFqn класса, проверяющего условие.
 * <p>
 * - action  -- действие, определяет атрибуты элементов блока, которые должны меняться.
 *
 * @see Dependencies
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Dependence
{
    /**
     * Names the dependent operation on one field of the block.
     */
    String operationId();

    /**
     * Without an explicit condition the dependence always applies.
     */
    Class<?> condition() default AlwaysTrueCondition.class;

    /**
     * Without an explicit action the dependence forbids the operation.
     */
    Class<?> action() default ForbidAction.class;
}
