/*
 * Wires the aggregate select-list classes for two value shapes, a single DtObject and a Collection
 * of DtObject, so a consumer injecting the factory for one shape gets an implementation whose
 * provider yields the matching single or multiple list.
 */
package ru.weldalix.core.client.attr.presentation.factories.edit.widget.aggregate.list;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.inject.TypeLiteral;

import java.util.Collection;

import ru.weldalix.core.client.inject.Gin;
import ru.weldalix.core.shared.dto.DtObject;

public class AggregateSelectListGinModule extends AbstractGinModule
{

    @Override
    protected void configure()
    {
        // Each TypeLiteral is an anonymous subclass so the generic argument survives erasure;
        // without it the two factory bindings would fall onto the same raw type.
        install(Gin.bindSingleton(new TypeLiteral<AggregateSelectListFactory<DtObject>>()
        {
        }, new TypeLiteral<AggregateSelectListFactoryImpl<DtObject>>()
        {
        }));
        install(Gin.bindSingleton(new TypeLiteral<AggregateSelectListFactory<Collection<DtObject>>>()
        {
        }, new TypeLiteral<AggregateSelectListFactoryImpl<Collection<DtObject>>>()
        {
        }));

        install(Gin.bindSingleton(new TypeLiteral<AggregateSelectListProvider<DtObject>>()
        {
        }, new TypeLiteral<AggregateSelectListSingleProviderImpl>()
        {
        }));
        install(Gin.bindSingleton(new TypeLiteral<AggregateSelectListProvider<Collection<DtObject>>>()
        {
        }, new TypeLiteral<AggregateSelectListMultiProviderImpl>()
        {
        }));

    }

}
