package ru.weldalix.reports.client.common;

import com.google.common.base.Function;
import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.gwt.view.client.AsyncDataProvider;
import com.google.inject.TypeLiteral;
import com.google.inject.name.Names;

import javax.inject.Singleton;

import ru.weldalix.core.client.content.HasContent;
import ru.weldalix.core.shared.HasCode;
import ru.weldalix.metainfo.shared.ui.ReportsList;
import ru.weldalix.reports.shared.ReportTemplate;

/**
 * Гин-модуль модуля отчётов
 *
 */
public class ReportsCommonGinModule extends AbstractGinModule
{

    /**
     * Фабрика создания провайдеров данных для списка шаблонов
     */
    public interface ReportTemplatesAsyncDataProviderFactory
    {
        /**
         * Создаёт провайдера с возможностью указания списка шаблонов.
         * Когда не указан список, используется для отображения всех шаблонов
         *
         * @param reportsList - список шаблонов, для которых выводятся отчёты
         * @return провайдер данных для таблицы
         */
        AsyncDataProvider<ReportTemplate> create(HasContent<ReportsList, ?> reportsList);
    }

    @Override
    protected void configure()
    {

        bind(ReportsServiceAsync.class).to(ReportsServiceAsyncImpl.class);

        // The row id of a template in lists is its code.
        bind(new TypeLiteral<Function<? super ReportTemplate, String>>()
        {
        }).annotatedWith(Names.named("rowIdExtractor")).to(HasCode.HasCodeExtractor.class).in(Singleton.class);

        // The factory creates the data provider with a possibly null report list content.
        install(new GinFactoryModuleBuilder()
                .implement(
                    new TypeLiteral<AsyncDataProvider<ReportTemplate>>()
                    {
                    }, ReportTemplatesAsyncDataProvider.class)
                .build(ReportTemplatesAsyncDataProviderFactory.class));

        // Eager, so the injected init methods of the initializer run at startup without a manual
        // call.
        bind(ReportsCommonInitializer.class).asEagerSingleton();

    }

}
