/*
 * Builds the Gin bindings for one parameterization of the value tree: node type O, value type T,
 * selection model M, and the folder and removed marker types F and R. The constructor turns the
 * class and type-literal arguments into reflective types. configure uses those types to build
 * parameterized type literals for three assisted-inject factories: one for ValueCellTree itself,
 * one for the popup tree type, and one for content cells. The popup tree and cell implementations
 * come from the fluent setters, so these must be called before configure runs. Subclasses add the
 * default cell factory binding through the abstract hook.
 */
package ru.weldalix.core.client.widgets.tree;

import com.google.gwt.cell.client.Cell;
import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.gwt.view.client.SelectionModel;
import com.google.inject.TypeLiteral;

import java.lang.reflect.Type;

import ru.weldalix.core.client.inject.Gin;
import ru.weldalix.core.client.tree.cell.ContentTreeCellFactory;
import ru.weldalix.core.client.tree.dto.DtoTreeGinModule;
import ru.weldalix.core.client.widgets.tree.cell.WidgetTreeCellGinModule;

/**
 * Параметризованная фабрика.
 * для создания ValueCellTree.
 * 
 * @param <O>
 *            - тип узлов дерева
 * @param <T>
 *            - тип значения виджета получаемый из дерева.
 * @param <M>
 *            - тип модели данных дерева.
 */
@SuppressWarnings("rawtypes")
public abstract class ValueCellTreeBaseGinModule<O, T, M extends SelectionModel<O>, F extends DtoTreeGinModule.Folders, R extends WidgetTreeCellGinModule.HasRemoved> extends AbstractGinModule
{
    /**
     * Тип узлов в дереве
     */
    protected final Class<O> treeNodeType;
    
    /**
     * Тип значения виджета
     */
    protected final TypeLiteral<T> treeValueType;
    
    /**
     * Тип модели дерева
     */
    protected final TypeLiteral<M> selModel;
    
    /**
     * Тип для корзины и архива
     */
    protected final Class<F> folders;
    
    /**
     * Класс удаления элементов
     */
    protected final Class<R> removed;
    
    /**
     * Тип узлов в дереве
     */
    protected final Type treeNodeTypeType;
    
    /**
     * Тип значения виджета
     */
    protected final Type treeValueTypeType;
    
    /**
     * Тип модели дерева
     */
    protected final Type selModelType;
    
    /**
     * Тип для корзины и архива
     */
    protected final Type foldersType;
    
    /**
     * Класс удаления элементов
     */
    protected final Type removedType;
    
    /**
     * Тип расширенного дерева
     */
    private TypeLiteral<? extends PopupValueCellTree<O, T, M>> popupValueCellTree;

    /**
     * Тип ячейки
     */
    private TypeLiteral<? extends Cell<O>> cell;
    
    /**
     * Protected, so only subclasses such as the multi-selection module create instances.
     */
    protected ValueCellTreeBaseGinModule(Class<O> treeNodeType, TypeLiteral<T> treeValueType, TypeLiteral<M> selModel, Class<F> folders, Class<R> removed)
    {
        this.treeNodeType = treeNodeType;
        this.treeValueType = treeValueType;
        this.selModel = selModel;
        this.folders = folders;
        this.removed = removed;
        // Classes pass through Gin.type and literals through getType. This gives the Type form
        // that Gin.typeLiteral needs for its type arguments.
        this.treeNodeTypeType = Gin.type(treeNodeType);
        this.treeValueTypeType = treeValueType.getType();
        this.selModelType = selModel.getType();
        this.foldersType = Gin.type(folders);
        this.removedType = Gin.type(removed);
    }
    
    /**
     * Returns this for chaining. The stored value is read only when configure runs.
     */
    public ValueCellTreeBaseGinModule<O, T, M, F, R> setPopupValueCellTree(TypeLiteral<? extends PopupValueCellTree<O, T, M>> popupValueCellTree)
    {
        this.popupValueCellTree = popupValueCellTree;
        return this;
    }

    public ValueCellTreeBaseGinModule<O, T, M, F, R> setValueCell(TypeLiteral<? extends Cell<O>> cell)
    {
        this.cell = cell;
        return this;
    }
    
    /**
     * Конфигурация.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void configure()
    {
        // ValueCellTree<O,T,M> is bound to itself, so ValueCellTreeFactory<O,T,M> builds the
        // widget with the model and the resources as assisted arguments.
        install(new GinFactoryModuleBuilder()
                .implement(
                        Gin.<ValueCellTree>typeLiteral(ValueCellTree.class, treeNodeTypeType, treeValueTypeType, selModelType),
                        Gin.<ValueCellTree>typeLiteral(ValueCellTree.class, treeNodeTypeType, treeValueTypeType, selModelType))
                .build(Gin.<ValueCellTreeGinjector.ValueCellTreeFactory<O, T, M>> typeLiteralWithOwner(ValueCellTreeGinjector.class,
                                ValueCellTreeGinjector.ValueCellTreeFactory.class, treeNodeTypeType, treeValueTypeType, selModelType)));
        // The popup factory returns the subtype set through setPopupValueCellTree.
        install(new GinFactoryModuleBuilder()
                .implement(
                        Gin.<PopupValueCellTree>typeLiteral(PopupValueCellTree.class, treeNodeTypeType, treeValueTypeType, selModelType),
                        popupValueCellTree)
                .build(Gin.<ValueCellTreeGinjector.PopupValueCellTreeFactory<O, T, M>> typeLiteralWithOwner(ValueCellTreeGinjector.class,
                                ValueCellTreeGinjector.PopupValueCellTreeFactory.class, treeNodeTypeType, treeValueTypeType, selModelType)));
        // ContentTreeCellFactory is keyed by O, M, F and R, and its Cell<O> product is the type
        // given to setValueCell.
        install(new GinFactoryModuleBuilder()
                .implement(
                        Gin.<Cell>typeLiteral(Cell.class, treeNodeTypeType),
                        cell)
                .build(Gin.typeLiteral(ContentTreeCellFactory.class, treeNodeTypeType, selModelType, foldersType, removedType)));
        // Runs after the three factories are installed.
        configureValueTreeDefaultCellFactory();
    }

    /**
     * Декорированная фабрика ячеек для дерева.
     */
    @SuppressWarnings("rawtypes")
    protected abstract void configureValueTreeDefaultCellFactory();
}
