/*
 * Private GIN module that binds the generic factory interface for responsible-tree actions to its
 * implementation for one selection-model type and one folders class. It also supplies the two
 * named boolean constants that the implementation injects. Callers get the module through create,
 * set the flags with the chainable setters, then install it. The flags are read only when
 * configure runs, so later setter calls don't change the bindings. Only the factory interface is
 * exposed, so the constants stay private to this module.
 */
package ru.weldalix.core.client.tree.dto.impl.responsible.action;

import com.google.gwt.inject.client.PrivateGinModule;
import com.google.inject.Singleton;
import com.google.inject.TypeLiteral;
import com.google.inject.name.Names;

import ru.weldalix.core.client.inject.Gin;
import ru.weldalix.core.client.tree.dto.DtoTreeGinModule;
import ru.weldalix.core.client.tree.selection.FilteredSelectionModel;
import ru.weldalix.core.shared.dto.DtObject;

/**
 * Гин модуль, здесь задается флаг with_empty отвечающий за то, что бы добавлять в начало списка элемент null.
 */
public class ResponsibleTreeActionFactoryGinModule<M extends FilteredSelectionModel<DtObject>, F extends DtoTreeGinModule.Folders>
    extends PrivateGinModule
{
    static final String RESPONSIBLE_TREE_WITH_EMPTY = "responsibleTreeWithEmpty";

    static final String RESPONSIBLE_TREE_WITH_FOLDERS = "responsibleTreeWithFolders";

    private final TypeLiteral<M> selModel;
    private final Class<F> folders;

    /**
     * Both flags default to false, so an unconfigured module yields actions with no empty element
     * and with folders turned off.
     */
    private boolean withEmpty = false;
    
    private boolean withFolders = false;

    /**
     * Статический конструктор
     * 
     * @param <M>
     *            - типы, используемые в дереве
     * @param selModel
     *            - selModel
     * @param folders
     *            - папки
     */
    public static <M extends FilteredSelectionModel<DtObject>, F extends DtoTreeGinModule.Folders> ResponsibleTreeActionFactoryGinModule<M, F> create(
            TypeLiteral<M> selModel, Class<F> folders)
    {
        return new ResponsibleTreeActionFactoryGinModule<M, F>(selModel, folders);
    }

    private ResponsibleTreeActionFactoryGinModule(TypeLiteral<M> selModel, Class<F> folders)
    {
        this.selModel = selModel;
        this.folders = folders;
    }

    public ResponsibleTreeActionFactoryGinModule<M, F> setWithEmpty(boolean flag)
    {
        withEmpty = flag;
        return this;
    }
    
    public ResponsibleTreeActionFactoryGinModule<M, F> setWithFolders(boolean flag)
    {
        withFolders = flag;
        return this;
    }
    
    @Override
    protected void configure()
    {
        // The binding is a singleton, so every injection of this key shares one factory and the
        // flag values it captured.
        bind(Gin.typeLiteral(GetResponsibleTreeActionFactory.class, selModel.getType(), folders)).to(
            Gin.typeLiteral(GetResponsibleTreeActionFactoryImpl.class, selModel.getType(), folders)).in(Singleton.class);

        bindConstant().annotatedWith(Names.named(RESPONSIBLE_TREE_WITH_EMPTY)).to(withEmpty);

        bindConstant().annotatedWith(Names.named(RESPONSIBLE_TREE_WITH_FOLDERS)).to(withFolders);

        // Only the factory key leaves the private module; the named booleans stay visible only to
        // the implementation bound here.
        expose(Gin.typeLiteral(GetResponsibleTreeActionFactory.class, selModel.getType(), folders));
    }
}
