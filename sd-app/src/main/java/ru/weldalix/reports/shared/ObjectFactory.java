package ru.weldalix.reports.shared;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Фабрика объектов класснейма Отчёты.
 *
 */
@XmlRegistry
public class ObjectFactory
{
    /**
     * Создаёт и возвращает экземпляр {@link ReportParameter}.
     *
     * @return Экземпляр {@link ReportParameter}.
     */
    public ReportParameter createReportParameter()
    {
        // JAXB creates instances through this registry, so each root and nested type must have a
        // factory method here.
        return new ReportParameter();
    }

    /**
     * Создаёт и возвращает экземпляр {@link ReportParametersContainer}.
     *
     * @return Экземпляр {@link ReportParametersContainer}.
     */
    public ReportParametersContainer createReportParametersContainer()
    {
        return new ReportParametersContainer();
    }

    /**
     * Создаёт и возвращает экземпляр {@link ReportSettings}.
     *
     * @return Экземпляр {@link ReportSettings}.
     */
    public ReportSettings createReportSettings()
    {
        return new ReportSettings();
    }

    /**
     * Создаёт и возвращает экземпляр {@link ReportTemplatesContainer}.
     *
     * @return Экземпляр {@link ReportTemplatesContainer}.
     */
    public ReportTemplatesContainer createReportTemplatesContainer()
    {
        return new ReportTemplatesContainer();
    }

}
