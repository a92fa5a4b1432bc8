/*
 * Provides the agreement/service choice as a popup tree. The inherited init stores the context and
 * then calls initWidget, which has the injected tree factory build a tree for that context and
 * wraps it in a property. The tree-widget and data-source accessors reach back through that
 * property, so they are usable only after init. Values come from the separate-item mapping of the
 * parent class.
 */
package ru.weldalix.core.client.content.sccase.agrserv.property;

import javax.inject.Inject;

import ru.weldalix.core.client.content.sccase.agrserv.context.AgreementServiceContext;
import ru.weldalix.core.client.content.sccase.agrserv.item.IAgreementService;
import ru.weldalix.core.client.content.sccase.agrserv.property.tree.AgreementServiceSingleSelectionModel;
import ru.weldalix.core.client.content.sccase.agrserv.property.tree.AgreementServiceTreeDataSource;
import ru.weldalix.core.client.content.sccase.agrserv.property.tree.AgreementServiceTreeGinModule;
import ru.weldalix.core.client.tree.view.TreeFactory;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.properties.PropertyBase;
import ru.weldalix.core.client.widgets.tree.PopupValueCellTree;

/**
 * Провайдер свойства выбора договора/услуги в виде дерева.
 */
public class AgreementServicePropertyFoldersTreeProvider extends AgreementServiceSeparatePropertyProvider<HasProperties.Property<IAgreementService>>
        implements AgreementServicePropertyProvider
{
    /**
     * Builds the tree from the context set in init.
     */
    @Inject
    private TreeFactory<IAgreementService, AgreementServiceTreeGinModule.AgreementServiceTree, AgreementServiceContext> treeFactory;

    /**
     * Возвращает источник данных дерева.
     */
    protected AgreementServiceTreeDataSource getDataSource()
    {
        // Casts the tree model's data source, so the factory must supply an
        // AgreementServiceTreeDataSource.
        return ((AgreementServiceTreeDataSource) getTreeWidget().getTreeModel().getDataSource());
    }

    /** 
     * Возвращает виджет дерева свойства.
     */
    @SuppressWarnings("unchecked")
    protected PopupValueCellTree<IAgreementService, IAgreementService, AgreementServiceSingleSelectionModel> getTreeWidget()
    {
        // The value widget is the tree built in initWidget; before init the property is still
        // null.
        return (PopupValueCellTree) property.getValueWidget();
    }

    /** Создаёт дерево через фабрику и оборачивает его в свойство. */
    @SuppressWarnings("unchecked")
    @Override
    protected void initWidget()
    {
        // The factory's tree is cast raw to the popup tree type this provider works with.
        final PopupValueCellTree<IAgreementService, IAgreementService, AgreementServiceSingleSelectionModel> tree = (PopupValueCellTree) treeFactory
                .createTree(context);
        property = new PropertyBase<>(tree);
    }
}
