/*
 * Configures GIN bindings for a DtObject tree, given its tree type, folder type, selection model
 * and context type. The static single and multi methods choose the selection model and the tree
 * value type, either DtObject or a Collection of DtObject, and then call the private constructor.
 * The constructor derives the view model types for the superclass and sets the data source to
 * AsyncTreeDtObjectSource parameterized by the context. The three configure hooks then bind the
 * data source factory, the tree factory and the view model factory from these types.
 * setDtoTreeViewModelFactory must be called before configuration, because the last binding targets
 * the type it sets.
 */
package ru.weldalix.core.client.tree.dto.factory;

import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.inject.Singleton;
import com.google.inject.TypeLiteral;

import java.lang.reflect.Type;
import java.util.Collection;

import ru.weldalix.core.client.inject.Gin;
import ru.weldalix.core.client.tree.TreeFactoryGinModule;
import ru.weldalix.core.client.tree.datasource.ITreeDataSource;
import ru.weldalix.core.client.tree.dto.DtoTreeGinModule;
import ru.weldalix.core.client.tree.dto.datasource.AsyncTreeDtObjectSource;
import ru.weldalix.core.client.tree.dto.datasource.DtoTreeDataSourceFactory;
import ru.weldalix.core.client.tree.dto.view.DtoTreeViewModelContext;
import ru.weldalix.core.client.tree.dto.view.DtoTreeViewModelFactory;
import ru.weldalix.core.client.tree.dto.view.IDtoTreeViewModel;
import ru.weldalix.core.client.tree.selection.FilteredMultiSelectionModel;
import ru.weldalix.core.client.tree.selection.FilteredSelectionModel;
import ru.weldalix.core.client.tree.selection.FilteredSingleSelectionModel;
import ru.weldalix.core.shared.dto.DtObject;

/**
 * GinModule для создания фабрики, создающей CellTree.
 * 
 * @param <T>
 *            - тип дерева
 * @param <F>
 *            - тип папки
 * @param <V>
 *            - тип значения дерева
 * @param <M>
 *            - тип модели выделения
 * @param <C>
 *            - тип контекста
 */
