package ru.weldalix.core.server.metastorage.impl.metainfo;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import ru.weldalix.core.server.metastorage.AbstractStorageService;
import ru.weldalix.core.server.metastorage.impl.StorageValue;

/**
 * Интерфейс хранилиша метаданных
 */

public interface MetaStorageService extends AbstractStorageService<StorageValue, MetaStorageValueDao>
{
    /**
     * см. {@link AbstractStorageService#get(String, String)}
     */
    public <T> T get(String type, String key);

    /**
     * см. {@link AbstractStorageService#get(String, String, T)}
     */
    public <T> T get(String type, String key, @Nullable T defaultValue);
    /**
     * Получение изменений хранилища в версии version
     * 
     * @param version - версия хранилища
     * @return список изменений, сделанных в переданной версии
     */
    public List<MetaStorageChange> getChanges(Long version);

    /**
     * см. {@link AbstractStorageService#getSerialized(String, String)}
     */
    public String getSerialized(String type, String key);

    /**
     * @return серийный номер хранилища (общая версия):
     */
    public Long getVersion();
    /**
     * см. {@link AbstractStorageService#remove(String, Collection)}
     */
    public void remove(String type, Collection<String> keys);
    /**
     * см. {@link AbstractStorageService#remove(String, String)}
     */
    public void remove(String type, String key);
    /**
     * см. {@link AbstractStorageService#save(String, Map)}
     */
    public <T> void save(String type, Map<String, T> values);
    /**
     * см. {@link AbstractStorageService#save(Object, String, String)}
     */
    public <T> void save(T value, String type, String key);
    /**
     * см. {@link AbstractStorageService#saveSerialized(String, String, String)}
     */
    public void saveSerialized(String value, String type, String key);
}
