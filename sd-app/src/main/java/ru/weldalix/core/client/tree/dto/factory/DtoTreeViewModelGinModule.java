/*
 * Configures the GIN bindings of the tree view model for one tree-type marker. The module is built
 * with create and adjusted through chained setters, and configure reads the resulting fields, so
 * setters must be called before the module is installed. It always binds two keys, one for the
 * single-selection model and one for the multi-selection model, each keyed by the view-model
 * interface combined with the tree type and the selection-model type. Both keys go either to
 * DtoTreeViewModelImpl or to a custom view-model class.
 */
package ru.weldalix.core.client.tree.dto.factory;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.inject.TypeLiteral;

import java.lang.reflect.Type;

import javax.annotation.Nullable;

import ru.weldalix.core.client.inject.Gin;
import ru.weldalix.core.client.tree.dto.DtoTreeGinModule.DtoTree;
import ru.weldalix.core.client.tree.dto.view.DtoTreeViewModelImpl;
import ru.weldalix.core.client.tree.dto.view.IDtoTreeViewModel;
import ru.weldalix.core.client.tree.selection.FilteredMultiSelectionModel;
import ru.weldalix.core.client.tree.selection.FilteredSingleSelectionModel;
import ru.weldalix.core.shared.dto.DtObject;

/**
 * Конфигуратор DtoTreeViewModel.
 */
public class DtoTreeViewModelGinModule<T extends DtoTree>
        extends
            AbstractGinModule
{
    /**
     * Создание модуля GIN для конфигурации дерева с типом
     * 
     * @param treeType Тип
     */
    public static <T extends DtoTree> DtoTreeViewModelGinModule<T> create(Class<T> treeType)
    {
        // The constructor is private, so this is the only way in; it captures the tree-type class
        // for later key building.
        return new DtoTreeViewModelGinModule<T>(treeType);
    }

    /** Тип дерева */
    private final Type treeType;
    /** Привязка {@link IDtoTreeViewModel} */
    @Nullable
    private Class<? extends IDtoTreeViewModel> treeViewModel = null;
    /** Привязка {@link FilteredSingleSelectionModel} */
    private TypeLiteral<? extends FilteredSingleSelectionModel<DtObject>> singleSelModel
            = new TypeLiteral<FilteredSingleSelectionModel<DtObject>>(){};
    /** Привязка {@link FilteredMultiSelectionModel} */
    private TypeLiteral<? extends FilteredMultiSelectionModel<DtObject>> multiSelModel
            = new TypeLiteral<FilteredMultiSelectionModel<DtObject>>(){};

    /**
     * Конструктор
     */
    private DtoTreeViewModelGinModule(Class<T> treeType)
    {
        // The class is converted once with Gin.type and kept as a Type for the typeLiteral calls
        // in configure.
        this.treeType = Gin.type(treeType);
    }

    /**
     * Задать {@link FilteredMultiSelectionModel}
     */
    public DtoTreeViewModelGinModule<T> setMultiSelModel(
            TypeLiteral<? extends FilteredMultiSelectionModel<DtObject>> multiSelModel)
    {
        // Returns this so that calls can be chained onto create inside install, as
        // DtoTreeImplGinModule does with FastSelectionDtObjectModel.
        this.multiSelModel = multiSelModel;
        return this;
    }

    /**
     * Задать {@link FilteredSingleSelectionModel}
     */
    public DtoTreeViewModelGinModule<T> setSingleSelModel(
            TypeLiteral<? extends FilteredSingleSelectionModel<DtObject>> singleSelModel)
    {
        this.singleSelModel = singleSelModel;
        return this;
    }

    /**
     * Задать {@link IDtoTreeViewModel}
     */
    public DtoTreeViewModelGinModule<T> setTreeViewModel(@Nullable Class<? extends IDtoTreeViewModel> treeViewModel)
    {
        // Passing null restores the default branch in configure, which binds to
        // DtoTreeViewModelImpl.
        this.treeViewModel = treeViewModel;
        return this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @SuppressWarnings("unchecked")
    protected void configure()
    {
        // No custom view model: both keys go to DtoTreeViewModelImpl with the same tree and
        // selection-model type arguments as the key.
        if (null == treeViewModel)
        {
            // For example, create(BoTree.class) binds IDtoTreeViewModel of BoTree and
            // FilteredSingleSelectionModel<DtObject> to DtoTreeViewModelImpl of the same two type
            // arguments.
            bind(Gin.typeLiteral(IDtoTreeViewModel.class, treeType, singleSelModel.getType())).to(
                    Gin.typeLiteral(DtoTreeViewModelImpl.class, treeType, singleSelModel.getType()));
            bind(Gin.typeLiteral(IDtoTreeViewModel.class, treeType, multiSelModel.getType())).to(
                    Gin.typeLiteral(DtoTreeViewModelImpl.class, treeType, multiSelModel.getType()));
        }
        else
        {
            // A custom class gets only the selection-model type as its argument, not the tree
            // type. For example, MetaClass with MetaClassTreeViewModelImpl binds the single key to
            // MetaClassTreeViewModelImpl<FilteredSingleSelectionModel<DtObject>>. The
            // raw-to-generic cast is unchecked, hence the warning suppression.
            bind(Gin.typeLiteral(IDtoTreeViewModel.class, treeType, singleSelModel.getType())).to(
                    Gin.typeLiteral((Class<IDtoTreeViewModel<T, FilteredSingleSelectionModel<DtObject>>>)treeViewModel,
                            singleSelModel.getType()));
            // The multi key uses the same custom class, parameterized by the multi-selection type
            // instead.
            bind(Gin.typeLiteral(IDtoTreeViewModel.class, treeType, multiSelModel.getType())).to(
                    Gin.typeLiteral((Class<IDtoTreeViewModel<T, FilteredMultiSelectionModel<DtObject>>>)treeViewModel,
                            multiSelModel.getType()));
        }
    }
}