public class DtoTreeFactoryGinModule<T extends DtoTreeGinModule.DtoTree, F extends DtoTreeGinModule.Folders, V, M extends FilteredSelectionModel<DtObject>, C extends DtoTreeFactoryContext>
        extends TreeFactoryGinModule<T, DtObject, M, DtoTreeViewModelContext<M>, IDtoTreeViewModel<T, M>, C>
{
    /**
     * Создает General-мультисвелект
     * 
     * @param treeTypeClass
     * @param foldersClass
     * @param contextClass
     */
    public static <T extends DtoTreeGinModule.DtoTree, F extends DtoTreeGinModule.Folders, C extends DtoTreeFactoryContext> DtoTreeFactoryGinModule<T, F, Collection<DtObject>, FilteredMultiSelectionModel<DtObject>, C> multi(
            Class<T> treeTypeClass, Class<F> foldersClass, Class<C> contextClass)
    {
        // Uses the plain FilteredMultiSelectionModel over DtObject as the selection model. The
        // four-argument multi accepts a subclass of it instead.
        return multi(treeTypeClass, foldersClass, contextClass, Gin.typeLiteral(FilteredMultiSelectionModel.class,
                DtObject.class));
    }

    /**
     * Создает мультисвелект
     * 
     * @param treeTypeClass
     * @param foldersClass
     * @param contextClass
     * @param selModelClass
     */
    public static <T extends DtoTreeGinModule.DtoTree, F extends DtoTreeGinModule.Folders, C extends DtoTreeFactoryContext, V extends FilteredMultiSelectionModel<DtObject>> DtoTreeFactoryGinModule<T, F, Collection<DtObject>, V, C> multi(
            Class<T> treeTypeClass, Class<F> foldersClass, Class<C> contextClass, TypeLiteral<V> selModelClass)
    {
        // Multi-select trees use a Collection of DtObject as their value type, and
        // configureTreeFactory uses that type in both the DtoTreeFactory key and its
        // implementation.
        return new DtoTreeFactoryGinModule<T, F, Collection<DtObject>, V, C>(treeTypeClass, foldersClass,
                selModelClass, contextClass, Gin.type(Collection.class, DtObject.class));
    }

    /**
     * Создает General-синглсвелект
     * 
     * @param treeTypeClass
     * @param foldersClass
     * @param contextClass
     */
    public static <T extends DtoTreeGinModule.DtoTree, F extends DtoTreeGinModule.Folders, C extends DtoTreeFactoryContext> DtoTreeFactoryGinModule<T, F, DtObject, FilteredSingleSelectionModel<DtObject>, C> single(
            Class<T> treeTypeClass, Class<F> foldersClass, Class<C> contextClass)
    {
        // Same as the general multi method, but with FilteredSingleSelectionModel over DtObject.
        return single(treeTypeClass, foldersClass, contextClass, Gin.typeLiteral(FilteredSingleSelectionModel.class,
                DtObject.class));
    }

    /**
     * Создает синглсвелект
     * 
     * @param treeTypeClass
     * @param foldersClass
     * @param contextClass
     * @param selModelClass
     */
    public static <T extends DtoTreeGinModule.DtoTree, F extends DtoTreeGinModule.Folders, C extends DtoTreeFactoryContext, V extends FilteredSingleSelectionModel<DtObject>> DtoTreeFactoryGinModule<T, F, DtObject, V, C> single(
            Class<T> treeTypeClass, Class<F> foldersClass, Class<C> contextClass, TypeLiteral<V> selModelClass)
    {
        // Single-select trees use one DtObject as their value type.
        return new DtoTreeFactoryGinModule<T, F, DtObject, V, C>(treeTypeClass, foldersClass, selModelClass,
                contextClass, Gin.type(DtObject.class));
    }

    /**
     * Интерфейс источника данных дерева
     */
    private static final TypeLiteral<ITreeDataSource<DtObject>> DATA_SOURCE_INTERFACE = new TypeLiteral<ITreeDataSource<DtObject>>() { };
    /**
     * Класс папок, в которых содержатся элементы дерева
     */
    private final Type foldersType;
    /**
     * Тип значения дерева: {@link DtObject} или коллекция {@link DtObject}
     */
    private final Type treeValueType;
    /**
     * Фабрика классов, использующихся для создания моделей отображения и выделения для дерева
     */
    private TypeLiteral<? extends DtoTreeViewModelFactory<T, F, ?, C>> treeViewModelFactory;

    /**
     * Конструктор
     * 
     * @param treeType
     *            - тип дерева
     * @param folders
     *            - тип папки
     * @param selModel
     *            - тип слектора
     * @param context
     *            - контекст
     * @param valueType
     *            - тип значения
     */
    private DtoTreeFactoryGinModule(Class<T> treeType, Class<F> folders, TypeLiteral<M> selModel, Class<C> context,
            Type valueType)
    {
        // The view model context type is built from the selection model, and the view model type
        // from both the tree type and the selection model, so each combination of tree and
        // selection model gets its own keys.
        super(treeType, DtObject.class, selModel, Gin.typeLiteral(DtoTreeViewModelContext.class, selModel.getType()),
                Gin.typeLiteral(IDtoTreeViewModel.class, Gin.type(treeType), selModel.getType()), context);
        this.foldersType = Gin.type(folders);
        // Sets the inherited data source type, which configureTreeDataSource binds as the
        // implementation behind ITreeDataSource.
        this.dataSource = Gin.typeLiteral(AsyncTreeDtObjectSource.class, Gin.type(context));
        this.treeValueType = valueType;
    }

    /**
     * Устанавливает фабрику, создающую vm дерева
     * 
     * @param treeViewModelFactory
     *            - src фабрика
     */
    public DtoTreeFactoryGinModule<T, F, V, M, C> setDtoTreeViewModelFactory(
            TypeLiteral<? extends DtoTreeViewModelFactory<T, F, ?, C>> treeViewModelFactory)
    {
        // configureTreeViewModelFactory binds DtoTreeViewModelFactory to this type, and the field
        // stays null until it is set here.
        this.treeViewModelFactory = treeViewModelFactory;
        // Returns the module so the call can be chained right after single or multi.
        return this;
    }

    /** {@inheritDoc} */
    @Override
    @SuppressWarnings({"boxing"})
    protected void configureTreeDataSource()
    {
        // Builds an assisted-inject factory keyed by tree type, folders, selection model and
        // context, which creates the dataSource type whenever an ITreeDataSource of DtObject is
        // requested. The anonymous TypeLiteral subclass keeps the generic argument in this key.
        install(new GinFactoryModuleBuilder().implement(DATA_SOURCE_INTERFACE, dataSource).build(
                Gin.typeLiteral(DtoTreeDataSourceFactory.class, treeTypeType, foldersType, selModelType,
                        treeContextType)));
    }

    /** {@inheritDoc} */
    @Override
    @SuppressWarnings({"boxing"})
    protected void configureTreeFactory()
    {
        // A single DtoTreeFactoryImpl instance serves each key. The implementation type also
        // carries the selection model, which the interface key does not include.
        bind(Gin.typeLiteral(DtoTreeFactory.class, treeValueType, treeTypeType, foldersType, treeContextType)).to(
                Gin.typeLiteral(DtoTreeFactoryImpl.class, treeValueType, treeTypeType, foldersType, selModelType,
                        treeContextType)).in(
                Singleton.class);
    }

    /** {@inheritDoc} */
    @Override
    @SuppressWarnings({"boxing"})
    protected void configureTreeViewModelFactory()
    {
        // The view model factory is a singleton per tree type, folder type, selection model and
        // context.
        bind(Gin.typeLiteral(DtoTreeViewModelFactory.class, treeTypeType, foldersType, selModelType, treeContextType)).to(
                treeViewModelFactory).in(
                Singleton.class);
    }
}
