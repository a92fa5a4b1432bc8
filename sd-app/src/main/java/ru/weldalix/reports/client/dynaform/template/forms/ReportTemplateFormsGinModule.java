package ru.weldalix.reports.client.dynaform.template.forms;

import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;

import ru.weldalix.reports.client.common.ReportContext;

/**
 * Пользовательские формы для сборки отчета
 */
public class ReportTemplateFormsGinModule extends AbstractGinModule
{

    /**
     * Фабрика создания формы добавления отчета на страницу
     */
    public interface AddReportClickHandlerFactory
    {
        /**
         * Создание пользовательской формы добавления отчета на страницу
         */
        ClickHandler create(ReportContext reportContext);
    }

    /**
     * Фабрика создания пользовательской формы для шаблона отчета
     */
    public interface AddReportInstanceFormFactory
    {
        /**
         * Создание пользовательской формы отчета
         */
        AddReportForm create(ReportContext reportContext);
    }

    // Константы
    /**
     * Коды свойств пользовательских форм
     */
    public interface ReportInstanceFormPropertyCode
    {
        /**
         * Key for the title property of the user forms that assemble a report.
         */
        String TITLE = "title";
    }

    /**
     * Registers assisted-inject factories, so callers pass a ReportContext at creation and every
     * other dependency comes from the injector.
     */
    @Override
    protected void configure()
    {
        // Фабрика создания формы
        install(new GinFactoryModuleBuilder().implement(AddReportForm.class, AddReportForm.class).build(AddReportInstanceFormFactory.class));
        // ClickHandler is bound to AddReportClickHandler, so each create call gives a new handler
        // tied to the given context.
        install(new GinFactoryModuleBuilder().implement(ClickHandler.class, AddReportClickHandler.class).build(AddReportClickHandlerFactory.class));
    }

}
