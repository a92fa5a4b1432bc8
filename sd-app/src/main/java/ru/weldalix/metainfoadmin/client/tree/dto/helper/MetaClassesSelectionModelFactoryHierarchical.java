package ru.weldalix.metainfoadmin.client.tree.dto.helper;

import com.google.inject.Provider;

import javax.inject.Inject;

import ru.weldalix.core.client.tree.selection.HierarchicalMultiSelectionModel;
import ru.weldalix.core.shared.Container;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfoadmin.client.tree.dto.DtoMetaClassHierarchicalTreeContext;

/**
 * A selection-model factory for hierarchical contexts. It ignores the context and returns a
 * HierarchicalMultiSelectionModel from the injected provider, with both of the interface's type
 * parameters fixed to concrete types.
 */
public class MetaClassesSelectionModelFactoryHierarchical
		implements
		MetaClassesSelectionModelFactory<HierarchicalMultiSelectionModel<DtObject>, DtoMetaClassHierarchicalTreeContext>
{
	/** Провайдер для HierarchicalMultiSelectionModel<DtObject> */
	@Inject
	Provider<HierarchicalMultiSelectionModel<DtObject>> HMSMProvider;

	@Override
	public HierarchicalMultiSelectionModel<DtObject> create(
	        Container<DtoMetaClassHierarchicalTreeContext> contextContainer)
	{
		return HMSMProvider.get();
	}
}
