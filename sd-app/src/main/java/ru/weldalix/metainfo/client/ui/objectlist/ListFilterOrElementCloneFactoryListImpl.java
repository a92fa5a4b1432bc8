package ru.weldalix.metainfo.client.ui.objectlist;

import com.google.common.collect.Lists;

import java.util.List;

import javax.inject.Singleton;

/** 
 * Фабрика для клонирования элементов фильтра со значением типа List.
 */
@Singleton
public class ListFilterOrElementCloneFactoryListImpl extends ListFilterOrElementCloneFactoryImpl<List<?>>
{
    @Override
    protected List<?> copyValue(List<?> value)
    {
        // A shallow copy: the new list is independent, but its elements are shared with the
        // original.
        return Lists.newArrayList(value);
    }
}
