/*
 * Gin module that binds three tree pieces for one node type: a tree factory, a tree view model
 * factory, and an assisted-inject factory that creates data sources. Build it with create, then
 * call setTreeFactory, setTreeViewModelFactory and setDataSource before the module is installed.
 * configure reads those fields only when Gin processes the module. The constructor works out the
 * generic Type arguments once, and all binding keys are assembled from them. The tree factory and
 * the view model factory are singletons. Data sources come from the generated factory.
 */
package ru.weldalix.core.client.tree;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.gwt.view.client.SelectionModel;
import com.google.inject.Singleton;
import com.google.inject.TypeLiteral;

import java.lang.reflect.Type;

import ru.weldalix.core.client.inject.Gin;
import ru.weldalix.core.client.tree.datasource.ITreeDataSource;
import ru.weldalix.core.client.tree.datasource.TreeDataSourceFactory;
import ru.weldalix.core.client.tree.dto.DtoTreeGinModule;
import ru.weldalix.core.client.tree.view.ITreeViewModel;
import ru.weldalix.core.client.tree.view.TreeFactory;
import ru.weldalix.core.client.tree.view.TreeFactoryContext;
import ru.weldalix.core.client.tree.view.TreeViewModelContext;
import ru.weldalix.core.client.tree.view.TreeViewModelFactory;

public class TreeFactoryGinModule<TT extends DtoTreeGinModule.TreeType,
    T,
    M extends SelectionModel<T>,
    R extends TreeViewModelContext<T, M>,
    VM extends ITreeViewModel<T, M>,
    RR extends TreeFactoryContext>
    extends AbstractGinModule
{
    /**
     * Static factory, so callers get all six type parameters inferred from the class and
     * TypeLiteral arguments instead of spelling them out.
     */
    public static <TT extends DtoTreeGinModule.TreeType, T, M extends SelectionModel<T>,
    R extends TreeViewModelContext<T, M>, VM extends ITreeViewModel<T, M>,
    RR extends TreeFactoryContext> TreeFactoryGinModule<TT, T, M, R, VM, RR> create(
        Class<TT> treeType, Class<T> treeNode, TypeLiteral<M> selModel, TypeLiteral<R> treeViewModelContext,
        TypeLiteral<VM> treeViewModel, Class<RR> treeFactoryContext)
    {
        return new TreeFactoryGinModule<>(treeType, treeNode, selModel, treeViewModelContext, treeViewModel,
            treeFactoryContext);
    }

    protected final Class<T> treeNode;
    protected final TypeLiteral<M> selModel;
    protected final TypeLiteral<R> treeViewModelContext;
    protected final TypeLiteral<VM> treeViewModel;
    protected final Class<TT> treeType;
    /**
     * These Type fields are worked out once in the constructor and reused as the type arguments of
     * every binding key built in configure.
     */
    protected final Type treeNodeType;
    protected final Type selModelType;
    protected final Type treeTypeType;
    protected final Type treeContextType;

    /**
     * Stays null until setTreeFactory is called; configureTreeFactory binds TreeFactory to this
     * implementation.
     */
    private TypeLiteral<? extends TreeFactory<T, TT, RR>> treeFactory;

    private TypeLiteral<? extends TreeViewModelFactory<T, M, RR, VM>> treeViewModelFactory;

    /**
     * configureTreeDataSource uses this as the ITreeDataSource implementation that the generated
     * TreeDataSourceFactory returns.
     */
    protected TypeLiteral<? extends ITreeDataSource<T>> dataSource;

    /**
     * Protected, so instances come from create or from a subclass. Setters must still be applied
     * afterwards.
     */
    protected TreeFactoryGinModule(Class<TT> treeType, Class<T> treeNode, TypeLiteral<M> selModel,
        TypeLiteral<R> treeViewModelContext, TypeLiteral<VM> treeViewModel, Class<RR> treeContext)
    {
        this.treeType = treeType;
        this.treeNode = treeNode;
        this.selModel = selModel;
        this.treeViewModelContext = treeViewModelContext;
        this.treeViewModel = treeViewModel;
        this.treeNodeType = Gin.type(treeNode);
        // Taken from the TypeLiteral instead of a Class, so the selection model's own generic
        // arguments stay in the binding key.
        this.selModelType = selModel.getType();
        this.treeTypeType = Gin.type(treeType);
        this.treeContextType = Gin.type(treeContext);
    }

    /**
     * Устанавливает реализацию источника данных дерева
     */
    public TreeFactoryGinModule<TT, T, M, R, VM, RR> setDataSource(
        TypeLiteral<? extends ITreeDataSource<T>> dataSource)
    {
        this.dataSource = dataSource;
        // Returns this so the setters can be chained after create.
        return this;
    }

    /**
     * Устанавливает фабрику дерева
     */
    public TreeFactoryGinModule<TT, T, M, R, VM, RR> setTreeFactory(
        TypeLiteral<? extends TreeFactory<T, TT, RR>> treeFactory)
    {
        this.treeFactory = treeFactory;
        return this;
    }

    /**
     * Устанавливает фабрику моделей отображения дерева
     *
     * @see ru.weldalix.core.client.tree.view.ITreeViewModel
     */
    public TreeFactoryGinModule<TT, T, M, R, VM, RR> setTreeViewModelFactory(
        TypeLiteral<? extends TreeViewModelFactory<T, M, RR, VM>> treeViewModelFactory)
    {
        this.treeViewModelFactory = treeViewModelFactory;
        return this;
    }

    @Override
    protected void configure()
    {
        // Each step adds an independent binding, so the order only matters for readability. All
        // three implementation fields must be set by this point.
        configureTreeViewModelFactory();
        configureTreeFactory();
        configureTreeDataSource();
    }

    protected void configureTreeDataSource()
    {
        // Assisted-inject setup: Gin generates a TreeDataSourceFactory<T, RR> whose methods
        // construct the dataSource class as ITreeDataSource<T>. Caller-supplied arguments fill its
        // @Assisted constructor parameters, and everything else is injected.
        install(new GinFactoryModuleBuilder()
            .implement(Gin.typeLiteral(ITreeDataSource.class, treeNodeType), dataSource)
            .build(Gin.typeLiteral(TreeDataSourceFactory.class, treeNodeType, treeContextType)));
    }

    protected void configureTreeFactory()
    {
        // Key is TreeFactory<T, TT, RR>. The type arguments must appear in this order to match the
        // key that consumers inject.
        bind(Gin.typeLiteral(TreeFactory.class, Gin.type(treeNode), treeTypeType, treeContextType)).to(
            treeFactory).in(Singleton.class);
    }

    protected void configureTreeViewModelFactory()
    {
        // Key is TreeViewModelFactory<T, M, RR, VM>, bound as a singleton, so every tree of this
        // configuration shares one view model factory.
        bind(Gin.typeLiteral(TreeViewModelFactory.class, treeNodeType, selModelType, treeContextType,
            treeViewModel.getType())).to(treeViewModelFactory).in(Singleton.class);
    }
}
