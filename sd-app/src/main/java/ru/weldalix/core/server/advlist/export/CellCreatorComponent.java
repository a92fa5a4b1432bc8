package ru.weldalix.core.server.advlist.export;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.stereotype.Component;

/**
 * Аннотация для классов, отвечающих за создание ячеек с информацией по аттрибутам в файле excel.
 * Необходима для получения спринг бина при помощи фабрики контекстов.
 *
 */
@Component
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface CellCreatorComponent
{
    /**
     * Attribute type codes this creator handles, such as "date" or "double".
     */
    String[] codes();
}
