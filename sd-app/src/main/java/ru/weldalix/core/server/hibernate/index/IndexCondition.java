package ru.weldalix.core.server.hibernate.index;

import com.google.common.base.Function;

import ru.weldalix.commons.server.utils.FunctionUtils;

/**
 * Условие для индекса
 */
public interface IndexCondition
{
    /** Преобразует условие в его sql-представление */
    Function<IndexCondition, String> toSql = FunctionUtils.toProperty(IndexCondition.class, String.class, "sql");

    /**
     * Возвращает sql-представление условия
     * 
     * @return условие для части where
     */
    String getSql();
}
