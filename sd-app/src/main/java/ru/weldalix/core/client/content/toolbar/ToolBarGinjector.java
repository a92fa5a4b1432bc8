/*
 * Injector interface configured by ToolBarGinModule; it declares a generic factory type that
 * creates button tool displays.
 */
package ru.weldalix.core.client.content.toolbar;

import com.google.gwt.inject.client.GinModules;

import ru.weldalix.core.client.content.toolbar.display.buttons.AbstractButtonToolDisplay;

/**
 * Генерируемый интерфейс для получения фабрик
 */
@GinModules(ToolBarGinModule.class)
public interface ToolBarGinjector
{
    interface ButtonToolDisplayFactory<D extends AbstractButtonToolDisplay<?>>
    {
        D create();
    }
}
