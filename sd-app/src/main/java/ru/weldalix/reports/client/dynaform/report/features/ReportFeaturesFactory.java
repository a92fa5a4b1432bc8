package ru.weldalix.reports.client.dynaform.report.features;

import ru.weldalix.reports.client.dynaform.report.ReportDisplay;
import ru.weldalix.reports.client.dynaform.report.ReportDynaContextImpl;

/**
 * Фабрика фич
 */
public interface ReportFeaturesFactory
{
    /**
     * Создать фичу
     */
    ReportFeatureController create(String code, ReportDisplay reportDisplay, ReportDynaContextImpl context);

}
