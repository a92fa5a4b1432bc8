/*
 * A property controller whose editor is a popup tree of classes and cases under the abstract
 * business-object class. The tree uses a non-system filter, and
 * MetaClassMultiSelectionModelSameClassOnly governs selection. On bind, it builds the tree view
 * model through the injected helper and wraps it in a popup cell tree, which is then placed in a
 * PropertyBase. It then either hands the property to an optional bind delegate or reports success
 * itself.
 */
package ru.weldalix.metainfoadmin.client.tree.dto;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;

import java.util.Collection;

import ru.weldalix.core.client.common.CommonHtmlTemplates;
import ru.weldalix.core.client.tree.view.ITreeViewModel;
import ru.weldalix.core.client.widgets.properties.PropertyBase;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyControllerImpl;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyDelegateBind;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyDelegateDescriptor;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyParametersDescriptor;
import ru.weldalix.core.client.widgets.tree.PopupValueCellTree;
import ru.weldalix.core.client.widgets.tree.ValueCellTreeGinjector;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.Container;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.filters.MetaClassFilters;
import ru.weldalix.metainfoadmin.client.tree.dto.helper.DtoMetaClassesTreeFactory;

public class PropertyControllerMetaClassTreeImpl
		extends
		PropertyControllerImpl<Collection<DtObject>, PropertyBase<Collection<DtObject>, PopupValueCellTree<DtObject, Collection<DtObject>, MetaClassMultiSelectionModelSameClassOnly>>>
{

	/**
	 * Фабрика дерева классов/метаклассов
	 */
	@Inject
	ValueCellTreeGinjector.PopupValueCellTreeFactory<DtObject, Collection<DtObject>, MetaClassMultiSelectionModelSameClassOnly> treeFactory;

	/**
	 * Хелпер для создания viewModel дерева классов/метаклассов
	 */
	@Inject
	DtoMetaClassesTreeFactory<MetaClassMultiSelectionModelSameClassOnly, DtoMetaClassSameClassOnlyTreeContext> treeModelHelper;

	/** Темплейты для оформления значения свойств с тегами */
	@Inject
	CommonHtmlTemplates templates;

	/**
	 * Every constructor argument is assisted, so the factory's caller supplies it rather than
	 * injection. The annotated fields above are injected after construction and cannot be relied
	 * on inside this constructor.
	 */
	@Inject
	public PropertyControllerMetaClassTreeImpl(@Assisted String code,
            @Assisted PropertyContainerContext context,
            @Assisted PropertyParametersDescriptor propertyParams,
            @Assisted PropertyDelegateDescriptor<Collection<DtObject>, PropertyBase<Collection<DtObject>, PopupValueCellTree<DtObject, Collection<DtObject>, MetaClassMultiSelectionModelSameClassOnly>>> propertyDelegates)
	{
		super(code, context, propertyParams, propertyDelegates);
	}

	/**
	 * Runs once per bind and replaces any previous property with a newly built one. The callback
	 * is completed either by the bind delegate or directly at the end.
	 */
	@Override
	protected void doBind(AsyncCallback<Void> callback)
	{
		// A fresh context is built for each bind, rooted at Constants.AbstractBO.FQN and given the
		// isNotSystem filter. The helper turns this single context into the complete view model.
		ITreeViewModel<DtObject, MetaClassMultiSelectionModelSameClassOnly> treeViewModel = treeModelHelper
		        .createMetaClassTreeViewModel(Container
		                .<DtoMetaClassSameClassOnlyTreeContext> create(new DtoMetaClassSameClassOnlyTreeContext(
		                        Constants.AbstractBO.FQN,
		                        MetaClassFilters.isNotSystem())));
		final PopupValueCellTree<DtObject, Collection<DtObject>, MetaClassMultiSelectionModelSameClassOnly> cellTree = treeFactory
		        .create(treeViewModel);

		// The property gets an empty caption. Templates and the formatter are attached before
		// addProperty and bindProperty see it.
		property = new PropertyBase<Collection<DtObject>, PopupValueCellTree<DtObject, Collection<DtObject>, MetaClassMultiSelectionModelSameClassOnly>>(
		        "", cellTree);
		// The following line goes through the raw PropertyBase type so that ITitled.TITLE_JOINER
		// can be set as the value formatter despite the property's nested generic type. The joiner
		// renders the selected collection as text.
		property.setTemplates(templates);
		((PropertyBase) property).setValueFormatter(ITitled.TITLE_JOINER);
		// The property is added to the container only when the parameters ask for display on bind.
		// bindProperty runs in either case.
		if (propertyParams.isDisplayedOnBind())
		{
			addProperty();
		}
		bindProperty();

		PropertyDelegateBind<Collection<DtObject>, PropertyBase<Collection<DtObject>, PopupValueCellTree<DtObject, Collection<DtObject>, MetaClassMultiSelectionModelSameClassOnly>>> bindDelegate = propertyDelegates
		        .getBindDelegate();
		// When there is no bind delegate, the controller finishes binding itself by reporting
		// success with null. When a delegate exists, it receives the context, the property and the
		// callback, and completes the bind.
		if (bindDelegate != null)
		{
			bindDelegate.bindProperty(context, property, callback);
		}
		else
		{
			callback.onSuccess(null);
		}
	}
}
