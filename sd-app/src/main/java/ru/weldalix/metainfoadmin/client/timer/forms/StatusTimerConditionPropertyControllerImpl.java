/*
 * Builds and binds the property that selects the states which start a status-based timer. On bind
 * it makes a popup tree of metaclasses and their states and roots it at the chosen target type, or
 * at AbstractBO when none is chosen. The tree skips system classes and filters states with
 * StatesPredicate. The tree is wrapped in a property that shows the selection as joined titles,
 * and any stored value is loaded into it. The bind then ends through the bind delegate, or
 * directly when there is none.
 */
package ru.weldalix.metainfoadmin.client.timer.forms;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;

import java.util.Collection;

import ru.weldalix.core.client.common.CommonHtmlTemplates;
import ru.weldalix.core.client.tree.selection.StateFilteredHierarchyMultiSelectionModel;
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
import ru.weldalix.metainfo.shared.elements.MetaClassLite;
import ru.weldalix.metainfo.shared.filters.MetaClassFilters;
import ru.weldalix.metainfoadmin.client.timer.StatesPredicate;
import ru.weldalix.metainfoadmin.client.tree.dto.StateDtoMetaClassTreeContext;
import ru.weldalix.metainfoadmin.client.tree.dto.helper.DtoMetaClassesTreeFactory;

/**
 * Value type is a collection of state DTOs picked in a multi-selection tree; the property field is
 * assigned in doBind, not in the constructor.
 */
public class StatusTimerConditionPropertyControllerImpl extends PropertyControllerImpl<Collection<DtObject>, PropertyBase<Collection<DtObject>, PopupValueCellTree<DtObject, Collection<DtObject>, StateFilteredHierarchyMultiSelectionModel>>>
{
    /**
     * Creates the popup widget around the tree view model built in doBind.
     */
    @Inject
    ValueCellTreeGinjector.PopupValueCellTreeFactory<DtObject, Collection<DtObject>, StateFilteredHierarchyMultiSelectionModel>treeFactory;
    /**
     * Turns the state tree context into the view model that the popup tree displays.
     */
    @Inject
    DtoMetaClassesTreeFactory<StateFilteredHierarchyMultiSelectionModel, StateDtoMetaClassTreeContext> treeModelHelper;
    @Inject
    CommonHtmlTemplates templates;

    /**
     * Конструктор
     * @param code - код св-ва в контейнере.
     * @param context - контекст/контейнер.
     * @param propertyParams - параметры построения.
     * @param propertyDelegates - связанные делегаты.
     */
    @Inject
    public StatusTimerConditionPropertyControllerImpl(//
            @Assisted String code, //
            @Assisted PropertyContainerContext context, //
            @Assisted PropertyParametersDescriptor propertyParams, //
            @Assisted PropertyDelegateDescriptor<Collection<DtObject>, PropertyBase<Collection<DtObject>, PopupValueCellTree<DtObject, Collection<DtObject>, StateFilteredHierarchyMultiSelectionModel>>> propertyDelegates)
    {
        super(code, context, propertyParams, propertyDelegates);
    }

    @Override
    protected void doBind(final AsyncCallback<Void> callback)
    {
        // The context value is cast to MetaClassLite; when it is null the tree root falls back to
        // the AbstractBO FQN.
        MetaClassLite metaClass = (MetaClassLite) context.getContextValues().getProperty("targetTypesRootClassFqn");
        StateDtoMetaClassTreeContext treeContext = new StateDtoMetaClassTreeContext(metaClass != null ? metaClass.getFqn() : Constants.AbstractBO.FQN,
        		MetaClassFilters.isNotSystem(),
        		new StatesPredicate()
        		);
        // The tree context is wrapped in a Container before it is passed to the helper that
        // creates the view model.
        ITreeViewModel<DtObject, StateFilteredHierarchyMultiSelectionModel> treeViewModel = treeModelHelper.createMetaClassTreeViewModel(Container.create(treeContext));
        PopupValueCellTree<DtObject,Collection<DtObject>,StateFilteredHierarchyMultiSelectionModel> cellTree = treeFactory.create(treeViewModel);

        // The caption is empty; the property consists only of the popup tree.
        property = new PropertyBase<Collection<DtObject>, PopupValueCellTree<DtObject,Collection<DtObject>,StateFilteredHierarchyMultiSelectionModel>>("",cellTree);

        property.setTemplates(templates);
        // A selection of, say, two states is shown as their titles joined into one line.
        property.setValueFormatter(ITitled.TITLE_JOINER);
        // The property is placed into the container only when the parameters ask for it at bind
        // time.
        if (propertyParams.isDisplayedOnBind())
        {
            addProperty();
        }

        // Binding comes before the value is set, so the stored value is loaded into an already
        // bound property.
        bindProperty();
        
        // With no stored value under this code, the tree starts with nothing selected.
        if(context.getPropertyValues().hasProperty(code))
        {
            property.setValue(context.getPropertyValues().getProperty(code));
        }

        // The callback is completed exactly once on each path: either by the delegate or by
        // onSuccess(null).
        PropertyDelegateBind<Collection<DtObject>, PropertyBase<Collection<DtObject>, PopupValueCellTree<DtObject,Collection<DtObject>,StateFilteredHierarchyMultiSelectionModel>>> bindDelegate = propertyDelegates.getBindDelegate();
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
