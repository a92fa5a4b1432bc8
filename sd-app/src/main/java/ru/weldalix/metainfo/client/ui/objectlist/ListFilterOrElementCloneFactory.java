/*
 * Produces a new filter element with the same properties and value as the given one.
 */
package ru.weldalix.metainfo.client.ui.objectlist;

import ru.weldalix.metainfo.shared.ui.ListFilterOrElement;

/**
 * Фабрика для клонирования элементов фильтра.
 */
public interface ListFilterOrElementCloneFactory<T>
{
    ListFilterOrElement<T> clone(ListFilterOrElement<T> element);
}
