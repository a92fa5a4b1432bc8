/*
 * Binds the permitted-types initializer to the two marker types from the select module:
 * WithPermittedTypes gets the one that asks the metadata service for each nested attribute's
 * permitted types, WithoutPermittedTypes the one that allows every descendant of the referenced
 * classes. A consumer chooses the behaviour through the type argument it injects.
 */
package ru.weldalix.core.client.attr.presentation.factories.edit.widget.aggregate.permitted;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.inject.TypeLiteral;

import ru.weldalix.core.client.attr.presentation.factories.edit.widget.select.PrsFactoryEditSelectGinModule;
import ru.weldalix.core.client.inject.Gin;

/**
 * DI-обвязка для контекста {@link AggregateSelectWidgetContext}
 */
public class AggregateSelectPermittedTypesGinModule extends AbstractGinModule
{
    @Override
    protected void configure()
    {
        install(Gin.bindSingleton(new TypeLiteral<AggregateSelectPermittedTypesInitializer<PrsFactoryEditSelectGinModule.WithPermittedTypes>>()
        {
        }, new TypeLiteral<AggregateSelectWithPermittedTypesInitializer>()
        {
        }));
        install(Gin.bindSingleton(new TypeLiteral<AggregateSelectPermittedTypesInitializer<PrsFactoryEditSelectGinModule.WithoutPermittedTypes>>()
        {
        }, new TypeLiteral<AggregateSelectWithoutPermittedTypesInitializer>()
        {
        }));
    }
}
