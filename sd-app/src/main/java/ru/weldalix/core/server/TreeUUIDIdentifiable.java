/*
 * Wraps a chain of IUUIDIdentifiable objects into linked nodes, each holding one object and a link
 * to the node one level up, so a whole path through a hierarchy can act as one identifiable value.
 * make builds the chain from an array whose first element becomes the bottom node. getUUID reports
 * only the bottom object's UUID, while equals and hashCode take the whole chain into account. No
 * method changes a node after construction.
 */
package ru.weldalix.core.server;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

import ru.weldalix.core.shared.HasParent;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.utils.ObjectUtils;

/**
 * Используется для идентификации дерева объектов {@code} IUUIDIdentifiable, где у каждого объекта в дереве
 * есть свой родительский объект.
 *
 */
public class TreeUUIDIdentifiable implements IUUIDIdentifiable, HasParent<IUUIDIdentifiable>
{
    /**
     * Объект, стоящий на самом нижнем уровне дерева
     */
    private IUUIDIdentifiable adaptee;
    /**
     * Node one level up; null marks the top of the chain.
     */
    @CheckForNull
    private TreeUUIDIdentifiable parent;

    /**
     * Создаёт цепочку иерархии дерева объектов
     */
    public static TreeUUIDIdentifiable make(final IUUIDIdentifiable... objs)
    {
        // Starts at index 0, so objs[0] becomes the bottom node; an empty array yields null rather
        // than a node.
        return make(objs, 0);
    }

    /**
     * Создаёт цепочку иерархии дерева объектов
     * @param objs цепочка иерархии дерева объектов
     * @param index индекс, из которого начнёт строиться цепочка
     */
    private static TreeUUIDIdentifiable make(final IUUIDIdentifiable[] objs, final int index)
    {
        // Recursion ends past the last element, which therefore gets no parent; make(a, b, c)
        // builds node(a, node(b, node(c, null))).
        if(index == objs.length)
        {
            return null;
        }
        return new TreeUUIDIdentifiable(objs[index], make(objs, index + 1));
    }

    public TreeUUIDIdentifiable(final IUUIDIdentifiable adaptee, @Nullable final TreeUUIDIdentifiable parent)
    {
        this.adaptee = adaptee;
        this.parent = parent;
    }

    @Override
    public boolean equals(final Object obj)
    {
        if(this == obj)
        {
            return true;
        }
        if(obj == null)
        {
            return false;
        }
        if(getClass() != obj.getClass())
        {
            return false;
        }
        TreeUUIDIdentifiable other = (TreeUUIDIdentifiable)obj;
        // Parents are compared recursively, so two nodes are equal only if their chains match
        // level by level up to the top.
        return ObjectUtils.equals(adaptee, other.adaptee) && ObjectUtils.equals(parent, other.parent);
    }

    public IUUIDIdentifiable getAdaptee()
    {
        return adaptee;
    }

    @SuppressWarnings("unchecked")
    @Override
    @CheckForNull
    public IUUIDIdentifiable getParent()
    {
        // Declared as IUUIDIdentifiable but holds only a TreeUUIDIdentifiable or null.
        return parent;
    }

    @Override
    public String getUUID()
    {
        // Only the bottom object's UUID, so nodes with different parents report the same UUID even
        // though equals treats them as different.
        return adaptee.getUUID();
    }

    @Override
    public int hashCode()
    {
        return ObjectUtils.hashCode(adaptee, parent);
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder("TreeUUIDIdentifiable:");
        // Walks upward from this node; for objects with UUIDs a, b and c the result is
        // TreeUUIDIdentifiable:a<-b<-c.
        IUUIDIdentifiable o = this;
        while(null != o)
        {
            sb.append(o.getUUID());
            o = (o instanceof TreeUUIDIdentifiable ? ((TreeUUIDIdentifiable)o).getParent() : null);
            if(o != null)
            {
                sb.append("<-");
            }
        }
        return sb.toString();
    }

}
