/*
 * Holds the metaclass data that a tree source needs. setMetaClasses stores the loaded list and
 * fills a map from fqn to title; it must run before getHierarchy or getTitle, and the factory
 * calls it once its metainfo request returns. The initial fqn is the first type of the
 * presentation context, or else the context's own fqn, and the tree is rooted at that fqn's class.
 */
package ru.weldalix.core.client.tree.dto.impl.metaclass;

import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;
import java.util.Set;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.client.tree.dto.factory.DtoTreeFactoryContext;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.ClassFqnHierarchy;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;

/**
 * Объект контекста для фабрики. Предоставляет данные для построения модели дерева мета класов.
 */
public class MetaClassTreeFactoryContext extends DtoTreeFactoryContext
{
    private List<MetaClassLite> metaClasses;
    /**
     * This map is filled only by setMetaClasses, and getTitle returns null for any fqn not in the
     * loaded list.
     */
    private Map<ClassFqn, String> titles = Maps.newHashMap();

    public ClassFqnHierarchy getHierarchy()
    {
        // A new hierarchy object is built from the current list on every call.
        return new ClassFqnHierarchy(metaClasses);
    }

    /**
     * Возвращает начальный класс иерархии
     */
    public ClassFqn getInitClassFqn()
    {
        return getInitFqn().fqnOfClass();
    }

    public ClassFqn getInitFqn()
    {
        // если коллекция не пуста, то возвращаем первый элемент иначе возвращаем исходный fqn
        if(getPrsContext().getTypes().iterator().hasNext())
        {
            return getPrsContext().getTypes().iterator().next();
        }

        return getFqn();
    }

// Метаинформация

    public List<MetaClassLite> getMetaClasses()
    {
        return metaClasses;
    }

    @Override
    public Set<ClassFqn> getPermittedTypeFqns()
    {
        // The presentation context's permitted types are converted with CollectionUtils.asHashSet.
        return CollectionUtils.asHashSet(getPrsContext().getPermittedTypeFqns());
    }

    public String getTitle(ClassFqn fqn)
    {
        return titles.get(fqn);
    }

    public void setMetaClasses(List<MetaClassLite> metaClasses)
    {
        for(MetaClassLite metaClass : metaClasses)
        {
            // If an fqn appears twice in the list, the later title overwrites the earlier one.
            titles.put(metaClass.getFqn(), metaClass.getTitle());
        }
        this.metaClasses = metaClasses;
    }
}
