/*
 * Resolves Spring beans by name, using the uuid converted by UuidHelper.toIdStr as the name; load
 * is the same as get.
 */
package ru.weldalix.core.server.objectloader;

import javax.inject.Inject;

import org.springframework.beans.factory.config.AutowireCapableBeanFactory;

import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.utils.UuidHelper;

/**
 * Загрузчик бинов.
 */
public class BeanPrefixLoader<T extends IUUIDIdentifiable> implements IObjectLoader<T>
{
    @Inject
    AutowireCapableBeanFactory factory;

    @Override
    @SuppressWarnings("unchecked")
    public T get(String uuid)
    {
        // getBean throws instead of returning null when no bean matches; the cast to T is
        // unchecked here, so a mismatch fails only where the caller uses the result.
        return (T)factory.getBean(UuidHelper.toIdStr(uuid));
    }

    @Override
    public T load(String uuid)
    {
        return get(uuid);
    }

}
