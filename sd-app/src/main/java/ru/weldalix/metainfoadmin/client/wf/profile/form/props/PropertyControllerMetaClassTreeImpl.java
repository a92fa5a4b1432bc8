/*
 * Property controller whose editor is a popup tree of metaclasses with single selection. On bind
 * it reads the "folder" metaclass from the context values. It then builds a tree model rooted at
 * the abstract business-object class and filtered to active metaclasses. The tree goes into a
 * popup cell tree, and the property wraps that tree, showing the selected object by its title.
 * Finally it adds the property to the container if asked to, binds it, and hands completion to the
 * bind delegate when one exists.
 */
package ru.weldalix.metainfoadmin.client.wf.profile.form.props;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.view.client.SingleSelectionModel;
import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;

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
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.filters.MetaClassFilters;
import ru.weldalix.metainfoadmin.client.tree.dto.DtoMetaClassSameClassOnlyTreeContext;
import ru.weldalix.metainfoadmin.client.tree.dto.helper.DtoMetaClassesTreeFactory;

public class PropertyControllerMetaClassTreeImpl extends
        PropertyControllerImpl<DtObject, PropertyBase<DtObject, PopupValueCellTree<DtObject, DtObject, SingleSelectionModel<DtObject>>>>
{
    @Inject
    ValueCellTreeGinjector.PopupValueCellTreeFactory<DtObject, DtObject, SingleSelectionModel<DtObject>> treeFactory;

    @Inject
    DtoMetaClassesTreeFactory<SingleSelectionModel<DtObject>, DtoMetaClassSameClassOnlyTreeContext> treeModelHelper;

    @Inject
    CommonHtmlTemplates templates;
    
    /**
     * Assisted constructor: all four arguments come from the factory call, and only the annotated
     * fields are injected by Gin.
     */
    @Inject
    public PropertyControllerMetaClassTreeImpl(
            @Assisted String code, 
            @Assisted PropertyContainerContext context, 
            @Assisted PropertyParametersDescriptor propertyParams,
            @Assisted PropertyDelegateDescriptor<DtObject, PropertyBase<DtObject, PopupValueCellTree<DtObject, DtObject, SingleSelectionModel<DtObject>>>> 
                propertyDelegates)
    {
        super(code, context, propertyParams, propertyDelegates);
    }
    
    @Override
    protected void doBind(AsyncCallback<Void> callback)
    {
        // выбор из класса и всех его потомков
        ClassFqn folder = context.getContextValues().getProperty("folder");
        // A metaclass appears only if it is active and it either is of the folder's class or
        // equals the root. The equal branch lets the root class itself pass even when it is not of
        // the folder's class.
        final ITreeViewModel<DtObject, SingleSelectionModel<DtObject>> treeViewModel = treeModelHelper.createMetaClassTreeViewModel(
                Container.create(new DtoMetaClassSameClassOnlyTreeContext(
                        Constants.AbstractBO.FQN, 
                        MetaClassFilters.and(
                                MetaClassFilters.isActive(),
                                MetaClassFilters.or(
                                        MetaClassFilters.isSomeClass(folder),
                                        MetaClassFilters.equal(Constants.AbstractBO.FQN))))));

        final PopupValueCellTree<DtObject, DtObject, SingleSelectionModel<DtObject>> cellTree = treeFactory
                .create(treeViewModel);

        // The property is created with an empty caption, and the popup tree serves as its value
        // widget.
        property = new PropertyBase<DtObject, PopupValueCellTree<DtObject, DtObject, SingleSelectionModel<DtObject>>>(
                "", cellTree);
        property.setTemplates(templates);
        property.setValueFormatter(ITitled.TITLE_EXTRACTOR);
        // When isDisplayedOnBind is false, the property is bound but not added to the container
        // here.
        if (propertyParams.isDisplayedOnBind())
        {
            addProperty();
        }
        // Binding runs whether or not the property was added above.
        bindProperty();

        final PropertyDelegateBind<DtObject, PropertyBase<DtObject, PopupValueCellTree<DtObject, DtObject, SingleSelectionModel<DtObject>>>> bindDelegate = 
                propertyDelegates.getBindDelegate();
        // The callback is answered once on either path. With a delegate present, completion is
        // left to the delegate, which receives the same callback.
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
