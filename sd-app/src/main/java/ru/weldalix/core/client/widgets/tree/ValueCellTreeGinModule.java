/*
 * Installs the cell and has-cell modules for tree widgets. It also makes requests for
 * DtoValueCellTreeGinjector resolve to one shared ValueCellTreeGinjector.
 */
package ru.weldalix.core.client.widgets.tree;

import com.google.gwt.inject.client.AbstractGinModule;

import javax.inject.Singleton;

import ru.weldalix.core.client.widgets.tree.cell.WidgetTreeCellGinModule;
import ru.weldalix.core.client.widgets.tree.dto.DtoValueCellTreeGinjector;
import ru.weldalix.core.client.widgets.tree.hascell.WidgetTreeHasCellGinModule;

/**
 * Модуль, определяющий зависимости связанные строго с компонентами дерева.
 * {@link ValueCellTree} и {@link PopupValueCellTree}
 * 
 */
public class ValueCellTreeGinModule extends AbstractGinModule
{
    
    @Override
    protected void configure()
    {
        install(new WidgetTreeCellGinModule());
        install(new WidgetTreeHasCellGinModule());
        
        // Singleton scope means every injection of the DTO injector interface gets the same
        // instance.
        bind(DtoValueCellTreeGinjector.class).to(ValueCellTreeGinjector.class).in(Singleton.class);
    }

}
