package ru.weldalix.metainfo.server.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Атрибут класс*/
//@formatter:off
@Target({ElementType.FIELD, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface Attribute
{
    /** Код свойства */
    String code() default "";

    /** Тип свойства в БД */
    String type() default "";

    /**
     * id бина, который вычисляет значение атрибута
     */
    String accessor() default "reflectionAccessor";

    /**
     * Возможность редактирования значения
     */
    boolean editable() default true;

    /** Редактируемость через out-of-box API */
    boolean systemEditable() default false;

    /** Флаг вычисляемого атрибута */
    boolean computable() default false;

    /** Обязательность заполения значения */
    RequireType required() default RequireType.NONE;

    /** Заголовок свойства */
    LStr[] title();

    /** Уникальное значение значение в таблице */
    boolean unique() default false;

    /** Ссылка на бин, определяющий доступность операций редактирования */
    String permissionChecker() default "";

    /**
     * Дополнительные свойства атрибута
     */
    Prop[] props() default {};

    /** Определяет возможность редактирования записи по клику */
    boolean editableInLists() default false;

    /** Ссылка на описание редактируемых полей */
    String editPresentation() default "";

    /** Ссылка на описание отображения данных */
    String showPresentation() default "";

    /** Название аналайзера для поиска по полнотекстовому индексу */
    String searchAnalizer() default "";

    /**
     * Буст поиска, с помощью которого указывается вес атрибута в процессе
     * поиска по полнотекстовому индексу
     */
    float searchBoost() default 0;

    /**
     * Массив заголовков, которые позволяют находить запись, если ввести любое
     * значение из них, по полнотекстовому индеку
     */
    LStr[] searchAlias() default {};

    /**
     * Значение по умолчанию
     */
    boolean defaultValue() default false;

    /**
     * Указывает поисковым системам, что значение можно искать по данному
     * атрибуту у лицензированного пользователя.
     *
     */
    boolean searchableForLicensed() default false;

    /**
     * Примеры использования атрибута
     */
    LStr[] example() default {};

    /** Фильтры для элемента */
    Filter[] filters() default {};

    /**
     * Зависимости для элемента
     *
     * @see Dependencies
     */
    Dependence[] dependencies() default {};
}
//@formatter:on
