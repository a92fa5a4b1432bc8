package ru.weldalix.core.server.metastorage;

import java.util.Collection;

import ru.weldalix.core.server.metastorage.impl.AbstractStorageValue;
import ru.weldalix.core.server.metastorage.impl.AbstractStorageValueDao;

public interface AbstractStorageService<V extends AbstractStorageValue, C extends AbstractStorageValueDao<V>>
{
    /**
     * Возвращает набор значений системного типа из хранилища
     * @param type - системный тип значения
     * @return набор значений типа
     */
    <T> Collection<T> get(String type);
}
