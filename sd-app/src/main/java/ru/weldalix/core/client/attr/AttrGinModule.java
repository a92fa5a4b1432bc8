/*
 * Gin module for the attribute injector; configure installs the presentation module so its
 * bindings become part of this injector's graph.
 */
package ru.weldalix.core.client.attr;

import com.google.gwt.inject.client.AbstractGinModule;

import ru.weldalix.core.client.attr.presentation.AttributePrsGinModule;

/**
 * Главный модуль для AttrGinJector
 */
public class AttrGinModule extends AbstractGinModule
{
    /**
     * @see com.google.gwt.inject.client.AbstractGinModule#configure()
     */
    @Override
    protected void configure()
    {
        install(new AttributePrsGinModule());
    }
}
