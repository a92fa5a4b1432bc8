/*
 * Parses an XML file into a DOM document and uses a configured XPath to select the nodes that
 * become import items, one item per node in document order. prepareDataSource builds that node
 * list and resets the index. hasNext, nextInt and prepareNext then step through the list, and stop
 * drops it. Each column is read by an XMLColumnResolver, which evaluates its own compiled XPath
 * relative to the current item node; every XPath is compiled through one shared static
 * XPathFactory.
 */
package ru.weldalix.advimport.server.engine.datasource;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.springframework.context.annotation.Scope;
import org.springframework.core.io.ResourceLoader;
import org.springframework.stereotype.Component;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import ru.weldalix.advimport.server.engine.AdvImportException;
import ru.weldalix.advimport.shared.config.datasource.Column;
import ru.weldalix.advimport.shared.config.datasource.XMLDataSource;
import ru.weldalix.commons.server.utils.XmlUtils;

/**
 * Источник данных на XML.
 */
@Component("XMLDataSourceProvider")
@Scope("prototype")
public class XMLDataSourceProviderBean extends FileDataSourceProvider<XMLDataSource, Node>
{
    /**
     * Reads one column from an item node with an XPath compiled once at construction, so an
     * invalid expression fails when the resolver is created rather than on each item.
     */
    static class XMLColumnResolver implements ColumnResolver<Node>
    {
        private final String column;

        private final XPathExpression expr;

        private final String defaultValue;

        public XMLColumnResolver(String column, String path, String defaultValue)
        {
            this.column = column;
            this.defaultValue = defaultValue;

            try
            {
                XPath xpath = factory.newXPath();
                this.expr = xpath.compile(path);
            }
            catch (XPathExpressionException e)
            {
                throw new AdvImportException(e);
            }
        }

        @Override
        public String getColumnName()
        {
            return this.column;
        }

        @Override
        public Object getValue(Node from)
        {
            try
            {
                // The expression is evaluated relative to the item node, so a relative path such
                // as @code or name/text() selects only within that item; no match gives the
                // default value.
                NodeList value = (NodeList)this.expr.evaluate(from, XPathConstants.NODESET);

                if (null == value || 0 == value.getLength())
                {
                    return this.defaultValue;
                }
                else if (1 == value.getLength())
                {
                    // A single node yields its DOM node value. That is the text for attribute and
                    // text nodes but null for an element node, so a path that ends at an element
                    // gives null.
                    return value.item(0).getNodeValue();
                }
                else
                {
                    // Several matches give a List<String> of node values in document order, so
                    // callers must accept either a String or a List.
                    List<String> result = new ArrayList<String>(value.getLength());
                    for (int i = 0; i < value.getLength(); i++)
                    {
                        result.add(value.item(i).getNodeValue());
                    }

                    return result;
                }
            }
            catch (XPathExpressionException e)
            {
                throw new AdvImportException(e);
            }
        }
    }

    static XPathFactory factory = XPathFactory.newInstance();

    @Inject
    ResourceLoader resourceLoader;

    private NodeList items;

    private int currentItem;

    @Override
    public boolean hasNext()
    {
        // Ends once the index reaches the node count; a query that matches nothing gives no items.
        return this.items.getLength() > this.currentItem;
    }

    @Override
    public void stop()
    {
        this.items = null;
    }

    @Override
    protected void afterInit()
    {
        // ничего не нужно вызывать
    }

    @Override
    protected ColumnResolver<Node> createResolver(Column column)
    {
        String defValue = getContext().evaluate(column.getDefaultValue());
        // The source key is compiled as XPath text exactly as given, while the default value goes
        // through the context's evaluate.
        return new XMLColumnResolver(column.getName(), column.getSrcKey(), defValue);
    }

    @Override
    protected Node nextInt()
    {
        // Does not advance; prepareNext moves the index, so the two calls must alternate.
        return this.items.item(this.currentItem);
    }

    @Override
    protected void prepareDataSource()
    {
        try
        {
            XPath xpath = factory.newXPath();
            XPathExpression nameExpr = xpath.compile(getConfig().getXPath());

            // The stream is closed right after parsing and the query. The node list stays usable
            // because it belongs to the parsed in-memory document.
            try (InputStream is = openFile(getConfig().getFileName()))
            {
                Document document = XmlUtils.getDocument(is, false);
                this.items = (NodeList)nameExpr.evaluate(document, XPathConstants.NODESET);
            }

            this.currentItem = 0;
        }
        catch (AdvImportException e)
        {
            // An AdvImportException raised inside passes through unchanged instead of being
            // wrapped again. Any other exception, such as a parse, I/O or XPath error, is wrapped.
            throw e;
        }
        catch (Exception e)
        {
            throw new AdvImportException(e);
        }
    }

    @Override
    protected void prepareNext()
    {
        this.currentItem++;
    }
}
