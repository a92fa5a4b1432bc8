/*
 * Creates the fast-selection tree view model asynchronously. It first runs a selection-state
 * action built from the context, then stores the response in the context. Only after that does it
 * build the model and pass it to the callback, so the model starts from the server's current
 * selection. The selection model comes from an injected factory, given the selectable predicate
 * and the same context.
 */
package ru.weldalix.core.client.tree.dto.impl.fastselection;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.inject.Inject;

import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.tree.dto.DtoTreeGinModule;
import ru.weldalix.core.client.tree.dto.view.DtoTreeViewModelFactoryImpl;
import ru.weldalix.core.client.tree.dto.view.IDtoTreeViewModel;
import ru.weldalix.core.client.tree.selection.FastSelectionDtObjectModel;
import ru.weldalix.core.client.tree.selection.SelectionGinModule;
import ru.weldalix.core.shared.dispatch.GetDtObjectTreeSelectionStateAction;
import ru.weldalix.core.shared.dispatch.GetDtObjectTreeSelectionStateResponse;

public class FastSelectionTreeViewModelFactoryImpl extends
    DtoTreeViewModelFactoryImpl<DtoTreeGinModule.IndeterminatedTree, DtoTreeGinModule.WithoutFolders, FastSelectionDtObjectModel, FastSelectionDtoTreeFactoryContext>
{
	@Inject
	private SelectionGinModule.IndeterminatedDtObjectSelectionModelFactory SMFactory;
	@Inject
	private GetDtObjectTreeSelectionStateActionFactory actionFactory;
	
	@Override
	public void createTreeViewModel(final FastSelectionDtoTreeFactoryContext context,
	        final AsyncCallback<IDtoTreeViewModel<DtoTreeGinModule.IndeterminatedTree, FastSelectionDtObjectModel>> callback)
	{
		//	создаём действие для получения состояния выбора
		GetDtObjectTreeSelectionStateAction action = actionFactory.create(context);
		//	выполняем его
		dispatch.execute(action, new BasicCallback<GetDtObjectTreeSelectionStateResponse>()
		{
			@Override
			protected void handleSuccess(GetDtObjectTreeSelectionStateResponse response)
			{
				//	изменения в выборке меняют состояние
				context.updateData(response);
				// This is built after updateData, so the model and its selection model see the
				// state just received. If the request fails, the callback is never given a model
				// here.
				IDtoTreeViewModel<DtoTreeGinModule.IndeterminatedTree, FastSelectionDtObjectModel> treeModel = buildTreeViewModel(context);
				callback.onSuccess(treeModel);
			}
		});
	}
	
	@Override
	protected FastSelectionDtObjectModel createSelectionModel(FastSelectionDtoTreeFactoryContext context)
	{
		// The selection model shares the context, which lets it read the same state that the data
		// source keeps updating.
		return SMFactory.create(createSelectablePredicate(context), context);
	}
}
