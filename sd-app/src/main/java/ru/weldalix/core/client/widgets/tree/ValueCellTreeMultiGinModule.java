/*
 * Multi-selection variant of the value tree module, with M restricted to MultiSelectionModel. On
 * top of the base factories it adds a checkbox has-cell factory and a content has-cell factory,
 * whose implementations come from two fluent setters. It also binds the default cell factory to
 * the multi-selection implementation. The setters must run before configure reads their fields.
 */
package ru.weldalix.core.client.widgets.tree;

import com.google.gwt.cell.client.HasCell;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.gwt.view.client.MultiSelectionModel;
import com.google.inject.TypeLiteral;

import ru.weldalix.core.client.inject.Gin;
import ru.weldalix.core.client.tree.dto.DtoTreeGinModule;
import ru.weldalix.core.client.widgets.tree.cell.ValueTreeDefaultCellFactory;
import ru.weldalix.core.client.widgets.tree.cell.ValueTreeDefaultCellFactoryMultiImpl;
import ru.weldalix.core.client.widgets.tree.cell.WidgetTreeCellGinModule;
import ru.weldalix.core.client.widgets.tree.hascell.content.ValueCellTreeContentHasCell;
import ru.weldalix.core.client.widgets.tree.hascell.content.ValueCellTreeContentHasCellFactory;
import ru.weldalix.core.shared.dto.DtObject;

public class ValueCellTreeMultiGinModule<O, T, M extends MultiSelectionModel<O>, F extends DtoTreeGinModule.Folders, R extends WidgetTreeCellGinModule.HasRemoved> extends ValueCellTreeBaseGinModule<O, T, M, F, R>
{
    /**
     * Separate from the base class's private cell field. This one holds the checkbox has-cell type
     * set by setCheckBoxCell, while setValueCell fills the base field.
     */
    private TypeLiteral<? extends HasCell<DtObject, ?>> cell;
    private TypeLiteral<? extends ValueCellTreeContentHasCell<O, M>> treeContentCell;
    
    /**
     * Static factory, so the five type parameters are inferred from the arguments; the constructor
     * is private.
     */
    public static <O, T, M extends MultiSelectionModel<O>, F extends DtoTreeGinModule.Folders, R extends WidgetTreeCellGinModule.HasRemoved> ValueCellTreeMultiGinModule<O, T, M, F, R> create(
                    Class<O> treeNodeType, TypeLiteral<T> treeValueType, TypeLiteral<M> selModel, Class<F> folders, Class<R> removed)
    { 
        return new ValueCellTreeMultiGinModule<O, T, M, F, R>(treeNodeType, treeValueType, selModel, folders, removed);
    }
            
    private ValueCellTreeMultiGinModule(Class<O> treeNodeType, TypeLiteral<T> treeValueType, TypeLiteral<M> selModel, Class<F> folders, Class<R> removed)
    {
        super(treeNodeType, treeValueType, selModel, folders, removed);
    }
    
    public ValueCellTreeMultiGinModule<O, T, M, F, R> setCheckBoxCell(TypeLiteral<? extends HasCell<DtObject, ?>> cell)
    {
        this.cell = cell;
        return this;
    }

    public ValueCellTreeMultiGinModule<O, T, M, F, R> setTreeContentCell(TypeLiteral<? extends ValueCellTreeContentHasCell<O, M>> treeContentCell)
    {
        this.treeContentCell = treeContentCell;
        return this;
    }
    
    /**
     * Runs the base configuration first, which also triggers configureValueTreeDefaultCellFactory
     * below.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void configure()
    {
        super.configure();
        
        // The product key is HasCell<DtObject, ?> whatever O is, while the factory itself is
        // parameterized by O and M.
        install(new GinFactoryModuleBuilder()
            .implement(
                new TypeLiteral<HasCell<DtObject, ?>>(){},
                cell)
            .build(Gin.<ValueCellTreeGinjector.ValueCellTreeCheckBoxHasCellFactory<O, M>> typeLiteralWithOwner(ValueCellTreeGinjector.class,
                                ValueCellTreeGinjector.ValueCellTreeCheckBoxHasCellFactory.class, treeNodeTypeType, selModelType)));
        // Content has-cell factory keyed by O, M, F and R, building the type set through
        // setTreeContentCell.
        install(new GinFactoryModuleBuilder()
            .implement(
                Gin.<ValueCellTreeContentHasCell>typeLiteral(ValueCellTreeContentHasCell.class, treeNodeTypeType, selModelType),
                treeContentCell)
            .build(Gin.typeLiteral(ValueCellTreeContentHasCellFactory.class, treeNodeTypeType, selModelType, foldersType, removedType)));
    }

    @Override
    protected void configureValueTreeDefaultCellFactory()
    {
        // Both sides share the same four type arguments, so each parameterization gets its own
        // multi-selection default cell factory.
        bind(Gin.typeLiteral(ValueTreeDefaultCellFactory.class, treeNodeTypeType, selModelType, foldersType, removedType)).to(
                        Gin.<ValueTreeDefaultCellFactory>typeLiteral(ValueTreeDefaultCellFactoryMultiImpl.class, treeNodeTypeType, selModelType, foldersType, removedType));
    }
}
