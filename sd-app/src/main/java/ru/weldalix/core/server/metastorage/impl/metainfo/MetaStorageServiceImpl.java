/*
 * Stores typed metadata values as serialized strings under a type and key, with every row carrying
 * a version number. Reads ask the DAO for the newest row at or below the current version from
 * MetaStorageVersions, and treat a null or empty value as absent. Batch writes first compare new
 * strings with the latest stored ones, so the version is bumped only when something really
 * changes; the DAO then writes at that version. Removal is a write of a null value. After each
 * write, an after-commit hook is registered that tells other cluster nodes about the changed key.
 */
package ru.weldalix.core.server.metastorage.impl.metainfo;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import javax.annotation.Nullable;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.support.TransactionSynchronizationAdapter;
import org.springframework.transaction.support.TransactionSynchronizationManager;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.ClusterServiceSynchronization;
import ru.weldalix.core.server.metastorage.MetaStorageException;
import ru.weldalix.core.server.metastorage.StorageSerializer;
import ru.weldalix.core.server.metastorage.impl.AbstractStorageServiceImpl;
import ru.weldalix.core.server.metastorage.impl.StorageValue;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.server.Constants;

/**
 * Реализация хранилища метаданных
 */

@Component
@Transactional(propagation = Propagation.REQUIRED, noRollbackFor = MetaStorageException.class)
public class MetaStorageServiceImpl extends AbstractStorageServiceImpl<StorageValue, MetaStorageValueDao>
        implements MetaStorageService
{

    /**
     * Used by the after-commit notification in notifyOtherNodes, which logs a failure before
     * rethrowing it.
     */
    private static final Logger LOG = LoggerFactory.getLogger(MetaStorageServiceImpl.class);

    @Inject
    private ClusterServiceSynchronization clusterServiceSynchronization;

    @Inject
    private MetaStorageVersions versions;

    /**
     * The serializer is looked up per type by the inherited getSerializer, so a value must be read
     * back with the same type it was saved under.
     */
    public <T> T deserialize(String type, String value)
    {
        StorageSerializer<T> serializer = getSerializer(type);
        return serializer.deserialize(value);
    }

    @Override
    public <T> Collection<T> get(String type)
    {
        // Only the newest row per key counts, and keys whose latest value is null or empty
        // (removed keys) are dropped before conversion.
        return transformValues(type, getNotEmpty(type));
    }

    @Override
    public <T> T get(String type, String key)
    {
        try
        {
            // getSerialized throws when the key is missing or empty, and that MetaStorageException
            // is passed on unwrapped below; only other failures, such as a deserializer error, are
            // wrapped with the type and key.
            String serialized = getSerialized(type, key);
            return deserialize(type, serialized);
        }
        catch(MetaStorageException e)
        {
            throw e;
        }
        catch(Exception e)
        {
            throw new MetaStorageException("Error getting value [type=" + type + ", key=" + key +
                    "]", e);
        }
    }

    @Override
    public <T> T get(String type, String key, @Nullable T defaultValue)
    {
        // Unlike get(type, key), a missing row or a removed or empty value gives defaultValue
        // instead of an exception.
        StorageValue value = storageValueDao.get(type, key, getVersion());
        if(isEmpty(value))
            return defaultValue;

        StorageSerializer<T> serializer = getSerializer(type);
        try
        {
            return serializer.deserialize(value.getValue());
        }
        catch(MetaStorageException e)
        {
            throw e;
        }
        catch(Exception e)
        {
            throw new MetaStorageException("Error getting value [type =" + type + ", key=" + key +
                    "]", e);
        }
    }

    @Override
    public List<MetaStorageChange> getChanges(Long version)
    {
        // Only rows written exactly at this version are changes. Each old value is the newest row
        // at or below version - 1, so it is null for keys first created in this version. Example:
        // key a written at 3 and 5; for version 5 the old value is the row of version 3.
        List<StorageValue> newValue = storageValueDao.getByVersion(version);

        List<MetaStorageChange> result = Lists.newArrayList();
        for(StorageValue sv : newValue)
        {
            MetaStorageChange ms = new MetaStorageChange();
            ms.setNewValue(sv);
            ms.setOldValue(
                    storageValueDao.get(sv.getType(), sv.getKey(), version.longValue() - 1));
            result.add(ms);
        }
        return result;
    }

    @Override
    public String getSerialized(String type, String key)
    {
        // Both a missing row and a null or empty value count as not found here.
        StorageValue value = storageValueDao.get(type, key, getVersion());
        if(isEmpty(value))
            throw new MetaStorageException("Value not found [type=" + type + ", key=" + key + "]");

        return value.getValue();
    }

    @Override
    public Long getVersion()
    {
        // The counter lives in MetaStorageVersions, so reads see the version bumped earlier in the
        // same transaction.
        return versions.getVersion();
    }

    @Override
    public void init()
    {
        // The base init runs first; after that, DAO lookups by type, key and version for these two
        // types use the Hibernate query cache.
        super.init();
        storageValueDao.setCacheable("advimport");
        storageValueDao.setCacheable("settings");
    }

    @Override
    public void remove(String type, Collection<String> keys)
    {
        // index holds the newest row per key. Keys that are absent, or whose latest value is
        // already null, are skipped, so nothing is written for them.
        Map<String, StorageValue> index = storageValueDao.getIndex(type);

        Map<String, String> removedValues = Maps.newHashMap();
        for(String key : keys)
        {
            String oldValue = index.containsKey(key) ? index.get(key).getValue() : null;
            if(!ObjectUtils.equals(oldValue, null))
                removedValues.put(key, null);
        }

        if(!removedValues.isEmpty())
        {
            // The version is bumped at most once for the whole batch, and only when at least one
            // key really goes away; all null values then share that version.
            versions.update();
            storageValueDao.save(type, removedValues, getVersion());
        }

        // One after-commit notification is registered per removed key.
        for(Entry<String, String> entry : removedValues.entrySet())
            notifyOtherNodes(type, entry.getKey());
    }

    @Override
    public void remove(String type, String key)
    {
        // Unlike the batch form, the version is bumped even when nothing changes. The DAO skips
        // the write only when the latest value already equals null.
        versions.update();
        storageValueDao.save(type, key, null, getVersion());

        notifyOtherNodes(type, key);
    }

    @Override
    public <T> void save(String type, Map<String, T> values)
    {
        // Each value is serialized and compared with the newest stored string, and only the keys
        // that differ are written. Example: the index has a="x"; for a→"x" and b→"y" only b is
        // saved.
        Map<String, StorageValue> index = storageValueDao.getIndex(type);
        StorageSerializer<T> serializer = getSerializer(type);

        Map<String, String> serializedValues = Maps.newHashMap();
        for(Entry<String, T> entry : values.entrySet())
        {
            String key = entry.getKey();
            T value = entry.getValue();

            String serialized = serializer.serialize(value);
            String oldValue = index.containsKey(key) ? index.get(key).getValue() : null;
            if(!ObjectUtils.equals(oldValue, serialized))
                serializedValues.put(key, serialized);
        }

        if(!serializedValues.isEmpty())
        {
            // As in batch removal, the version is bumped only when the batch holds a real change.
            versions.update();
            storageValueDao.save(type, serializedValues, getVersion());
        }

        for(Entry<String, String> entry : serializedValues.entrySet())
            notifyOtherNodes(type, entry.getKey());
    }

    @Override
    public <T> void save(T value, String type, String key)
    {
        try
        {
            // saveSerialized also bumps the version and registers a notification. Serialization
            // errors are wrapped with the type, key and cause message.
            saveSerialized(serialize(value, type), type, key);
            notifyOtherNodes(type, key);
        }
        catch(MetaStorageException e)
        {
            throw e;
        }
        catch(Exception e)
        {
            throw new MetaStorageException("Error saving value [type=" + type + ", key=" + key +
                    ", msg=" + e.getMessage() + "]", e);
        }
    }

    @Override
    public void saveSerialized(String value, String type, String key)
    {
        versions.update();
        // The version is bumped first, but system types are written at the fixed system version
        // and not at the new current one.
        storageValueDao.save(type, key, value, getVersion(type));

        notifyOtherNodes(type, key);
    }

    public <T> String serialize(T value, String type)
    {
        StorageSerializer<T> serializer = getSerializer(type);
        return serializer.serialize(value);
    }

    @Autowired
    public void setValueDao(MetaStorageValueDao storageValueDao)
    {
        this.storageValueDao = storageValueDao;
    }

    @Override
    protected String getMetaStorageExceptionText(StorageValue value)
    {
        // Message text the inherited base class uses for a value it fails to process.
        return "Failed process " + value.getType() + ":" + value.getKey();
    }

    /**
     * @param type
     *            код типа объекта
     * @return значения определённого {@code type} типа только НЕ пустые
     */
    private List<StorageValue> getNotEmpty(String type)
    {
        // The DAO returns one row per key, the one with the highest version, so keys whose latest
        // row is a removal are filtered out here.
        Collection<StorageValue> values = storageValueDao.get(type);
        List<StorageValue> filtered = Lists.newArrayList();
        for(StorageValue value : values)
            if(!isEmpty(value))
                filtered.add(value);

        return filtered;
    }

    /**
     * Метод возвращает версию хранилища для сохранения объекта определенного типа. Для системных типов
     * возвращается версия системных типов.
     *
     * @param type
     *            тип метаданного
     * @return версия хранилища для сохранения
     */
    private Long getVersion(String type)
    {
        // System types always go to one fixed version. Their rows are then overwritten in place
        // rather than gaining a new row each time the global version grows.
        return Constants.SYSTEM_METASTORAGE_TYPES.contains(type)
                ? Constants.SYSTEM_METASTORAGE_TYPES_VERSION
                : getVersion();
    }

    private boolean isEmpty(StorageValue value)
    {
        // Removed keys are stored as rows with a null value, so a null row, an empty string and no
        // row at all all mean the same thing here.
        return null == value || StringUtilities.isEmpty(value.getValue());
    }

    private void notifyOtherNodes(final String type, final String key)
    {
        // Without active Spring transaction synchronization, no notification is sent at all.
        if(!TransactionSynchronizationManager.isSynchronizationActive())
            return;

        // The notification runs only after commit, so a rolled-back change is never announced. A
        // failure is logged and rethrown wrapped in FxException.
        TransactionSynchronizationManager.registerSynchronization(new TransactionSynchronizationAdapter() {
            @Override
            public void afterCommit()
            {
                try
                {
                    clusterServiceSynchronization.notifyNewModuleLoaded(type, key);
                }
                catch(Exception e)
                {
                    LOG.error("Error notifing other nodes about module loaded", e);
                    throw new FxException(e);
                }
            }
        });
    }
}
