/*
 * Adapts the shared tree view model to the metadata tree: the context from the factory goes to the
 * base class, a hidden root node is created on request, and leaf status comes from the aggregate
 * property.
 */
package ru.weldalix.admin.client.metainfo.transfer.tree;

import com.google.common.base.Preconditions;
import com.google.gwt.view.client.SelectionModel;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.admin.client.metainfo.transfer.Constants;
import ru.weldalix.core.client.tree.view.TreeViewModelContext;
import ru.weldalix.core.client.tree.view.TreeViewModelImpl;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SimpleTreeDtObject;

/**
 * Модель компонента дерева
 * 
 */
public class MetainfoTreeViewModel<T extends DtObject, M extends SelectionModel<T>, C extends TreeViewModelContext<T, M>>
            extends TreeViewModelImpl<T, M, C>
{
    /**
     * The cast to C is unchecked and erased at runtime, so a context of another subtype is not
     * rejected here.
     */
    @Inject
    public MetainfoTreeViewModel(@Assisted TreeViewModelContext<T, M> context)
    {
        //непроверяемое приведение к типу контекста
        super.init((C)context);
    }

    /**
     * @see ru.weldalix.core.client.tree.view.ITreeViewModel#getHiddenRoot()
     */
    @SuppressWarnings("unchecked")
    @Override
    public T getHiddenRoot()
    {
        // Each call builds a new object around Constants.HIDDEN_ROOT.
        return (T)new SimpleTreeDtObject(null, Constants.HIDDEN_ROOT);
    }

    /**
     * @see ru.weldalix.core.client.tree.view.ITreeViewModel#getPageSize()
     */
    @Override
    public int getPageSize()
    {
        return 0;
    }

    /**
     * @see ru.weldalix.core.client.tree.view.ITreeViewModel#isLeaf(java.lang.Object)
     */
    @Override
    public boolean isLeaf(Object obj)
    {
        Preconditions.checkNotNull(obj);
        // Uses the same test as the selection model's isLeaf, so changing one without the other
        // makes the tree and the model disagree about which nodes are leaves.
        return !((DtObject)obj).hasProperty("aggregate") && !obj.equals(Constants.HIDDEN_ROOT);
    }
}
