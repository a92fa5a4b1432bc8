/*
 * Property controller that builds a popup multi-select tree of DtObjects asynchronously and wraps
 * it in a PropertyBase. doBind asks the injected tree factory for a tree built from the named
 * context. It pre-selects the objects stored under this controller's code in the container's
 * property values. It then creates the property, binds it, and applies templates, the value
 * formatter and styles, and only then reports success. The injected fields are filled after
 * construction, so they can be used in doBind but not in the constructor.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.forms.singlesettings.props;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.view.client.SelectionModel;
import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;

import java.util.Collection;

import javax.inject.Named;

import ru.weldalix.core.client.common.CommonHtmlTemplates;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.tree.dto.DtoTreeGinModule;
import ru.weldalix.core.client.tree.dto.factory.DtoTreeFactory;
import ru.weldalix.core.client.tree.dto.impl.aggregate.DtoTreeFactoryAggregateContext;
import ru.weldalix.core.client.tree.selection.FilteredMultiSelectionModel;
import ru.weldalix.core.client.widgets.HasValueOrThrow;
import ru.weldalix.core.client.widgets.properties.PropertyBase;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyControllerImpl;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyDelegateDescriptor;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyParametersDescriptor;
import ru.weldalix.core.client.widgets.tree.PopupValueCellTree;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.forms.AdvlistSettingsFormsResources;

/**
 * Реализация контроллера дерево-свойства для формы настроек списка.
 */
public class AdvlistSettingsTreePropertyControllerImpl
        extends
        PropertyControllerImpl<Collection<DtObject>, PropertyBase<Collection<DtObject>, PopupValueCellTree<DtObject, Collection<DtObject>, FilteredMultiSelectionModel<DtObject>>>>
{
    @Inject
    DtoTreeFactory<Collection<DtObject>, DtoTreeGinModule.Aggregate, DtoTreeGinModule.WithoutFolders, DtoTreeFactoryAggregateContext> treeFactory;
    /**
     * This tree configuration is looked up under the name advlistPrsTreeContext and is passed
     * unchanged to the tree factory.
     */
    @Named("advlistPrsTreeContext")
    @Inject
    protected DtoTreeFactoryAggregateContext treeContext;
    @Inject
    CommonHtmlTemplates templates;
    @Inject
    AdvlistSettingsFormsResources resources;

    /**
     * The factory's caller supplies all four arguments, and they go straight to the base class.
     * The inherited code, context and propertyParams are read later in doBind and initTree.
     */
    @Inject
    public AdvlistSettingsTreePropertyControllerImpl(
            @Assisted String code,
            @Assisted PropertyContainerContext context,
            @Assisted PropertyParametersDescriptor propertyParams,
            @Assisted PropertyDelegateDescriptor<Collection<DtObject>, PropertyBase<Collection<DtObject>, PopupValueCellTree<DtObject, Collection<DtObject>, FilteredMultiSelectionModel<DtObject>>>> propertyDelegates)
    {
        super(code, context, propertyParams, propertyDelegates);
    }

    @Override
    protected void doBind(AsyncCallback<Void> resultCallback)
    {
        // Tree creation reports through a callback. resultCallback is completed only from
        // handleSuccess, so the caller waits until the tree exists.
        treeFactory.createTree(treeContext, new BasicCallback<HasValueOrThrow<Collection<DtObject>>>()
        {
            @Override
            protected void handleSuccess(HasValueOrThrow<Collection<DtObject>> abstractTree)
            {
                // The factory result is declared as HasValueOrThrow. The cast relies on this
                // factory and context producing a PopupValueCellTree with a
                // FilteredMultiSelectionModel.
                PopupValueCellTree<DtObject, Collection<DtObject>, FilteredMultiSelectionModel<DtObject>> tree = (PopupValueCellTree<DtObject, Collection<DtObject>, FilteredMultiSelectionModel<DtObject>>)abstractTree;
                // Selection is applied before the property is created, so the tree starts with the
                // stored values already marked.
                initTree(tree);
                // The caption comes from the parameters given to the factory. The property field
                // is assigned before bindProperty is called.
                property = new PropertyBase<>(propertyParams.getCaption(), tree);
                bindProperty();
                property.setTemplates(templates);
                property.setValueFormatter(ITitled.TITLE_JOINER);
                property.getCaptionWidget().asWidget().addStyleName(resources.styles().caption());
                property.getValueWidget().asWidget().addStyleName(resources.styles().tree());
                // Success is reported only after the property is fully set up and styled.
                resultCallback.onSuccess(null);
            }
        });
    }

    /**
     * Отметить выбранными дерево-свойство
     * 
     * @param tree - дерево, которое необходимо отметить выбранными
     */
    private void initTree(
            PopupValueCellTree<DtObject, Collection<DtObject>, FilteredMultiSelectionModel<DtObject>> tree)
    {
        // Each object stored under code is marked as selected. An empty collection leaves nothing
        // selected. A null collection would throw when the loop starts.
        SelectionModel<DtObject> sm = tree.getTreeModel().getSelectionModel();
        for (DtObject obj : context.getPropertyValues().<Collection<DtObject>>getProperty(code))
        {
            sm.setSelected(obj, true);
        }
    }
}
