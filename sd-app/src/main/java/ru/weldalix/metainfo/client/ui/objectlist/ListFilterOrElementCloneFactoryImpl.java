/*
 * Clones a filter element by taking a fresh instance from the injected provider, copying every
 * property entry into it, and copying the value through the copyValue hook that each subclass
 * defines.
 */
package ru.weldalix.metainfo.client.ui.objectlist;

import javax.inject.Inject;
import javax.inject.Provider;

import ru.weldalix.metainfo.shared.ui.ListFilterOrElement;

/** 
 * Базовая фабрика для клонирования элементов фильтра.
 */
public abstract class ListFilterOrElementCloneFactoryImpl<T> implements ListFilterOrElementCloneFactory<T>
{
    @Inject
    Provider<ListFilterOrElement<T>> factory;

    @Override
    public ListFilterOrElement<T> clone(ListFilterOrElement<T> element)
    {
        ListFilterOrElement<T> listFilterElement = factory.get();
        listFilterElement.getProperties().putAll(element.getProperties());

        T value = element.getValue();
        // A null value stays null, so copyValue never receives null.
        listFilterElement.setValue(value == null ? null:copyValue(value));

        return listFilterElement;
    }

    protected abstract T copyValue(T value);
}
