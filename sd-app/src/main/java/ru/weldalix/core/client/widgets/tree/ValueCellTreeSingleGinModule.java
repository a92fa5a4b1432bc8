/*
 * Supplies the Gin module variant for single-selection value trees. A static factory builds it
 * from the node, value, selection-model, folders and removed types. It overrides the base module's
 * hook so that the default cell factory for that exact type combination resolves to the
 * single-selection implementation.
 */
package ru.weldalix.core.client.widgets.tree;

import com.google.gwt.view.client.SingleSelectionModel;
import com.google.inject.TypeLiteral;

import ru.weldalix.core.client.inject.Gin;
import ru.weldalix.core.client.tree.dto.DtoTreeGinModule;
import ru.weldalix.core.client.widgets.tree.cell.ValueTreeDefaultCellFactory;
import ru.weldalix.core.client.widgets.tree.cell.ValueTreeDefaultCellFactorySingleImpl;
import ru.weldalix.core.client.widgets.tree.cell.WidgetTreeCellGinModule;

public class ValueCellTreeSingleGinModule<O, T, M extends SingleSelectionModel<O>,
        F extends DtoTreeGinModule.Folders, R extends WidgetTreeCellGinModule.HasRemoved>
        extends ValueCellTreeBaseGinModule<O, T, M, F, R>
{

    /**
     * Returns the base module type, so callers can chain base setters such as
     * setPopupValueCellTree and setValueCell before installing the module.
     */
    public static <O, T, M extends SingleSelectionModel<O>, F extends DtoTreeGinModule.Folders, R extends WidgetTreeCellGinModule.HasRemoved>
            ValueCellTreeBaseGinModule<O, T, M, F, R>
            create(Class<O> treeNodeType, TypeLiteral<T> treeValueType, TypeLiteral<M> selModel,
            Class<F> folders, Class<R> removed)
    {
        return new ValueCellTreeSingleGinModule<O, T, M, F, R>(treeNodeType, treeValueType, selModel, folders, removed);
    }

    /**
     * Private, so create is the only way to obtain an instance.
     */
    private ValueCellTreeSingleGinModule(Class<O> treeNodeType, TypeLiteral<T> treeValueType, TypeLiteral<M> selModel,
            Class<F> folders, Class<R> removed)
    {
        super(treeNodeType, treeValueType, selModel, folders, removed);
    }

    @Override
    protected void configureValueTreeDefaultCellFactory()
    {
        // Key and target share the same four type arguments, so each installed module binds only
        // its own combination.
        bind(Gin.typeLiteral(ValueTreeDefaultCellFactory.class, treeNodeTypeType, selModelType, foldersType,
                removedType))
                .to(Gin.typeLiteral(ValueTreeDefaultCellFactorySingleImpl.class, treeNodeTypeType, selModelType,
                        foldersType, removedType));
    }

}
