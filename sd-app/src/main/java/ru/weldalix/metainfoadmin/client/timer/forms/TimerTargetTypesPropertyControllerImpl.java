/*
 * Builds the form property for choosing a timer's target type: a popup tree of non-system
 * metaclasses rooted at the abstract business-object class. doBind builds and configures the tree
 * model, wraps the tree in a PropertyBase that shows selected values as joined titles, optionally
 * adds it to the display and binds it, then passes control to the bind delegate. Injected fields
 * must be set before doBind runs, and the callback is completed by the delegate or directly here.
 */
package ru.weldalix.metainfoadmin.client.timer.forms;

import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableSet;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.inject.assistedinject.Assisted;

import java.util.Collection;
import java.util.Set;

import javax.inject.Inject;

import ru.weldalix.core.client.common.CommonHtmlTemplates;
import ru.weldalix.core.client.tree.selection.HierarchySelectionModel;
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
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.filters.MetaClassFilters;
import ru.weldalix.metainfoadmin.client.tree.dto.DtoMetaClassTreeContext;
import ru.weldalix.metainfoadmin.client.tree.dto.helper.DtoMetaClassesTreeFactory;

/**
 * Контроллер для свойства выбора типов объектов таймера
 *
 */
public class TimerTargetTypesPropertyControllerImpl
        extends PropertyControllerImpl<Collection<DtObject>, PropertyBase<Collection<DtObject>, PopupValueCellTree<DtObject, Collection<DtObject>, HierarchySelectionModel<DtObject>>>>
{
    /**
     * Produces the metaclass tree view model, including its HierarchySelectionModel, from a tree
     * context.
     */
    @Inject
    DtoMetaClassesTreeFactory<HierarchySelectionModel<DtObject>, DtoMetaClassTreeContext> treeModelHelper;

    @Inject
    ValueCellTreeGinjector.PopupValueCellTreeFactory<DtObject, Collection<DtObject>, HierarchySelectionModel<DtObject>> treeFactory;
    @Inject
    CommonHtmlTemplates templates;

    /**
     * Selection filter: nodes whose metainfo FQN is one of the two abstract root classes report
     * false, so they appear in the tree but cannot be picked; every other node passes.
     */
    Predicate<DtObject> enabledFilter = new Predicate<DtObject>()
    {
        // Built once per controller instance when the anonymous filter is created.
        Set<ClassFqn> disabled = ImmutableSet.of(Constants.AbstractBO.FQN, Constants.AbstractUserEntity.FQN);

        @Override
        public boolean apply(DtObject input)
        {
            ClassFqn fqn = input.getMetainfo();
            // ImmutableSet.contains returns false for null, so a node with no metainfo FQN stays
            // enabled.
            return !disabled.contains(fqn);
        }
    };

    @Inject
    public TimerTargetTypesPropertyControllerImpl(@Assisted String code, @Assisted PropertyContainerContext context,
                                                  @Assisted PropertyParametersDescriptor propertyParams,
                                                  @Assisted PropertyDelegateDescriptor<Collection<DtObject>, PropertyBase<Collection<DtObject>, PopupValueCellTree<DtObject, Collection<DtObject>, HierarchySelectionModel<DtObject>>>> propertyDelegates)
    {
        super(code, context, propertyParams, propertyDelegates);
    }

    @Override
    protected void doBind(AsyncCallback<Void> callback)
    {
        // The tree root is AbstractBO, and MetaClassFilters.isNotSystem() keeps system metaclasses
        // out of the model.
        ITreeViewModel<DtObject, HierarchySelectionModel<DtObject>> treeModel = treeModelHelper
                .createMetaClassTreeViewModel(Container.create(new DtoMetaClassTreeContext(Constants.AbstractBO.FQN,
                        MetaClassFilters.isNotSystem())));
        // TimerTargetTypesVCHDelegate derives the root class from only the first element of the
        // value. Single selection keeps the collection consistent with that.
        treeModel.getSelectionModel().setSelectMulti(false);
        treeModel.getSelectionModel().setEnabledFilter(enabledFilter);
        PopupValueCellTree<DtObject, Collection<DtObject>, HierarchySelectionModel<DtObject>> tree = treeFactory
                .create(treeModel);
        // Must be assigned before addProperty and bindProperty, which act on the property field.
        property = new PropertyBase<Collection<DtObject>, PopupValueCellTree<DtObject, Collection<DtObject>, HierarchySelectionModel<DtObject>>>(
                propertyParams.getCaption(), tree);
        property.setTemplates(templates);
        ((PropertyBase)property).setValueFormatter(ITitled.TITLE_JOINER);
        // The property is added to the display only when requested, but it is bound either way.
        if (propertyParams.isDisplayedOnBind()) {
            addProperty();
        }
        bindProperty();

        PropertyDelegateBind<Collection<DtObject>, PropertyBase<Collection<DtObject>, PopupValueCellTree<DtObject, Collection<DtObject>, HierarchySelectionModel<DtObject>>>> bindDelegate = propertyDelegates
                .getBindDelegate();
        // Without a bind delegate the bind finishes at once with a null result. Otherwise the
        // delegate owns the callback.
        if (bindDelegate != null) {
            bindDelegate.bindProperty(context, property, callback);
        } else {
            callback.onSuccess(null);
        }
    }
}
