/*
 * Wraps OpenSAML's global configuration to create objects by type, generate XML IDs, and read an
 * XML object from a file. Builder and unmarshaller lookups both go through
 * org.opensaml.xml.Configuration, so OpenSAML must already have its builders and unmarshallers
 * registered.
 */
package ru.weldalix.sec.server.saml2.utils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

import javax.xml.namespace.QName;

import org.opensaml.xml.Configuration;
import org.opensaml.xml.XMLObject;
import org.opensaml.xml.XMLObjectBuilder;
import org.opensaml.xml.io.Unmarshaller;
import org.opensaml.xml.io.UnmarshallingException;
import org.opensaml.xml.parse.BasicParserPool;
import org.opensaml.xml.parse.XMLParserException;
import org.w3c.dom.Element;

/**
 * Работа с XML-объектами OpenSAML
 */
public final class XmlUtils
{
    /**
     * Создает пустой XML-объект заданного типа (тип должен объявлять поле DEFAULT_ELEMENT_NAME)
     */
    public static <T extends XMLObject> T buildXMLObject(Class<T> type)
    {
        try
        {
            // getDeclaredField sees only fields declared by the type itself, not inherited ones,
            // and reads the static value with a null target.
            QName elementName = (QName)type.getDeclaredField("DEFAULT_ELEMENT_NAME").get(null);
            XMLObjectBuilder<?> builder = Configuration.getBuilderFactory().getBuilder(elementName);
            // If the registered builder produces a different type, the cast throws
            // ClassCastException.
            return type.cast(builder.buildObject(elementName));
        }
        catch (NoSuchFieldException | IllegalAccessException e)
        {
            // A missing field or an inaccessible field is reported as a bad argument.
            throw new IllegalArgumentException("No default element name in " + type.getName(), e);
        }
    }

    /**
     * @return новый идентификатор XML-элемента (начинается с "_", как требует тип ID)
     */
    public static String generateUUID()
    {
        // xs:ID values cannot start with a digit, and a UUID such as "3f2a..." can, so the
        // underscore keeps every result valid.
        return "_" + UUID.randomUUID().toString();
    }

    /**
     * Читает XML-объект из файла
     */
    public static XMLObject unmarshallElementFromFile(String fileName)
            throws IOException, XMLParserException, UnmarshallingException
    {
        // A new parser pool is created on each call. It is namespace-aware so SAML namespaces
        // resolve.
        BasicParserPool parserPool = new BasicParserPool();
        parserPool.setNamespaceAware(true);
        // try-with-resources closes the file even when parsing or unmarshalling fails.
        try (InputStream input = new FileInputStream(fileName))
        {
            Element element = parserPool.parse(input).getDocumentElement();
            Unmarshaller unmarshaller = Configuration.getUnmarshallerFactory().getUnmarshaller(element);
            if (unmarshaller == null)
            {
                // A root element with no registered unmarshaller is reported as an unmarshalling
                // failure instead of causing a null dereference.
                throw new UnmarshallingException("No unmarshaller for element " + element.getNodeName());
            }
            return unmarshaller.unmarshall(element);
        }
    }

    private XmlUtils()
    {
    }
}
