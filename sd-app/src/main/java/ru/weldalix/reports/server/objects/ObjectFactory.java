/*
 * Registers with JAXB a factory method that creates empty ReportData objects.
 */
package ru.weldalix.reports.server.objects;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Фабрика объектов для JAXB
 */
@XmlRegistry
public class ObjectFactory
{
    public ReportData createReportData()
    {
        return new ReportData();
    }
}
