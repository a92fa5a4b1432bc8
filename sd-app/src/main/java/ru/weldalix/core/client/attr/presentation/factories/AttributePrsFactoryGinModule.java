/*
 * Combines the view and edit presentation factory bindings into one Gin module, so installing it
 * brings in both.
 */
package ru.weldalix.core.client.attr.presentation.factories;

import com.google.gwt.inject.client.AbstractGinModule;

import ru.weldalix.core.client.attr.presentation.factories.edit.AttributeEditPrsFactoryGinModule;
import ru.weldalix.core.client.attr.presentation.factories.view.AttributeViewPrsFactoryGinModule;

/**
 * Гин-модуль фабрик представлений
 */
public class AttributePrsFactoryGinModule extends AbstractGinModule
{
    @Override
    protected void configure()
    {
        // Both sub-modules feed one injector, so a binding declared in both would be a duplicate
        // binding error.
        install(new AttributeViewPrsFactoryGinModule());
        install(new AttributeEditPrsFactoryGinModule());
    }
}
