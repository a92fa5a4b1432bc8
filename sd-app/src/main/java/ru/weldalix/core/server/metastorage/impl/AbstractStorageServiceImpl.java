package ru.weldalix.core.server.metastorage.impl;

import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.ListableBeanFactory;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import ru.weldalix.core.server.metastorage.AbstractStorageService;
import ru.weldalix.core.server.metastorage.MetaStorageException;
import ru.weldalix.core.server.metastorage.StorageSerializer;

/**
 * A MetaStorageException does not mark the transaction for rollback, so a missing serializer or a
 * bad value leaves the surrounding transaction able to commit.
 */
@Transactional(propagation = Propagation.REQUIRED, noRollbackFor = MetaStorageException.class)
public abstract class AbstractStorageServiceImpl<V extends AbstractStorageValue, C extends AbstractStorageValueDao<V>> implements AbstractStorageService<V, C>
{
    private static final Logger LOG = LoggerFactory.getLogger(AbstractStorageServiceImpl.class);

    @Inject
    ListableBeanFactory beanFactory;

    protected C storageValueDao;
    /**
     * Maps each type name to its serializer; at most one serializer per type.
     */
    private Map<String, StorageSerializer<?>> serializers = new HashMap<String, StorageSerializer<?>>();

    /**
     * Добавляет сериализатор для указанного значения или выбрасывает исключение если
     * он уже добален
     * @param serializer
     *            сериализатор
     */
    public void addSerializer(StorageSerializer<?> serializer)
    {
        String type = serializer.getType();
        // A second serializer with the same getType fails registration instead of replacing the
        // first. Two beans returning the same type therefore stop init.
        if (this.serializers.containsKey(type))
        {
            throw new MetaStorageException(type + " already registered");
        }
        LOG.debug("Serializer {} registered", type);
        this.serializers.put(type, serializer);

    }

    /**
     * {@inheritDoc}
     */
    @SuppressWarnings("unchecked")
    @Override
    public <T> Collection<T> get(String type)
    {
        return transformValues(type, this.storageValueDao.get(type));
    }

    /**
     * Возвращает сериализатор из внутреннего хранилища для указанного типа значения
     * @param type
     *            тип значения
     * @return сериализатор, который используется для получения/сохранения даннного типа значения
     */
    @SuppressWarnings("unchecked")
    public <T> StorageSerializer<T> getSerializer(String type)
    {
        // A type with no registered serializer is an error, never a null result.
        StorageSerializer<T> serializer = (StorageSerializer<T>)this.serializers.get(type);
        if (null == serializer)
        {
            throw new MetaStorageException("Serializer for type " + type + " not registered");
        }
        return serializer;
    }

    /**
     * Ищет сериализаторы
     */
    @PostConstruct
    public void init()
    {
        // Every StorageSerializer bean in the context is registered at startup. Beans created by
        // the factory later are not picked up.
        Map<String, StorageSerializer> serializers = this.beanFactory.getBeansOfType(StorageSerializer.class);
        for (StorageSerializer<?> serializer : serializers.values())
        {
            addSerializer(serializer);
        }
    }

    /**
     * Получает значение из БД.
     * @param serializer - сериализатор
     * @param value - значение
     * @return десериализованное значение из БД/
     */
    protected <T> T deserialize(StorageSerializer<T> serializer, V value)
    {
        return serializer.deserialize(value.getValue());
    }

    protected String getMetaStorageExceptionText(V value)
    {
        if (value == null)
        {
            return "Failed process, value is null";
        }
        return "Failed process " + value.getType();
    }

    /**
     * Преобразует неизвестное значение в известное типовое значение
     * @param value
     *            неизвестное нам значение
     * @param type
     *            тип значения
     * @return преобразованное значение или null, если исходное значение == null
     */
    @SuppressWarnings("unchecked")
    protected <T> T transformValue(String type, V value)
    {
        if (value == null)
        {
            return null;
        }
        // The serializer is looked up before the try block, so an unknown type throws its own
        // message unwrapped.
        StorageSerializer<T> serializer = getSerializer(type);
        try
        {
            return deserialize(serializer, value);
        }
        catch (Exception e)
        {
            throw new MetaStorageException(getMetaStorageExceptionText(value), e);
        }
    }

    /**
     * Преобразует коллекцию неизвестных нам значений в набор значений указанного типа
     * @param values типы хранимых значений
     * @param type тип значения
     * @return преобразованные значения
     */
    @SuppressWarnings("unchecked")
    protected <T> Collection<T> transformValues(String type, Collection<V> values)
    {
        // Unlike transformValue, a null element is not skipped here. getValue on it fails and is
        // reported as "value is null".
        StorageSerializer<T> serializer = getSerializer(type);
        List<T> result = Lists.newArrayList();
        // A single bad element aborts the whole batch, so no partial result is returned.
        for (V value : values)
        {
            try
            {
                result.add(deserialize(serializer, value));
            }
            catch (Exception e)
            {
                throw new MetaStorageException(getMetaStorageExceptionText(value), e);
            }
        }
        return result;
    }

}
