package ru.weldalix.reports.client.dynaform.list;

import com.google.gwt.inject.client.AbstractGinModule;

/**
 * Gin инжектор для элемента дин формы "Список отчетов"
 *
 */
public class ReportsListGinModule extends AbstractGinModule
{
    /**
     * Every injection of ReportsListDisplay yields a new ReportsListDisplayImpl, since no scope is
     * set.
     */
    @Override
    protected void configure()
    {
        bind(ReportsListDisplay.class).to(ReportsListDisplayImpl.class);
    }

}
