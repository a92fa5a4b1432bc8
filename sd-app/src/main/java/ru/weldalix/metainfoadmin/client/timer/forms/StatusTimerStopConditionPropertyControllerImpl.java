/*
 * Builds and binds the property that selects the states which stop a status-based timer. The tree
 * is built as in the start-state property, except that the StatesForStopPredicate filter is given
 * the container context. If nothing is stored for this code and the context holds the target
 * metaclasses, the value defaults to the closed state of each of them. All three branches finish
 * through a single helper, which hands the callback to the bind delegate or completes it directly.
 */
package ru.weldalix.metainfoadmin.client.timer.forms;

import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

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
import ru.weldalix.core.shared.timer.definition.MetaClassState;
import ru.weldalix.metainfo.client.MetainfoServiceAsync;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;
import ru.weldalix.metainfo.shared.filters.MetaClassFilters;
import ru.weldalix.metainfoadmin.client.timer.StatesForStopPredicate;
import ru.weldalix.metainfoadmin.client.tree.dto.StateDtoMetaClassTreeContext;
import ru.weldalix.metainfoadmin.client.tree.dto.helper.DtoMetaClassesTreeFactory;

/**
 * Value type matches the start-state property, so both hold collections of state DTOs with the
 * same UUID layout.
 */
public class StatusTimerStopConditionPropertyControllerImpl extends PropertyControllerImpl<Collection<DtObject>, PropertyBase<Collection<DtObject>, PopupValueCellTree<DtObject, Collection<DtObject>, StateFilteredHierarchyMultiSelectionModel>>>
{
    @Inject
    ValueCellTreeGinjector.PopupValueCellTreeFactory<DtObject, Collection<DtObject>, StateFilteredHierarchyMultiSelectionModel>treeFactory;
    @Inject
    DtoMetaClassesTreeFactory<StateFilteredHierarchyMultiSelectionModel, StateDtoMetaClassTreeContext> treeModelHelper;
    @Inject
    CommonHtmlTemplates templates;
    @Inject
    MetainfoServiceAsync metainfoUtils;
    
    /**
     * Конструктор
     * @param code - код св-ва в контейнере.
     * @param context - контекст/контейнер.
     * @param propertyParams - параметры построения.
     * @param propertyDelegates - связанные делегаты.
     */
    @Inject
    public StatusTimerStopConditionPropertyControllerImpl(//
        @Assisted String code, //
        @Assisted PropertyContainerContext context, //
        @Assisted PropertyParametersDescriptor propertyParams, //
        @Assisted PropertyDelegateDescriptor<Collection<DtObject>, PropertyBase<Collection<DtObject>,
            PopupValueCellTree<DtObject, Collection<DtObject>,
            StateFilteredHierarchyMultiSelectionModel>>> propertyDelegates)
    {
        super(code, context, propertyParams, propertyDelegates);
    }
    
    @Override
    protected void doBind(final AsyncCallback<Void> callback)
    {
        MetaClassLite metaClass = (MetaClassLite) context.getContextValues().getProperty(
            "targetTypesRootClassFqn");
        // Unlike the start-state tree, this predicate is built with the container context, so it
        // has access to the form's other values.
        StateDtoMetaClassTreeContext treeContext = new StateDtoMetaClassTreeContext(
            metaClass != null ? metaClass.getFqn() : Constants.AbstractBO.FQN,
            MetaClassFilters.isNotSystem(),
            new StatesForStopPredicate(context));
        ITreeViewModel<DtObject, StateFilteredHierarchyMultiSelectionModel> treeViewModel = treeModelHelper
            .createMetaClassTreeViewModel(Container.create(treeContext));
       PopupValueCellTree<DtObject, Collection<DtObject>, StateFilteredHierarchyMultiSelectionModel> cellTree = treeFactory
            .create(treeViewModel);
        property = new PropertyBase<Collection<DtObject>, PopupValueCellTree<DtObject, Collection<DtObject>,
            StateFilteredHierarchyMultiSelectionModel>>("", cellTree);
        property.setTemplates(templates);
        property.setValueFormatter(ITitled.TITLE_JOINER);
        // The property is added to the container only when the parameters request display at bind
        // time.
        if(propertyParams.isDisplayedOnBind()) addProperty();
        // This is the inherited no-argument bind; the overload below only finishes the callback.
        bindProperty();
        // A stored value, for example when editing or copying, takes priority over the computed
        // default.
        if(context.getPropertyValues().hasProperty(code))
        {
            property.setValue(context.getPropertyValues().getProperty(code));
            bindProperty(callback);
        }
        else if(context.getContextValues().hasProperty("targetTypesMetaClassLite"))
        {
            // The map is read by the key targetTypesMetaClassLite; only its values are used, and
            // its keys are ignored here.
            @SuppressWarnings("unchecked")
            Map<String, MetaClassLite> metaclasses = (Map<String, MetaClassLite>) context.getContextValues()
                .getProperty("targetTypesMetaClassLite");
            Collection<MetaClassLite> values = metaclasses.values();
            // Each target metaclass is mapped to its closed status. Two target types A and B give
            // two MetaClassState entries, one for the closed state of A and one for the closed
            // state of B.
            ArrayList<MetaClassState> closedStates = Lists.newArrayList(Collections2.transform(values,
                MetaClassState.TO_CLOSED_STATUS));
            // Each state is converted to a DtObject, so the default holds the same kind of items
            // the tree selects.
            ArrayList<DtObject> defValueForNewTimer = Lists.newArrayList(Collections2.transform(closedStates,
                MetaClassState.DTO_CREATOR));
            property.setValue(defValueForNewTimer);
            bindProperty(callback);
        }
        else
        {
            // With neither a stored value nor target metaclasses, the selection stays empty.
            bindProperty(callback);
        }
    }
    
    /**
     * Ends doBind: a bind delegate receives the callback and must complete it, otherwise the bind
     * is reported done at once.
     */
    private void bindProperty(final AsyncCallback<Void> callback)
    {
        PropertyDelegateBind<Collection<DtObject>, PropertyBase<Collection<DtObject>, PopupValueCellTree<DtObject,
            Collection<DtObject>, StateFilteredHierarchyMultiSelectionModel>>> bindDelegate = propertyDelegates
                .getBindDelegate();
        if(bindDelegate != null)
        {
            bindDelegate.bindProperty(context, property, callback);
        }
        else
        {
            callback.onSuccess(null);
        }
    }
}
