package ru.weldalix.core.server.metastorage.impl.objectgraph;

import ru.weldalix.core.server.metastorage.impl.AbstractStorageValueDao;

/**
 * Метод доступа к значениям хранилища
 */
public interface ObjectGraphStorageValueDao extends AbstractStorageValueDao<ObjectGraphStorageValue>
{
    /**
     * Получение по ключу
     *
     * @param type тип
     * @param key ключ
     * @return ObjectGraphStorageValue
     */
    public ObjectGraphStorageValue get(String type, String key);


    /**
     * Удаление значения
     *
     * @param value что удаляем
     */
    public void remove(ObjectGraphStorageValue value);

    /**
     * Сохранение
     *
     * @param value значение
     * @param key ключ
     */
    public void save(String key, String value);

    /**
     * Affects only queries run after the call; the DAO starts with caching off.
     */
    void setCacheable(boolean cacheable);

}
