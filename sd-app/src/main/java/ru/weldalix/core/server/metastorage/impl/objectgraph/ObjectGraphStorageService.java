package ru.weldalix.core.server.metastorage.impl.objectgraph;

import javax.annotation.Nullable;

import ru.weldalix.core.server.metastorage.AbstractStorageService;

/**
 * Доступ к метаданным
 */
public interface ObjectGraphStorageService extends AbstractStorageService<ObjectGraphStorageValue, ObjectGraphStorageValueDao>
{
    /**
     * Получить значение
     *
     * @return значение; если оно отсутствует, выбрасывается исключение
     */
    public <T> T get(String type, String key);

    /**
     * Returns defaultValue when no entry exists for the key; unlike the two-argument get with a
     * type, a missing entry does not throw.
     */
    public <T> T get(String key, @Nullable T defaultValue);

    /**
     * Сохранить
     *
     * @param value значение
     * @param key ключ
     */
    public <T> void save(T value, String key);

}
