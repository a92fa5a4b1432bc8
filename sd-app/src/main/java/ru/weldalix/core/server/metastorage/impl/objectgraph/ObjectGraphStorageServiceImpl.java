/*
 * Stores and reads one serialized value per key in the object-graph storage table. It turns each
 * value into text with the serializer obtained as "objectGraphPersonalSettings" and passes that
 * text to the injected DAO. Both get methods look rows up by key alone. Any failure that is not
 * already a MetaStorageException is wrapped in one, and the class-level transaction does not roll
 * back for that exception type.
 */
package ru.weldalix.core.server.metastorage.impl.objectgraph;

import javax.annotation.Nullable;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import ru.weldalix.core.server.metastorage.MetaStorageException;
import ru.weldalix.core.server.metastorage.StorageSerializer;
import ru.weldalix.core.server.metastorage.impl.AbstractStorageServiceImpl;

@Component
@Transactional(propagation = Propagation.REQUIRED, noRollbackFor = MetaStorageException.class)
public class ObjectGraphStorageServiceImpl extends
        AbstractStorageServiceImpl<ObjectGraphStorageValue, ObjectGraphStorageValueDao>
        implements ObjectGraphStorageService
{

    @Override
    public <T> T get(String type, String key)
    {
        StorageSerializer<T> serializer = getSerializer("objectGraphPersonalSettings");
        try
        {
            // getSerialized throws when no row exists, so this variant never returns null for a
            // missing key, unlike the defaulting get below.
            return serializer.deserialize(getSerialized(key));
        }
        catch (MetaStorageException e)
        {
            // Rethrown as is, because the broader catch below would otherwise wrap it a second
            // time.
            throw e;
        }
        catch (Exception e)
        {
            throw new MetaStorageException("Error getting value [key=" + key + "]", e);
        }
    }
    @Override
    public <T> T get(String key, @Nullable T defaultValue)
    {
        ObjectGraphStorageValue value = storageValueDao.get("", key);
        if(null == value)
        {
            // A missing row yields the caller's default, which may be null; a row that exists but
            // fails to deserialize still throws.
            return defaultValue;
        }
        StorageSerializer<T> serializer = getSerializer("objectGraphPersonalSettings");
        try
        {
            return serializer.deserialize(value.getValue());
        }
        catch (MetaStorageException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new MetaStorageException("Error getting value [key=" + key + "]", e);
        }
    }

    @Override
    public <T> void save(T value, String key)
    {
        try
        {
            // The serializer is fetched and applied before the DAO call, so a serialization
            // failure happens before anything is written.
            StorageSerializer<T> serializer = getSerializer("objectGraphPersonalSettings");
            // The DAO inserts a new row or updates the existing row for this key, then flushes, so
            // database errors surface inside this try and get wrapped.
            storageValueDao.save(key, serializer.serialize(value));
        }
        catch (MetaStorageException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new MetaStorageException("Error saving value [key=" + key + ", msg=" + e.getMessage() + "]", e);
        }
    }

    @Autowired
    public void setValueDao(ObjectGraphStorageValueDao storageValueDao)
    {
        // Setter injection fills the inherited field that every get and save above goes through.
        this.storageValueDao = storageValueDao;
    }

    private String getSerialized(String key)
    {
        ObjectGraphStorageValue value = storageValueDao.get("", key);
        if(null == value)
        {
            throw new MetaStorageException("Value not found [key=" + key + "]");
        }

        return value.getValue();
    }
}
