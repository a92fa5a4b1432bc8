package ru.weldalix.metainfoadmin.client.tree.dto.helper;

import javax.inject.Inject;

import ru.weldalix.core.client.tree.selection.SelectionGinModule;
import ru.weldalix.core.client.tree.selection.StateFilteredHierarchyMultiSelectionModel;
import ru.weldalix.core.shared.Container;
import ru.weldalix.metainfoadmin.client.tree.dto.StateDtoMetaClassTreeContext;

/**
 * A selection-model factory for state trees. It passes the node filter stored in
 * StateDtoMetaClassTreeContext to the injected factory, so the predicate chosen when the context
 * was built reaches the selection model.
 */
public class MetaClassesSelectionModelFactoryStates
		implements
		MetaClassesSelectionModelFactory<StateFilteredHierarchyMultiSelectionModel, StateDtoMetaClassTreeContext>
{
	/** Фабрика для StateFHMSM */
	@Inject
	SelectionGinModule.StateFilteredHierarchyMultiSelectionModelFactory stateFHMSFactory;

	@Override
	public StateFilteredHierarchyMultiSelectionModel create(
	        Container<StateDtoMetaClassTreeContext> contextContainer)
	{
		return stateFHMSFactory.create(contextContainer.getValue().getFilter());
	}
}
