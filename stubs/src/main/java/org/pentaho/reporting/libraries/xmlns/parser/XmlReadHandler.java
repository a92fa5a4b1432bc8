// Stand-in for the Pentaho Reporting class XmlReadHandler: reads one XML element into an object.
package org.pentaho.reporting.libraries.xmlns.parser;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * Читает XML-элемент и строит по нему объект.
 */
public interface XmlReadHandler
{
    void parseElement(Element element) throws SAXException;

    Object getObject() throws SAXException;
}
