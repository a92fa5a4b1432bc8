package ru.weldalix.reports.client.dynaform.report.features;

/**
 * Интерфейс для фич отчета, например {@link ReportParametersController}
 */
public interface ReportFeatureController
{
    /**
     * Подключить фичу к фабрике
     */
    void bind();

    /**
     * Открыть/закрыть отображение фичи на экране
     */
    void switchVisibility();

    /**
     * Отключить фичу от фабрики
     */
    void unbind();
}
