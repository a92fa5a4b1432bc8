/*
 * Converts tree-shaped DtObjects to and from a wrapper that holds the node's own data as a
 * DtObjectWrapper adaptee plus a link to its wrapped parent. wrap and unwrap both recurse up the
 * parent chain, so the whole ancestor path is converted, ending at a node whose parent is null.
 * Fqn, title and uuid are read through the adaptee.
 */
package ru.weldalix.core.shared.autobean.wrappers;

import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SimpleTreeDtObject;
import ru.weldalix.core.shared.dto.TreeDtObject;

/**
 * Обёртка для древовидных DtObject
 *
 */
public class TreeDtObjectWrapper implements ITreeDtObjectWrapper
{
    public static SimpleTreeDtObject unwrap(ITreeDtObjectWrapper wrapper)
    {
        final SimpleTreeDtObject object = new SimpleTreeDtObject();
        // The adaptee must be set, because DtObjectWrapper.unwrap calls its getters directly.
        object.setAdaptee(DtObjectWrapper.unwrap(wrapper.getAdaptee()));
        object.setParent(null);

        // Recursion stops at the first node without a parent. For example, a chain child, then
        // folder, then root takes three calls, and the last one leaves parent null.
        if (wrapper.getParent() != null)
        {
            ITreeDtObjectWrapper parentObj = wrapper.getParent();
            SimpleTreeDtObject parent = unwrap(parentObj);
            object.setParent(parent);
        }

        return object;
    }

    public static TreeDtObjectWrapper wrap(DtObject object)
    {
        TreeDtObjectWrapper result = new TreeDtObjectWrapper();

        // Uuid, title and the metaclass in toString form are copied from this node itself, so the
        // adaptee describes this node and not its parent.
        result.setAdaptee(new DtObjectWrapper(object.getUUID(), object.getTitle(), object.getMetaClass().toString()));
        result.setParent(null);

        // Only TreeDtObject instances can carry a parent; any other DtObject becomes a root node
        // with a null parent.
        if (object instanceof TreeDtObject)
        {
            TreeDtObject obj = (TreeDtObject) object;
            TreeDtObjectWrapper parentTree = new TreeDtObjectWrapper();

            if (obj.getParent() != null)
            {
                parentTree = wrap(obj.getParent());
                result.setParent(parentTree);
            }
        }

        return result;
    }
    /**
     * адаптируемый объект
     */
    private IDtObjectWrapper adaptee;

    /**
     * родительский объект
     */
    private ITreeDtObjectWrapper parent;

    public TreeDtObjectWrapper()
    {
    }

    /**
     * @see ru.weldalix.core.shared.autobean.wrappers.ITreeDtObjectWrapper#getAdaptee()
     */
    public IDtObjectWrapper getAdaptee()
    {
        return adaptee;
    }

    /**
     * @see IDtObjectWrapper#getFqn()
     */
    public String getFqn()
    {
        // These getters delegate to the adaptee, so they fail if no adaptee has been set.
        return adaptee.getFqn();
    }

    /**
     * @see ru.weldalix.core.shared.autobean.wrappers.ITreeDtObjectWrapper#getParent()
     */
    public ITreeDtObjectWrapper getParent()
    {
        return parent;
    }

    /**
     * @see IDtObjectWrapper#getTitle()
     */
    public String getTitle()
    {
        return adaptee.getTitle();
    }

    /**
     * @see IDtObjectWrapper#getUuid()
     */
    public String getUuid()
    {
        return adaptee.getUuid();
    }

    public void setAdaptee(IDtObjectWrapper adaptee)
    {
        this.adaptee = adaptee;
    }

    public void setParent(ITreeDtObjectWrapper parent)
    {
        this.parent = parent;
    }
}
