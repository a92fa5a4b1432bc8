package ru.weldalix.core.server.mapper;

import java.util.Collection;

/**
 * Предоставляет контекст для загрузки свойств по принципу - получи один получи все.
 *
 */
public interface BatchPropertyLoader
{
    /**
     * Возвращает текущую пачку коллекцию
     * @return
     */
    public <T> Collection<T> getBatch();

    /**
     * Возвращает ранее сохраненное значения свойства
     * @param key - ключ
     * @return
     */
    public <V> V getProperty(String key);

    /**
     * Возвращает true если при загрузке списка объекта в текущей пачке
     * участвовал данный элемент
     * @param key - ключ для загрузки
     * @return
     */
    public boolean isBatchLoad(Object key);

    /**
     * Удаляет текущую пачку
     * @param batch
     */
    public void popBatch(Collection<?> batch);

    /**
     * Добавляет коллекцию в которой будет происходит пакетная загрузка свойств
     * @param batch
     */
    public void putBatch(Collection<?> batch);

    /**
     * Сохраняет значение свойства
     * @param key - ключ
     * @param value - значение
     */
    public void setProperty(String key, Object value);
}
