/*
 * Assembles a class tree view model from injected parts: a data source built from the context, a
 * selection model from the selection-model factory, and a default cell factory bound to that
 * model. A selection event manager is added as well. These parts are packed into a
 * TreeViewModelContext and handed to a freshly provided DtoMetaClassTreeViewModelImpl.
 */
package ru.weldalix.metainfoadmin.client.tree.dto.helper;

import com.google.gwt.view.client.SelectionModel;
import com.google.inject.Inject;
import com.google.inject.Provider;

import ru.weldalix.core.client.tree.datasource.ITreeDataSource;
import ru.weldalix.core.client.tree.datasource.TreeDataSourceFactory;
import ru.weldalix.core.client.tree.dto.DtoTreeGinModule;
import ru.weldalix.core.client.tree.selector.SelectionEventManagerSelector;
import ru.weldalix.core.client.tree.view.ITreeViewModel;
import ru.weldalix.core.client.tree.view.TreeViewModelContext;
import ru.weldalix.core.client.widgets.tree.cell.ValueTreeDefaultCellFactory;
import ru.weldalix.core.client.widgets.tree.cell.WidgetTreeCellGinModule;
import ru.weldalix.core.shared.Container;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfoadmin.client.tree.dto.DtoMetaClassTreeContext;
import ru.weldalix.metainfoadmin.client.tree.dto.DtoMetaClassTreeViewModelImpl;

public class DtoMetaClassesTreeFactoryImpl<M extends SelectionModel<DtObject>, C extends DtoMetaClassTreeContext>
		implements DtoMetaClassesTreeFactory<M, C>
{
	@Inject
	private TreeDataSourceFactory<DtObject, C> DMCTSFactory;

	@Inject
	private Provider<DtoMetaClassTreeViewModelImpl<M, C>> DMCTVMFactory;

	@Inject
	private MetaClassesSelectionModelFactory<M, C> selModelFactory;

	@Inject
	private ValueTreeDefaultCellFactory<DtObject, M, DtoTreeGinModule.WithoutFolders, WidgetTreeCellGinModule.WithoutRemoved> defaultCellFactory;

	@Inject
	private SelectionEventManagerSelector<DtObject, M> selectionEventManagerProvider;

	@Override
	public ITreeViewModel<DtObject, M> createMetaClassTreeViewModel(
	        Container<C> contextContainer)
	{
		ITreeDataSource<DtObject> dataSource = DMCTSFactory
		        .create(contextContainer.getValue());
		// The selection-model factory receives the whole container rather than its value, as its
		// interface requires. This same selModel instance goes into both the view context and the
		// cell factory, so cells and tree share one selection.
		M selModel = selModelFactory.create(contextContainer);
		TreeViewModelContext<DtObject, M> context = new TreeViewModelContext<DtObject, M>(
		        dataSource,
		        selModel,
		        defaultCellFactory
		                .create(selModel),
		        selectionEventManagerProvider
		                .get());
		// Each call takes a new view model from the provider. It is initialised first with the
		// assembled view context and then with the tree context itself.
		DtoMetaClassTreeViewModelImpl<M, C> result = DMCTVMFactory.get();
		result.init(context);
		result.init(contextContainer.getValue());

		return result;
	}
}
