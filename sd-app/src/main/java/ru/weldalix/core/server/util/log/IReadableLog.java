package ru.weldalix.core.server.util.log;

import java.util.Collection;

import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Лог записей об изменениях атрибутов.
 *
 * @param <R> тип записи
 */
public interface IReadableLog<R>
{
    /**
     * @return первая запись об изменении атрибута, null если её нет
     */
    R getRecord(Attribute attribute);

    /**
     * @param mandatory true - только обязательные записи, false - все
     * @return записи лога
     */
    Collection<R> getRecords(boolean mandatory);

    /**
     * @param mandatory true - только обязательные записи, false - любые
     * @return есть ли в логе записи
     */
    boolean hasRecords(boolean mandatory);

    /**
     * Добавить запись в лог
     */
    void log(R record);
}
