/*
 * Assembles the GIN bindings for the aggregate select widget by installing the list,
 * permitted-types and tree modules, so that this package's factory can get its injected
 * collaborators from them.
 */
package ru.weldalix.core.client.attr.presentation.factories.edit.widget.aggregate;

import com.google.gwt.inject.client.AbstractGinModule;

import ru.weldalix.core.client.attr.presentation.factories.edit.widget.aggregate.list.AggregateSelectListGinModule;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.aggregate.permitted.AggregateSelectPermittedTypesGinModule;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.aggregate.tree.AggregateSelectTreeGinModule;

/**
 * Модуль для создания виджета для агрегатированного атрибута.
 * 
 */
public class AggregateSelectWidgetGinModule extends AbstractGinModule
{

    /** {@inheritDoc} */
    @Override
    protected void configure()
    {
        install(new AggregateSelectListGinModule());
        install(new AggregateSelectPermittedTypesGinModule());
        install(new AggregateSelectTreeGinModule());
    }

}
