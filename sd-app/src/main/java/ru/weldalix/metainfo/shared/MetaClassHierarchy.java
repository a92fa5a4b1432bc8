package ru.weldalix.metainfo.shared;

import com.google.common.collect.Maps;

import java.util.Collection;
import java.util.Map;

import ru.weldalix.common.shared.utils.TreeReflector;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;

/**
 * Иерархия классов на основе их мета-информации
 * @param <T> тип мета-информации, используемый как узел
 */
public class MetaClassHierarchy<T extends MetaClassLite> extends TreeReflector<T>
{
    /**
     * Parents absent from the input make their children roots. uniqueIndex throws on duplicate
     * FQNs.
     */
    public MetaClassHierarchy(Collection<T> input)
    {
        super();

        Map<ClassFqn, T> map = Maps.uniqueIndex(input, MetaClassLite.FQN_EXTRACTOR);

        for (T t : input)
            super.setParentLink(t, map.get(t.getParent()));
    }
}
