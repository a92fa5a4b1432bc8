package ru.weldalix.core.client.content.sccase.agrserv.property.tree;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.inject.Singleton;

import javax.inject.Inject;

import ru.weldalix.core.client.content.sccase.agrserv.context.AgreementServiceContext;
import ru.weldalix.core.client.content.sccase.agrserv.item.IAgreementService;
import ru.weldalix.core.client.tree.view.TreeFactory;
import ru.weldalix.core.client.tree.view.TreeViewModelFactory;
import ru.weldalix.core.client.widgets.HasValueOrThrow;
import ru.weldalix.core.client.widgets.tree.ValueCellTreeGinjector;

/**
 * A single instance serves every context; each call builds a new view model and popup tree.
 */
@Singleton
public class AgreementServiceTreeFactory
        implements
            TreeFactory<IAgreementService, AgreementServiceTreeGinModule.AgreementServiceTree, AgreementServiceContext>
{
    @Inject
    private TreeViewModelFactory<IAgreementService, AgreementServiceSingleSelectionModel, AgreementServiceContext,
            AgreementServiceTreeViewModel> treeViewModelFactory;
    @Inject
    private ValueCellTreeGinjector.PopupValueCellTreeFactory<IAgreementService, IAgreementService,
            AgreementServiceSingleSelectionModel> pvctFactory;

    /**
     * {@inheritDoc}
     */
    @Override
    public HasValueOrThrow<IAgreementService> createTree(AgreementServiceContext context)
    {
        // The view model is created first because the popup tree is built on top of it.
        AgreementServiceTreeViewModel treeViewModel = treeViewModelFactory.createTreeViewModel(context);
        return pvctFactory.create(treeViewModel);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void createTree(AgreementServiceContext context,
            AsyncCallback<HasValueOrThrow<IAgreementService>> callback)
    {
        // Builds synchronously and reports at once; onFailure is never called.
        callback.onSuccess(createTree(context));
    }

}
