/*
 * Gin module that binds the two responsible-editing widget interfaces, tree and list, to their
 * implementations. Any injection point asking for either interface then gets the matching Impl
 * class.
 */
package ru.weldalix.core.client.attr.presentation.factories.edit.widget.responsible;

import com.google.gwt.inject.client.AbstractGinModule;

import ru.weldalix.core.client.attr.presentation.factories.edit.widget.responsible.list.ResponsibleListEditWidget;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.responsible.list.ResponsibleListEditWidgetImpl;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.responsible.tree.ResponsibleTreeEditWidget;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.responsible.tree.ResponsibleTreeEditWidgetImpl;

/**
 * Привязка виджетов редактирования ответственного (дерево и список выбора)
 */
public class EditResponsibleWidgetFactoryGinModule extends AbstractGinModule
{
    @Override
    protected void configure()
    {
        // These bindings are unscoped, so Gin builds a new implementation for each injection
        // unless the Impl class declares its own scope.
        bind(ResponsibleTreeEditWidget.class).to(ResponsibleTreeEditWidgetImpl.class);
        bind(ResponsibleListEditWidget.class).to(ResponsibleListEditWidgetImpl.class);
    }
}
