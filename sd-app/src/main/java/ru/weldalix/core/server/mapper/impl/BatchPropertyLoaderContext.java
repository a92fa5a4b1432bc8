package ru.weldalix.core.server.mapper.impl;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

/**
 * Предоставляет контекст для одной пачки
 *
 */
class BatchPropertyLoaderContext
{
    /**
     * A copy of the batch; isBatchLoad and popBatch compare against this copy.
     */
    private ArrayList<?> batch;
    private Map<String, Object> properties = Maps.newHashMap();

    /**
     * Создает контекст для пачки
     * @param batch - коллекция, для которой выполняется пакетная загрузка свойств
     */
    BatchPropertyLoaderContext(Collection<?> batch)
    {
        this.batch = Lists.newArrayList(batch);
    }

    /**
     * Создает контекст без пакетной загрузки
     */
    BatchPropertyLoaderContext()
    {
        // An empty batch and fresh properties: isBatchLoad is false and stored properties are not
        // kept.
        this.batch = Lists.newArrayList();
    }

    /**
     * Возвращает текущую коллекцию, по которой выполняется загрузка свойств
     * @return
     */
    ArrayList<?> getBatch()
    {
        return batch;
    }

    /**
     * Возвращает загруженные свойства
     * @return
     */
    Map<String, Object> getProperties()
    {
        return properties;
    }
}
