// Stand-in for the Pentaho Reporting class that reads report templates: builds a MasterReport from a
// template file. The stand-in's template is a plain XML document (bare, or as an entry of a zip package):
//
//   <report name="Title" query="default">
//     <parameter name="p" type="java.lang.Long" default="1"/>   declared parameters
//     <value param="p" label="Label"/>                         a line "Label: value" above the table
//     <column field="title" label="Title"/>                    table columns (all query columns if none)
//     <group field="state"/>                                   rows are grouped by this field
//     <property name="key">value</property>                    report configuration
//     <data-source ref="sql-ds.xml"/>                          a data source document (zip entry),
//     <data-source><sql-datasource>...</sql-datasource></data-source>   or inline
//   </report>
//
// A data source document is read by the registered module that supports its root element best.
package org.pentaho.reporting.engine.classic.core;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.pentaho.reporting.engine.classic.core.modules.parser.data.sql.SQLResourceXmlFactoryModule;
import org.pentaho.reporting.engine.classic.core.parameters.PlainParameter;
import org.pentaho.reporting.libraries.resourceloader.ResourceData;
import org.pentaho.reporting.libraries.resourceloader.ResourceException;
import org.pentaho.reporting.libraries.resourceloader.ResourceFactory;
import org.pentaho.reporting.libraries.resourceloader.ResourceManager;
import org.pentaho.reporting.libraries.xmlns.parser.XmlDocumentInfo;
import org.pentaho.reporting.libraries.xmlns.parser.XmlReadHandler;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Читает шаблон отчёта.
 */
public class MasterReportParser implements ResourceFactory
{
    @Override
    public Class<?> getFactoryType()
    {
        return MasterReport.class;
    }

    /**
     * This stub reads only its own small XML template, either bare or as an entry of a zip package
     * that it recognises solely by the leading bytes 'P' and 'K'; the real engine loads its own
     * report definition formats instead.
     */
    @Override
    public Object create(ResourceManager manager, ResourceData data) throws ResourceException
    {
        byte[] bytes = data.getResource(manager);
        try
        {
            Map<String, byte[]> entries = new HashMap<String, byte[]>();
            Element root = null;
            if (bytes.length > 1 && bytes[0] == 'P' && bytes[1] == 'K')
            {
                readZip(bytes, entries);
                for (Map.Entry<String, byte[]> entry : entries.entrySet())
                {
                    if (entry.getKey().endsWith(".xml"))
                    {
                        Element element = parse(entry.getValue());
                        if ("report".equals(name(element)))
                        {
                            root = element;
                        }
                    }
                }
            }
            else
            {
                root = parse(bytes);
            }
            if (root == null || !"report".equals(name(root)))
            {
                throw new ResourceException("Not a report template");
            }
            return read(root, entries, manager);
        }
        catch (IOException | SAXException | ParserConfigurationException e)
        {
            throw new ResourceException("Can't read report template: " + e.getMessage(), e);
        }
    }

    private MasterReport read(Element root, Map<String, byte[]> entries, ResourceManager manager)
            throws ResourceException, IOException, SAXException, ParserConfigurationException
    {
        MasterReport report = new MasterReport();
        report.setResourceManager(manager);
        report.setName(root.getAttribute("name"));
        report.setQuery(root.hasAttribute("query") ? root.getAttribute("query") : "default");
        CompoundDataFactory dataFactory = (CompoundDataFactory)report.getDataFactory();
        for (Node node = root.getFirstChild(); node != null; node = node.getNextSibling())
        {
            if (!(node instanceof Element))
            {
                continue;
            }
            Element element = (Element)node;
            switch (name(element))
            {
                case "parameter":
                    report.getParameterDefinition().addParameterDefinition(readParameter(element));
                    break;
                case "value":
                    report.getValueLines().put(element.getAttribute("param"), element.getAttribute("label"));
                    break;
                case "column":
                    String field = element.getAttribute("field");
                    report.getColumns().put(field,
                            element.hasAttribute("label") ? element.getAttribute("label") : field);
                    break;
                case "group":
                    report.setGroupField(element.getAttribute("field"));
                    break;
                case "property":
                    report.getConfiguration().setConfigProperty(element.getAttribute("name"),
                            element.getTextContent().trim());
                    break;
                case "data-source":
                    dataFactory.add(readDataSource(element, entries));
                    break;
                default:
                    throw new ResourceException("Unknown template element " + name(element));
            }
        }
        return report;
    }

