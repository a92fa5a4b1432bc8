/*
 * Parser module that hands out the SQL data source read handler as a Spring bean and declares
 * stronger document support than its base module. When both modules match a document, this module
 * is preferred.
 */
package ru.weldalix.reports.engine.classic.core.modules.parser.data.sql;

import org.pentaho.reporting.engine.classic.core.modules.parser.data.sql.SQLResourceXmlFactoryModule;
import org.pentaho.reporting.libraries.xmlns.parser.XmlDocumentInfo;
import org.pentaho.reporting.libraries.xmlns.parser.XmlReadHandler;

import ru.weldalix.core.server.SpringContext;

public class SQLResourceXmlFactoryModuleImpl extends SQLResourceXmlFactoryModule
{

    /**
     * Берет обработчик источника данных из контекста Spring
     */
    @Override
    public XmlReadHandler createReadHandler(XmlDocumentInfo documentInfo)
    {
        return SpringContext.getInstance().getBean(SQLDataSourceReadHandler.class);
    }

    /**
     * Повышаем приоритет над прототипным классом
     */
    @Override
    public int getDocumentSupport(XmlDocumentInfo documentInfo)
    {
        final int documentSupport = super.getDocumentSupport(documentInfo);
        // Doubling keeps the base module's verdict but raises its weight: a base score of 1000
        // becomes 2000, and a score of zero stays zero.
        return documentSupport * 2;
    }

}
