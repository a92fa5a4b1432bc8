package ru.weldalix.core.server.metastorage.impl;

import java.util.Collection;

/**
 * Implementations return the stored values of one type.
 */
public interface AbstractStorageValueDao<T extends AbstractStorageValue>
{

    /**
     * Возвращает набор значений указанного типа, хранимых в БД
     * @param type
     *            тип хранящихся значений
     * @return набор хранящихся значений указанного типа
     */
    @SuppressWarnings("unchecked")
    Collection<T> get(String type);

}