    private PlainParameter readParameter(Element element) throws ResourceException
    {
        String type = element.hasAttribute("type") ? element.getAttribute("type") : String.class.getName();
        Class<?> valueType;
        try
        {
            valueType = Class.forName(type);
        }
        catch (ClassNotFoundException e)
        {
            throw new ResourceException("Unknown parameter type " + type, e);
        }
        PlainParameter parameter = new PlainParameter(element.getAttribute("name"), valueType);
        if (element.hasAttribute("default"))
        {
            String value = element.getAttribute("default");
            Object defaultValue = value;
            if (valueType == Long.class)
            {
                defaultValue = Long.valueOf(value);
            }
            else if (valueType == Integer.class)
            {
                defaultValue = Integer.valueOf(value);
            }
            else if (valueType == Double.class)
            {
                defaultValue = Double.valueOf(value);
            }
            else if (valueType == Boolean.class)
            {
                defaultValue = Boolean.valueOf(value);
            }
            parameter.setDefaultValue(defaultValue);
        }
        return parameter;
    }

    private DataFactory readDataSource(Element element, Map<String, byte[]> entries)
            throws ResourceException, IOException, SAXException, ParserConfigurationException
    {
        Element document = null;
        if (element.hasAttribute("ref"))
        {
            byte[] bytes = entries.get(element.getAttribute("ref"));
            if (bytes == null)
            {
                throw new ResourceException("No data source " + element.getAttribute("ref"));
            }
            document = parse(bytes);
        }
        else
        {
            for (Node node = element.getFirstChild(); node != null && document == null; node = node.getNextSibling())
            {
                if (node instanceof Element)
                {
                    document = (Element)node;
                }
            }
        }
        if (document == null)
        {
            throw new ResourceException("Empty data source");
        }
        XmlDocumentInfo info = new XmlDocumentInfo(name(document), document.getNamespaceURI());
        SQLResourceXmlFactoryModule best = null;
        int bestSupport = 0;
        for (SQLResourceXmlFactoryModule module : ClassicEngineBoot.getInstance().getDataSourceModules())
        {
            int support = module.getDocumentSupport(info);
            if (support > bestSupport)
            {
                best = module;
                bestSupport = support;
            }
        }
        if (best == null)
        {
            throw new ResourceException("No module reads data source " + info.getRootElement());
        }
        XmlReadHandler handler = best.createReadHandler(info);
        handler.parseElement(document);
        Object result = handler.getObject();
        if (!(result instanceof DataFactory))
        {
            throw new ResourceException("Data source " + info.getRootElement() + " gave no data factory");
        }
        return (DataFactory)result;
    }

    private static String name(Element element)
    {
        return element.getLocalName() != null ? element.getLocalName() : element.getNodeName();
    }

    private static Element parse(byte[] bytes) throws IOException, SAXException, ParserConfigurationException
    {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        return factory.newDocumentBuilder().parse(new ByteArrayInputStream(bytes)).getDocumentElement();
    }

    private static void readZip(byte[] bytes, Map<String, byte[]> entries) throws IOException
    {
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(bytes)))
        {
            byte[] buffer = new byte[8192];
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry())
            {
                ByteArrayOutputStream content = new ByteArrayOutputStream();
                for (int read = zip.read(buffer); read > 0; read = zip.read(buffer))
                {
                    content.write(buffer, 0, read);
                }
                entries.put(entry.getName(), content.toByteArray());
            }
        }
    }
}
