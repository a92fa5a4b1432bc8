package ru.weldalix.core.server.metastorage.impl.metainfo;

import java.util.List;
import java.util.Map;

import ru.weldalix.core.server.metastorage.impl.AbstractStorageValueDao;
import ru.weldalix.core.server.metastorage.impl.StorageValue;

/**
 * Интерфейс для доступа к данным хранилища метаданных
 */

public interface MetaStorageValueDao extends AbstractStorageValueDao<StorageValue>
{
    /**
     * см. {@link AbstractStorageValueDao#get(String, String)}
     */
    public StorageValue get(String type, String key, Long version);
    /**
     *
     * @return список всех изменений в определенной версии
     */
    public List<StorageValue> getByVersion(Long version);

    /**
     * см. {@link AbstractStorageValueDao#getIndex(String)}
     */
    public Map<String, StorageValue> getIndex(String type);

    /**
     * см. {@link AbstractStorageValueDao#remove(String, String)}
     */
    public void remove(String type, String key, Long version);
    /**
     * см. {@link AbstractStorageValueDao#save(String, String, String, Long)}
     */
    public void save(String type, Map<String, String> values, Long version);
    /**
     * см. {@link AbstractStorageValueDao#save(String, String, String, Long)}
     */
    public void save(String type, String key, String value, Long version);
    /**
     * см. {@link AbstractStorageValueDao#setCacheable(String)}
     */
    public void setCacheable(String type);
}
