// Stand-in for the Pentaho Reporting class XmlDocumentInfo: what is known about an XML document before it is
// read (its root element).
package org.pentaho.reporting.libraries.xmlns.parser;

/**
 * Сведения о корневом элементе XML-документа.
 */
public class XmlDocumentInfo
{
    private final String rootElement;
    private final String rootElementNameSpace;

    public XmlDocumentInfo(String rootElement, String rootElementNameSpace)
    {
        this.rootElement = rootElement;
        this.rootElementNameSpace = rootElementNameSpace;
    }

    public String getRootElement()
    {
        return rootElement;
    }

    public String getRootElementNameSpace()
    {
        return rootElementNameSpace;
    }
}
