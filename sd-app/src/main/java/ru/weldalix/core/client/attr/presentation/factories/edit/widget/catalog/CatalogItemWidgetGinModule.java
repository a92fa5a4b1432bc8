package ru.weldalix.core.client.attr.presentation.factories.edit.widget.catalog;

import com.google.gwt.inject.client.AbstractGinModule;

/**
 * Модуль виджетов редактирования элементов справочника.
 * Фабрики представлений элементов справочника привязаны в AttributePrsGinModule, а их зависимости
 * создаются гином по требованию, поэтому собственных привязок у модуля нет.
 */
public class CatalogItemWidgetGinModule extends AbstractGinModule
{
    /**
     * An empty configure is valid for AbstractGinModule, so installing this module adds no
     * bindings.
     */
    @Override
    protected void configure()
    {
    }
}
