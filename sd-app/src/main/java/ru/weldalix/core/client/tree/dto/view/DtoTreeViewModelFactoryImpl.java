/*
 * Builds DTO tree view models in a fixed order: a data source from the injected factory, a
 * selection model from the subclass, a cell bound to that model, and a selection event handler.
 * All four are packed into a context and handed to a fresh model from the provider. Creation is
 * asynchronous: the finished model reaches the caller only after the model's own init succeeds,
 * and the synchronous variant always throws. Subclasses must supply the selection model and may
 * override the data source, cell or selectable predicate steps.
 */
package ru.weldalix.core.client.tree.dto.view;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.gwt.cell.client.Cell;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.view.client.CellPreviewEvent;
import com.google.inject.Provider;

import javax.inject.Inject;
import javax.inject.Named;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.tree.datasource.ITreeDataSource;
import ru.weldalix.core.client.tree.dto.DtoTreeGinModule;
import ru.weldalix.core.client.tree.dto.datasource.DtoTreeDataSourceFactory;
import ru.weldalix.core.client.tree.dto.factory.DtoTreeFactoryContext;
import ru.weldalix.core.client.tree.dto.predicate.DtoTreePredicateUtils;
import ru.weldalix.core.client.tree.selection.FilteredSelectionModel;
import ru.weldalix.core.client.tree.selector.SelectionEventManagerSelector;
import ru.weldalix.core.client.widgets.tree.cell.ValueTreeDefaultCellFactory;
import ru.weldalix.core.client.widgets.tree.cell.WidgetTreeCellGinModule;
import ru.weldalix.core.shared.dto.DtObject;

public abstract class DtoTreeViewModelFactoryImpl<T extends DtoTreeGinModule.DtoTree, F extends DtoTreeGinModule.Folders, M extends FilteredSelectionModel<DtObject>, C extends DtoTreeFactoryContext>
        implements DtoTreeViewModelFactory<T, F, M, C>
{
    /**
     * Subclasses add these injected empty and any option objects to the selection filter, and may
     * register the any object with the model.
     */
    @Inject
    @Named("emptyOption")
    protected DtObject empty;

    @Inject
    @Named("anyOption")
    protected DtObject any;

    @Inject
    protected DtoTreePredicateUtils predicateUtils;
    @Inject
    protected DtoTreeDataSourceFactory<T, F, M, C> dataSourceFactory;
    @Inject
    private Provider<IDtoTreeViewModel<T, M>> DTVMFactory;
    @Inject
    private ValueTreeDefaultCellFactory<DtObject, M, F, WidgetTreeCellGinModule.WithoutRemoved> defaultCellFactory;
    @Inject
    private SelectionEventManagerSelector<DtObject, M> selectionEventManagerSelector;
    @Inject
    protected DispatchAsync dispatch;

    @Override
    public void createTreeViewModel(C context, final AsyncCallback<IDtoTreeViewModel<T, M>> callback)
    {

        // The model is built at once, but the callback receives it only inside the success handler
        // of its async init. The caller therefore never gets a model whose data source has not
        // finished initialising.
        final IDtoTreeViewModel<T, M> treeModel = buildTreeViewModel(context);

        treeModel.init(new BasicCallback<Void>()
        {

            @Override
            protected void handleSuccess(Void value)
            {
                callback.onSuccess(treeModel);
            }
        });
    }

    @Override
    public IDtoTreeViewModel<T, M> createTreeViewModel(DtoTreeFactoryContext ctx)
    {
        // Callers must use the callback variant; this overload throws whatever the context.
        throw new UnsupportedOperationException("DtoTreeViewModel tree has async method only");
    }

    protected IDtoTreeViewModel<T, M> buildTreeViewModel(C context)
    {
        ITreeDataSource<DtObject> dataSource = createDataSource(context);
        // The selection model must exist before the cell, because the default cell factory is
        // bound to it.
        M selectionModel = createSelectionModel(context);
        Cell<DtObject> cell = createCell(context, selectionModel);
        CellPreviewEvent.Handler<DtObject> selectionEventManager = selectionEventManagerSelector.get();
        IDtoTreeViewModel<T, M> treeModel = DTVMFactory.get();
        // The context has to be set here, before the async init, because that init reads the data
        // source from this context.
        treeModel.init(new DtoTreeViewModelContext<M>(dataSource, selectionModel, cell, selectionEventManager));
        return treeModel;
    }

    protected Cell<DtObject> createCell(C context, M selectionModel)
    {
        return defaultCellFactory.create(selectionModel);
    }

    protected ITreeDataSource<DtObject> createDataSource(C context)
    {

        return dataSourceFactory.create(context);
    }

    protected Predicate<DtObject> createSelectablePredicate(C context)
    {

        // The result starts from the context's own predicate. When a predicate factory is also
        // present, an object is selectable only if both predicates accept it. With no factory, the
        // context predicate is returned unchanged.
        Predicate<DtObject> result = context.getSelectablePredicate();
        if (context.getSelectablePredicateFactory() != null)
        {
            result = Predicates.and(result, context.getSelectablePredicateFactory().create(context));

        }
        return result;
    }

    /**
     * Subclasses choose the model type and its filter; createSelectablePredicate gives the base
     * selectability rule to build that filter on.
     */
    protected abstract M createSelectionModel(C context);
}
