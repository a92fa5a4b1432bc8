package ru.weldalix.core.server.util;

import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.List;

import ru.weldalix.common.shared.utils.TreeReflector;
import ru.weldalix.core.shared.IChild;

/**
 * Builds parent links for the given entities, adding ancestors outside the collection level by
 * level until no new parents remain.
 */
public class EntitiesHierarchy<T extends IChild<T>> extends TreeReflector<T>
{
    private boolean folder;

    /**
     * Конструктор для отображения дерева из коллекции
     *
     * @param entities
     *            сущности, входящие в дерево
     */
    public EntitiesHierarchy(Collection<T> entities)
    {
        this(entities, false);
    }

    /**
     * Конструктор для отображения дерева из коллекции
     *
     * @param entities
     *            сущности, входящие в дерево
     * @param folder
     *            признак листабельности
     */
    public EntitiesHierarchy(Collection<T> entities, boolean folder)
    {
        this.folder = folder;
        setParent(entities);
    }

    /**
     * Рекурсивно определяет и устанавливает родительский узел для дочерних узлов
     *
     * @param entities
     *            коллекция узлов
     */
    private void setParent(Collection<T> entities)
    {
        List<T> parents = Lists.newArrayList();
        for (T entity : entities)
        {
            T parent = setParentLink(entity, (T)entity.getParent());

            // Parents already in the current collection are not queued again; the same parent can
            // still be queued twice when several entities share it.
            if (parent != null && !entities.contains(parent))
            {
                parents.add(parent);
            }
        }
        // При folder родительские узлы верхних уровней не добавляются
        if (!parents.isEmpty() && !folder)
        {
            setParent(parents);
        }
    }
}
