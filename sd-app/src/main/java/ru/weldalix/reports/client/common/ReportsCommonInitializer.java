/*
 * Registers the report toolbar buttons and tools. ReportsCommonGinModule binds this class as an
 * eager singleton, and the injector calls both @Inject methods with their arguments.
 * initButtonFactory registers button kinds and styles under four codes. The tool factories in
 * initToolInfo refer to those same codes. The "rebuildReport" tool uses the "refreshReport" button
 * code, and the parameters tool uses "reportParameters".
 */
package ru.weldalix.reports.client.common;

import javax.inject.Inject;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.content.toolbar.SimpleActionToolFactory;
import ru.weldalix.core.client.content.toolbar.ToolRegistry;
import ru.weldalix.core.client.content.toolbar.ToolRegistryImpl;
import ru.weldalix.core.client.content.toolbar.display.factories.ButtonFactory;
import ru.weldalix.core.client.content.toolbar.display.factories.ButtonFactoryInitializer;
import ru.weldalix.core.client.css.ButtonsCss;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.metainfo.shared.ui.ReportContent;

/**
 * Компонент для первоначальной установки всего, что нужно для корректной работы элементов отчётов. Вынесено из
 * {@link ReportsCommonGinModule}. Исполняется автоматически, ручной вызов не требуется.
 *
 */
public class ReportsCommonInitializer
{
    /**
     * Регистрация кнопок отчётов
     *
     */
    @Inject
    public void initButtonFactory(ButtonFactory buttonFactory, ReportsResources resources, ReportsMessages messages,
        WidgetResources widgetResources, ButtonFactoryInitializer initializer)
    {
        // Buttons take classes from two bundles. The shared button styles come from here and the
        // report styles come from ReportsResources. printReport gets one class from each, and
        // saveReport gets two shared classes.
        ButtonsCss btns = widgetResources.buttons();
        ReportsCss reports = resources.reports();

        // The report stylesheet is injected before registration, so that printReportButton's class
        // has rules on the page.
        reports.ensureInjected();
        // параметры
        buttonFactory.register("reportParameters", "push");
        // перестроить отчёт
        buttonFactory.register("refreshReport", "button", btns.refreshBtn());
        // сохранить отчёт
        buttonFactory.register("saveReport", "button", btns.saveBtn(), btns.saveReportButton());
        // подготовить к печати
        buttonFactory.register("printReport", "button", btns.printReportBtn(), reports.printReportButton());
        // перестроить отчёт
        buttonFactory.register("rebuildReport", "button", btns.refreshBtn());
    }

    /**
     * Инициализация тулзов отчётов
     */
    @Inject
    public void initToolInfo(ToolRegistryImpl toolRegistry, ReportsMessages messages, CommonMessages cmessages)
    {
        // параметры
        toolRegistry.register(messages.parameters(), new SimpleActionToolFactory(
            "reportParameters", "parameters", "push", messages.parameters()),
            new ToolRegistry.Criteria(ReportContent.class));

        //обновить онлайн-отчёт
        toolRegistry.register(messages.rebuildReport(),
            new SimpleActionToolFactory("refreshReport", "rebuildReport", "default",messages.rebuildReport()),
            new ToolRegistry.Criteria(ReportContent.class));

        //экспортировать отчёт
        toolRegistry.register(messages.exportReportButton(),
            new SimpleActionToolFactory("saveReport", "exportReportButton", "default", messages.exportReportButton()),
            new ToolRegistry.Criteria(ReportContent.class));

        //распечатать отчёт
        toolRegistry.register(cmessages.print(),
            new SimpleActionToolFactory("printReport", "print", "default",cmessages.print()),
            new ToolRegistry.Criteria(ReportContent.class));
    }
}
