/*
 * Reads an sql-datasource XML element into an SQL report data factory. parseElement asks the
 * subclass for a new factory and then registers each child query element under its name attribute,
 * with its trimmed text as the query. getObject hands that factory back and throws until
 * parseElement has run.
 */
package ru.weldalix.reports.engine.classic.core.modules.parser.data.sql;

import org.pentaho.reporting.libraries.xmlns.parser.XmlReadHandler;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

import ru.weldalix.reports.engine.classic.core.modules.misc.datafactory.sql.SQLReportDataFactory;

/**
 * Читает источник данных SQL шаблона отчёта:
 * <pre>
 * &lt;sql-datasource&gt;
 *   &lt;query name="default"&gt;SELECT ... WHERE id = ${subject_id}&lt;/query&gt;
 * &lt;/sql-datasource&gt;
 * </pre>
 * Сам источник данных создаёт наследник.
 */
public abstract class SQLDataSourceReadHandler implements XmlReadHandler
{
    private SQLReportDataFactory dataFactory;

    @Override
    public void parseElement(Element element) throws SAXException
    {
        // A new factory is made on each parse, so queries from an earlier element are not carried
        // into this one.
        dataFactory = createDataFactory();
        for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling())
        {
            // Uses the local name when the DOM was built with namespaces and falls back to the
            // node name otherwise, so both kinds of parser find query elements.
            if (node instanceof Element && "query".equals(node.getLocalName() != null ? node.getLocalName()
                    : node.getNodeName()))
            {
                Element query = (Element)node;
                // Surrounding whitespace and line breaks in the query text are trimmed. Non-query
                // children such as text and comments are skipped.
                dataFactory.setQuery(query.getAttribute("name"), query.getTextContent().trim());
            }
        }
    }

    @Override
    public Object getObject() throws SAXException
    {
        // Guards against a call made before parseElement, when no factory exists yet.
        if (dataFactory == null)
        {
            throw new SAXException("The SQL data source has not been read");
        }
        return dataFactory;
    }

    /**
     * Создаёт источник данных, в который читаются запросы.
     */
    protected abstract SQLReportDataFactory createDataFactory();
}
