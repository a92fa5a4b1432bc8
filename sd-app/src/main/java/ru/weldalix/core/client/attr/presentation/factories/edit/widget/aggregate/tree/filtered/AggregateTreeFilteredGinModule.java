/*
 * Binds AggregateTreeFilteredFactory to AggregateTreeFilteredFactoryImpl as singletons for four
 * combinations: single (DtObject) or multiple (Collection of DtObject) selection, each with and
 * without folders. Anonymous TypeLiteral subclasses keep the full generic types, so each
 * combination is a separate injection key, and a value type or folder mode not listed here has no
 * binding.
 */
package ru.weldalix.core.client.attr.presentation.factories.edit.widget.aggregate.tree.filtered;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.inject.TypeLiteral;

import java.util.Collection;

import ru.weldalix.core.client.inject.Gin;
import ru.weldalix.core.client.tree.dto.DtoTreeGinModule;
import ru.weldalix.core.shared.dto.DtObject;

/**
 * Бинды для {@link AggregateTreeFilteredFactory} и его реализаций.
 *
 */
public class AggregateTreeFilteredGinModule extends AbstractGinModule
{
    @Override
    protected void configure()
    {
        // The implementation has no tree-kind or context type argument because it always uses the
        // AggregateFiltered tree and DtoTreeFactoryAggregateContext.
        install(Gin.bindSingleton(new TypeLiteral<AggregateTreeFilteredFactory<DtObject, DtoTreeGinModule.WithFolders>>()
        {
        }, new TypeLiteral<AggregateTreeFilteredFactoryImpl<DtObject, DtoTreeGinModule.WithFolders>>()
        {
        }));
        install(Gin.bindSingleton(new TypeLiteral<AggregateTreeFilteredFactory<Collection<DtObject>, DtoTreeGinModule.WithFolders>>()
        {
        }, new TypeLiteral<AggregateTreeFilteredFactoryImpl<Collection<DtObject>, DtoTreeGinModule.WithFolders>>()
        {
        }));
        install(Gin.bindSingleton(new TypeLiteral<AggregateTreeFilteredFactory<DtObject, DtoTreeGinModule.WithoutFolders>>()
        {
        }, new TypeLiteral<AggregateTreeFilteredFactoryImpl<DtObject, DtoTreeGinModule.WithoutFolders>>()
        {
        }));
        install(Gin.bindSingleton(new TypeLiteral<AggregateTreeFilteredFactory<Collection<DtObject>, DtoTreeGinModule.WithoutFolders>>()
        {
        }, new TypeLiteral<AggregateTreeFilteredFactoryImpl<Collection<DtObject>, DtoTreeGinModule.WithoutFolders>>()
        {
        }));
    }
}
