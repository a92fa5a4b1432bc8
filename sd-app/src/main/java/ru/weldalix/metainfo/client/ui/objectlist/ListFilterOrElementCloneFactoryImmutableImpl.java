package ru.weldalix.metainfo.client.ui.objectlist;

import javax.inject.Singleton;

/** 
 * Фабрика для клонирования элементов фильтра с неизменяемыми значениями.
 */
@Singleton
public class ListFilterOrElementCloneFactoryImmutableImpl<T> extends ListFilterOrElementCloneFactoryImpl<T>
{
    @Override
    protected T copyValue(T value)
    {
        // The same instance is shared between original and clone, which is only correct for values
        // that are never mutated in place.
        return value;
    }
}
