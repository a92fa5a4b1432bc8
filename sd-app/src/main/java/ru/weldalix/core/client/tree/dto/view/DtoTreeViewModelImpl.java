/*
 * DTO-specific tree view model built on the typed tree view model. It returns the injected hidden
 * root and value converter, and types each node by its single metainfo. Leaf status comes from a
 * node property, and async initialisation is delegated to the data source held in the context.
 */
package ru.weldalix.core.client.tree.dto.view;

import com.google.common.collect.Lists;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.view.client.SelectionModel;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.core.client.tree.converter.DtoTreeValueConverter;
import ru.weldalix.core.client.tree.converter.TreeValueConverter;
import ru.weldalix.core.client.tree.dto.DtoTreeGinModule;
import ru.weldalix.core.client.tree.view.TypedTreeViewModelImpl;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Реализация {@link IDtoTreeViewModel}
 *
 * @param <T>
 *            класс дерева, с которым ассоциирована модель
 * @param <M>
 *            модель выбора
 */
public class DtoTreeViewModelImpl<T extends DtoTreeGinModule.DtoTree, M extends SelectionModel<DtObject>>
        extends
            TypedTreeViewModelImpl<DtObject, ClassFqn, M, DtoTreeViewModelContext<M>>
        implements
            IDtoTreeViewModel<T, M>
{

    @Inject
    @Named("hiddenRoot")
    DtObject HIDDEN_ROOT;
    @Inject
    DtoTreeValueConverter dtoValueConverter;

    @Override
    public int getPageSize()
    {
        return 0;
    }

    @Override
    public DtObject getHiddenRoot()
    {
        return HIDDEN_ROOT;
    }

    @Override
    public TreeValueConverter<DtObject> getValueConverter()
    {
        return dtoValueConverter;
    }

    @Override
    public void init(AsyncCallback<Void> callback)
    {
        // Requires init(context) to have run first, since the data source is read from that
        // context. The callback is passed straight to the data source.
        this.context.getDataSource().init(callback);
    }

    @Override
    protected Iterable<ClassFqn> getType(DtObject value)
    {
        // Each node has exactly one type, its metainfo, returned as a one-element list.
        return Lists.newArrayList(value.getMetainfo());
    }

    @Override
    public boolean isLeaf(Object obj)
    {
        DtObject dto = (DtObject)obj;
        // A node without the dtoTree#isLeaf property counts as a non-leaf. The argument must be a
        // DtObject, or the cast throws.
        return dto.getProperty("dtoTree#isLeaf", false);
    }
}
