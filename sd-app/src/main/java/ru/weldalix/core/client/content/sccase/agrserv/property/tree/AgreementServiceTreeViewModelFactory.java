package ru.weldalix.core.client.content.sccase.agrserv.property.tree;

import com.google.gwt.cell.client.Cell;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.view.client.DefaultSelectionEventManager;
import com.google.inject.Provider;
import com.google.inject.Singleton;

import javax.inject.Inject;

import ru.weldalix.core.client.content.sccase.agrserv.context.AgreementServiceContext;
import ru.weldalix.core.client.content.sccase.agrserv.item.IAgreementService;
import ru.weldalix.core.client.tree.cell.ContentTreeCellFactory;
import ru.weldalix.core.client.tree.datasource.ITreeDataSource;
import ru.weldalix.core.client.tree.datasource.TreeDataSourceFactory;
import ru.weldalix.core.client.tree.dto.DtoTreeGinModule;
import ru.weldalix.core.client.tree.view.TreeViewModelContext;
import ru.weldalix.core.client.tree.view.TreeViewModelFactory;
import ru.weldalix.core.client.widgets.tree.cell.WidgetTreeCellGinModule;
import ru.weldalix.core.shared.Container;

/**
 * Stateless apart from injected providers, so one instance can serve every context.
 */
@Singleton
public class AgreementServiceTreeViewModelFactory
        implements
            TreeViewModelFactory<IAgreementService, AgreementServiceSingleSelectionModel, AgreementServiceContext,
                    AgreementServiceTreeViewModel>
{
    @Inject
    private TreeDataSourceFactory<IAgreementService, AgreementServiceContext> dataSourceFactory;
    @Inject
    private Provider<AgreementServiceSingleSelectionModel> selectionModelProvider;
    @Inject
    private ContentTreeCellFactory<IAgreementService, AgreementServiceSingleSelectionModel, DtoTreeGinModule.WithFolders,
            WidgetTreeCellGinModule.WithoutRemoved> cellFactory;
    @Inject
    private Provider<AgreementServiceTreeViewModel> ASVMFactory;

    /**
     * {@inheritDoc}
     */
    @Override
    public AgreementServiceTreeViewModel createTreeViewModel(AgreementServiceContext context)
    {
        // Every call gets its own data source, so cached children and search state are not shared
        // between trees.
        ITreeDataSource<IAgreementService> dataSource = dataSourceFactory.create(context);
        // A provider gives a fresh selection model per tree, and the cell gets that same instance
        // so checkbox state stays in step.
        AgreementServiceSingleSelectionModel selectionModel = selectionModelProvider.get();
        Cell<IAgreementService> cell = cellFactory.create(Container.create(selectionModel));
        AgreementServiceTreeViewModel result = ASVMFactory.get();
        // The data source, selection model, cell and event manager must all be set up before init,
        // which ties them together.
        result.init(new TreeViewModelContext<>(dataSource, selectionModel, cell,
            DefaultSelectionEventManager.<IAgreementService> createDefaultManager()));
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void createTreeViewModel(AgreementServiceContext context,
            AsyncCallback<AgreementServiceTreeViewModel> callback)
    {
        // Runs synchronously, and onFailure is never called.
        callback.onSuccess(createTreeViewModel(context));
    }
}
