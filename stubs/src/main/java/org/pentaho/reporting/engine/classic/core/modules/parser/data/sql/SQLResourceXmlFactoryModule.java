// Stand-in for the Pentaho Reporting class SQLResourceXmlFactoryModule: tells whether an XML document is an
// SQL data source and gives the handler that reads it. The stand-in has no SQL reader of its own: the
// application supplies it by extending this class (registered for java.util.ServiceLoader).
package org.pentaho.reporting.engine.classic.core.modules.parser.data.sql;

import org.pentaho.reporting.libraries.xmlns.parser.XmlDocumentInfo;
import org.pentaho.reporting.libraries.xmlns.parser.XmlReadHandler;

/**
 * Модуль чтения источника данных SQL (корневой элемент sql-datasource).
 */
public abstract class SQLResourceXmlFactoryModule
{
    /** Корневой элемент документа источника данных SQL. */
    public static final String ROOT_ELEMENT = "sql-datasource";

    /**
     * Насколько модуль подходит для документа: больше нуля - подходит; выбирается наибольшее значение.
     */
    public int getDocumentSupport(XmlDocumentInfo documentInfo)
    {
        return ROOT_ELEMENT.equals(documentInfo.getRootElement()) ? 1000 : -1;
    }

    public abstract XmlReadHandler createReadHandler(XmlDocumentInfo documentInfo);
}
