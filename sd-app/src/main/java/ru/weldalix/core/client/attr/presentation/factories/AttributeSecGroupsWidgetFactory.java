/*
 * Creates the editing widget for an attribute holding a collection of security groups: a
 * multi-select cell list fed by an asynchronous groups data provider, with one selection model
 * shared by the list and its cell.
 */
package ru.weldalix.core.client.attr.presentation.factories;

import com.google.gwt.cell.client.Cell;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.view.client.MultiSelectionModel;
import com.google.gwt.view.client.SetSelectionModel;
import com.google.inject.Inject;
import com.google.inject.Provider;

import java.util.Collection;

import ru.weldalix.core.client.attr.presentation.AttributePrsGinModule;
import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.attr.presentation.factories.edit.AttributeWidgetFactoryEditImpl;
import ru.weldalix.core.client.common.HasSelectionModel;
import ru.weldalix.core.client.common.SecGroupsAsyncDataProvider;
import ru.weldalix.core.client.widgets.HasValueOrThrow;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.client.widgets.WidgetStyleUpdater;
import ru.weldalix.core.client.widgets.clselect.MultiSelectCellList;
import ru.weldalix.core.client.widgets.clselect.cell.MultiSelectCell;
import ru.weldalix.metainfo.shared.elements.sec.Group;

public class AttributeSecGroupsWidgetFactory
        extends AttributeWidgetFactoryEditImpl<Collection<Group>, AttributePrsGinModule.SecGroupsEdit>
{
	@Inject Provider<MultiSelectCellList<Group>> listProvider;
	
	@Inject Provider<SecGroupsAsyncDataProvider> dataProviderProvider;
	
	@Inject Provider<MultiSelectCell<Group>> multiSelectCellProvider;
	
	@Inject WidgetResources resources;
	
	@Inject WidgetStyleUpdater styleUpdater;
	
	@Override
	public HasValueOrThrow<Collection<Group>> create(PresentationContext context)
	{
        MultiSelectCellList<Group> multiselectList = listProvider.get();
        SecGroupsAsyncDataProvider dataProvider = dataProviderProvider.get();
        
        // A new selection model is created on each call, so widgets built here never share
        // selection state with each other.
        SetSelectionModel<Group> selectionModel = new MultiSelectionModel<>();
        Cell<Group> cell = multiSelectCellProvider.get();
        // Only cells implementing HasSelectionModel get the model; it is set before init so the
        // cell and the list track the same selected groups.
        if (cell instanceof HasSelectionModel)
        {
            ((HasSelectionModel<Group>) cell).setSelectionModel(selectionModel);
        }
        multiselectList.init(cell, selectionModel, dataProvider);
        multiselectList.setStyleName(resources.form().formSelectSelected());
        // Focus, blur and validation styling use the same key and are attached after the base
        // style name is set.
        styleUpdater.setFocusAndBlurHandlers("simple", multiselectList);
        styleUpdater.setValidationHandler("simple", multiselectList);
        return multiselectList;
	}
	
	@Override
    public void create(PresentationContext context, AsyncCallback<HasValueOrThrow<Collection<Group>>> callback)
	{
		// The widget is built synchronously; an exception thrown by create propagates to the
		// caller instead of reaching onFailure.
		callback.onSuccess(create(context));
	}

}
