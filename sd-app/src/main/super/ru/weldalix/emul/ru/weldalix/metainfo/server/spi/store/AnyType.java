package ru.weldalix.metainfo.server.spi.store;

/**
 * Браузерная замена серверного типа JAXB: общий класс ReportParameter называет его только
 * в аннотации XmlSeeAlso, которую клиент не читает.
 */
public class AnyType
{
}
