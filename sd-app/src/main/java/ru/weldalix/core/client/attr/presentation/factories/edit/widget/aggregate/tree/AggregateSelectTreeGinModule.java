/*
 * Registers singleton bindings of AggregateSelectTreeFactory to AggregateSelectTreeFactoryImpl for
 * aggregate and responsible trees, each with and without folders. Every combination gets two
 * bindings, one for single selection (DtObject) and one for multiple selection (Collection of
 * DtObject), for eight in all.
 */
package ru.weldalix.core.client.attr.presentation.factories.edit.widget.aggregate.tree;

import com.google.gwt.inject.client.AbstractGinModule;

import java.util.Collection;

import ru.weldalix.core.client.inject.Gin;
import ru.weldalix.core.client.tree.dto.DtoTreeGinModule;
import ru.weldalix.core.client.tree.dto.impl.aggregate.DtoTreeFactoryAggregateContext;
import ru.weldalix.core.client.tree.dto.impl.responsible.DtoTreeFactoryResponsibleContext;
import ru.weldalix.core.shared.dto.DtObject;

/**
 * Бинды для {@link AggregateSelectTreeFactory} и его реализаций.
 */
public class AggregateSelectTreeGinModule extends AbstractGinModule
{
    @Override
    protected void configure()
    {
        install(DtoTreeGinModule.WithoutFolders.class, DtoTreeGinModule.Aggregate.class,
                DtoTreeFactoryAggregateContext.class);

        install(DtoTreeGinModule.WithFolders.class, DtoTreeGinModule.Aggregate.class,
                DtoTreeFactoryAggregateContext.class);

        // Responsible trees reuse the same factory with their own context class, which the generic
        // bounds of install require to be a DtoTreeFactoryAggregateContext subtype.
        install(DtoTreeGinModule.WithoutFolders.class, DtoTreeGinModule.ResponsibleTree.class,
                DtoTreeFactoryResponsibleContext.class);

        install(DtoTreeGinModule.WithFolders.class, DtoTreeGinModule.ResponsibleTree.class,
                DtoTreeFactoryResponsibleContext.class);
    }

    /**
     * Generic class literals cannot be written directly, so the Gin helpers build parameterized
     * type literals. The implementation takes an extra context type argument, which decides the
     * DtoTreeFactory and context Provider it receives, while the interface key carries only the
     * value, folder and tree-kind types.
     */
    private <F extends DtoTreeGinModule.Folders, A extends DtoTreeGinModule.Aggregate, C extends DtoTreeFactoryAggregateContext> void install(
            Class<F> foldersCls, Class<A> aggregateCls, Class<C> contextCls)
    {
        // Выбор одиночного значения
        install(Gin.bindSingleton(Gin.typeLiteral(AggregateSelectTreeFactory.class, Gin.type(DtObject.class), //
                Gin.type(foldersCls), Gin.type(aggregateCls)), //
                Gin.typeLiteral(AggregateSelectTreeFactoryImpl.class, Gin.type(DtObject.class), Gin.type(foldersCls), //
                        Gin.type(aggregateCls), Gin.type(contextCls))));

        // Выбор нескольких значений
        install(Gin.bindSingleton(Gin.typeLiteral(AggregateSelectTreeFactory.class, Gin.type(Collection.class, DtObject.class), //
                Gin.type(foldersCls), Gin.type(aggregateCls)), //
                Gin.typeLiteral(AggregateSelectTreeFactoryImpl.class, Gin.type(Collection.class, DtObject.class), //
                        Gin.type(foldersCls), Gin.type(aggregateCls), Gin.type(contextCls))));
    }
}
