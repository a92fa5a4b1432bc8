package ru.weldalix.metainfo.shared;

import java.util.Collection;

import ru.weldalix.common.shared.utils.TreeReflector;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;

/**
 * Базовое дерево наследования классов
 */
public class ClassFqnHierarchy extends TreeReflector<ClassFqn>
{
    /**
     * Построение дерево на основе мета-информации
     * @param metainfos мета-информация
     */
    public ClassFqnHierarchy(Collection<? extends MetaClassLite> metainfos)
    {
        // Each class is linked to its parent FQN as given, with no filtering of hidden classes.
        super();

        for (MetaClassLite mi : metainfos)
            super.setParentLink(mi.getFqn(), mi.getParent());
    }
}
