package ru.weldalix.metainfo.client.ui.objectlist;

import com.google.common.collect.Sets;

import java.util.Set;

import javax.inject.Singleton;

/** 
 * Фабрика для клонирования элементов фильтра со значением типа Set.
 */
@Singleton
public class ListFilterOrElementCloneFactorySetImpl extends ListFilterOrElementCloneFactoryImpl<Set<?>>
{
    @Override
    protected Set<?> copyValue(Set<?> value)
    {
        // A shallow copy into a HashSet; elements are shared, and iteration order of the source
        // set is not kept.
        return Sets.newHashSet(value);
    }
}
