package ru.weldalix.commons.server.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.URL;
import java.security.PublicKey;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.regex.Pattern;

import javax.xml.XMLConstants;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.ValidationEventHandler;
import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMValidateContext;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.springframework.stereotype.Component;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import ru.weldalix.commons.shared.FxException;

/**
 * Чтение и запись XML: JAXB-объекты, DOM-документы, проверка подписи.
 * Ошибки разбора и записи выбрасываются как {@link FxException}.
 */
@Component
public class XmlUtils
{
    /**
     * Объявления пространства имен по умолчанию: xmlns="..."; объявления префиксов (xmlns:xsi="...") остаются,
     * на них ссылаются атрибуты (xsi:type) и их значения
     */
    private static final Pattern NAMESPACE_DECLARATION = Pattern.compile("\\s+xmlns\\s*=\\s*(\"[^\"]*\"|'[^']*')");

    /** Префиксы имен элементов: &lt;p:name и &lt;/p:name */
    private static final Pattern ELEMENT_PREFIX = Pattern.compile("<(/?)[\\w.-]+:");

    /**
     * Удаляет из xml объявления пространства имен по умолчанию и префиксы имен элементов
     *
     * @return xml без пространств имен; null для null
     */
    public static String deleteNamespace(String xml)
    {
        if (null == xml)
        {
            return null;
        }
        // The leading whitespace is part of the match, so <a xmlns="u" b="1"> becomes <a b="1">.
        String result = NAMESPACE_DECLARATION.matcher(xml).replaceAll("");
        // $1 keeps the slash: <p:a> becomes <a>, and </p:a> becomes </a>. Prefixed attributes and
        // "<?xml" are not touched.
        return ELEMENT_PREFIX.matcher(result).replaceAll("<$1");
    }

    /**
     * Разбирает xml в DOM-документ с учетом пространств имен
     */
    public static Document getDocument(InputStream is)
    {
        // DocumentBuilderFactory is namespace-unaware by default, so this overload turns
        // namespaces on.
        return getDocument(is, true);
    }

    /**
     * Разбирает xml в DOM-документ
     *
     * @param namespaceAware учитывать ли пространства имен
     */
    public static Document getDocument(InputStream is, boolean namespaceAware)
    {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(namespaceAware);
        return parse(factory, is);
    }

    /**
     * Разбирает xml в DOM-документ без проверки по DTD и без загрузки внешних DTD;
     * ошибки разбора выбрасываются как есть, без обёртки в {@link FxException}
     */
    public static Document getDocumentWithoutValidating(InputStream is)
            throws ParserConfigurationException, SAXException, IOException
    {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        factory.setValidating(false);
        // With this on, a DOCTYPE pointing to an unreachable external DTD would stop parsing even
        // with validation off. The feature name belongs to the Xerces-based parser, and a parser
        // that lacks it makes setFeature throw ParserConfigurationException.
        factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        return factory.newDocumentBuilder().parse(is);
    }

    private static Document parse(DocumentBuilderFactory factory, InputStream is)
    {
        try
        {
            DocumentBuilder builder = factory.newDocumentBuilder();
            return builder.parse(is);
        }
        catch (Exception e)
        {
            // Any failure, parser configuration included, reaches callers as FxException.
            throw new FxException(e);
        }
    }

    /** Контексты JAXB по пакету или классу */
    private final ConcurrentMap<Object, JAXBContext> contexts = new ConcurrentHashMap<>();

    /**
     * Разбирает xml в объект класса из данного пакета
     */
    public <T> T parseXml(InputStream is, String jaxbPackage)
    {
        return unmarshal(createUnmarshaller(getContext(jaxbPackage), null, null), new StreamSource(is));
    }

    /**
     * Разбирает xml в объект класса из данного пакета, сообщая об ошибках обработчику
     */
    public <T> T parseXml(InputStream is, String jaxbPackage, ValidationEventHandler handler)
    {
        return unmarshal(createUnmarshaller(getContext(jaxbPackage), null, handler), new StreamSource(is));
    }

    /**
     * Разбирает xml в объект класса из данного пакета с проверкой по схемам
     */
    public <T> T parseXml(InputStream is, String jaxbPackage, Source[] schemas)
    {
        return unmarshal(createUnmarshaller(getContext(jaxbPackage), newSchema(schemas), null), new StreamSource(is));
    }

    /**
     * Разбирает xml в объект данного класса
     */
    public <T> T parseXml(InputStream is, Class<T> clazz)
    {
        return unmarshal(createUnmarshaller(getContext(clazz), null, null), new StreamSource(is));
    }

    /**
     * Разбирает xml в объект данного класса
     */
    public <T> T parseXml(String xml, Class<T> clazz)
    {
        return unmarshal(createUnmarshaller(getContext(clazz), null, null), new StreamSource(new StringReader(xml)));
    }

    /**
     * Разбирает xml в объект данного класса с проверкой по схемам
     *
     * @param xsdResources пути к схемам в classpath, например "/xsd/advimport.xsd"
     */
    public <T> T parseXml(String xml, Class<T> clazz, String... xsdResources)
    {
        Source[] schemas = new Source[xsdResources.length];
        for (int i = 0; i < xsdResources.length; i++)
        {
            // A path without a leading "/" is resolved relative to this class's package. All
            // schemas are resolved before parsing, and a missing one stops with FxException.
            URL url = XmlUtils.class.getResource(xsdResources[i]);
            if (null == url)
            {
                throw new FxException("Schema not found: " + xsdResources[i]);
            }
            schemas[i] = new StreamSource(url.toExternalForm());
        }
        return unmarshal(createUnmarshaller(getContext(clazz), newSchema(schemas), null),
                new StreamSource(new StringReader(xml)));
    }

    /**
     * Записывает объект класса из данного пакета в DOM-документ
     */
    public Document toDocument(Object value, String jaxbPackage)
    {
        try
        {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // The builder is namespace-aware so that marshalled element namespaces are kept in the
            // DOM.
            factory.setNamespaceAware(true);
            Document document = factory.newDocumentBuilder().newDocument();
            createMarshaller(getContext(jaxbPackage), null).marshal(value, document);
            return document;
        }
        catch (Exception e)
        {
            throw new FxException(e);
        }
    }

    /**
     * Записывает объект класса из данного пакета в поток
     */
    public void toOutputStream(OutputStream os, Object value, String jaxbPackage)
    {
        try
        {
            createMarshaller(getContext(jaxbPackage), null).marshal(value, os);
        }
        catch (JAXBException e)
        {
            throw new FxException(e);
        }
    }

    /**
     * Записывает объект в xml
     */
    public String toXml(Object value)
    {
        // The context is keyed by the runtime class, so value must not be null.
        return marshal(createMarshaller(getContext(value.getClass()), null), value);
    }

    /**
     * Записывает объект класса из данного пакета в xml
     */
    public String toXml(Object value, String jaxbPackage)
    {
        return marshal(createMarshaller(getContext(jaxbPackage), null), value);
    }

    /**
     * Записывает объект класса из данного пакета в xml с проверкой по схемам
     */
    public String toXml(Object value, String jaxbPackage, Source[] schemas)
    {
        return marshal(createMarshaller(getContext(jaxbPackage), newSchema(schemas)), value);
    }

    /**
     * Проверяет XML-подпись документа (элемент Signature) открытым ключом
     *
     * @return true, если подпись есть и верна
     */
    public boolean validate(Document document, PublicKey publicKey)
    {
        // The document must be built namespace-aware. One from getDocument(is, false) has no
        // namespaced elements, so this returns false. Only the first Signature in document order
        // is validated.
        NodeList signatures = document.getElementsByTagNameNS(XMLSignature.XMLNS, "Signature");
        if (signatures.getLength() == 0)
        {
            return false;
        }
        try
        {
            DOMValidateContext context = new DOMValidateContext(publicKey, signatures.item(0));
            XMLSignature signature = XMLSignatureFactory.getInstance("DOM").unmarshalXMLSignature(context);
            // Core validation checks the SignedInfo signature and the reference digests.
            // Exceptions from unmarshalling or validation become FxException rather than false.
            return signature.validate(context);
        }
        catch (Exception e)
        {
            throw new FxException(e);
        }
    }

    private Marshaller createMarshaller(JAXBContext context, Schema schema)
    {
        try
        {
            Marshaller marshaller = context.createMarshaller();
            // UTF-8 is declared in the xml header even for toXml, which returns a String.
            marshaller.setProperty(Marshaller.JAXB_ENCODING, "UTF-8");
            marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
            // A null schema turns validation off, so output without schemas is not validated.
            marshaller.setSchema(schema);
            return marshaller;
        }
        catch (JAXBException e)
        {
            throw new FxException(e);
        }
    }

    private Unmarshaller createUnmarshaller(JAXBContext context, Schema schema, ValidationEventHandler handler)
    {
        try
        {
            // A new unmarshaller is made for every call. The cached JAXBContext can be shared
            // between threads, but marshallers and unmarshallers cannot.
            Unmarshaller unmarshaller = context.createUnmarshaller();
            unmarshaller.setSchema(schema);
            // Without a handler, the unmarshaller's default event handling applies.
            if (null != handler)
            {
                unmarshaller.setEventHandler(handler);
            }
            return unmarshaller;
        }
        catch (JAXBException e)
        {
            throw new FxException(e);
        }
    }

    private JAXBContext getContext(Object key)
    {
        // Two threads missing at once may each build a context. putIfAbsent keeps the first in the
        // map, and each caller uses the one it built. String keys (packages) and Class keys never
        // collide.
        JAXBContext context = contexts.get(key);
        if (null == context)
        {
            try
            {
                // A String key is a context path as JAXBContext.newInstance(String) takes it, so
                // several packages may be listed, separated by colons.
                context = key instanceof Class ? JAXBContext.newInstance((Class<?>)key)
                        : JAXBContext.newInstance((String)key);
            }
            catch (JAXBException e)
            {
                throw new FxException(e);
            }
            contexts.putIfAbsent(key, context);
        }
        return context;
    }

    private String marshal(Marshaller marshaller, Object value)
    {
        try
        {
            StringWriter writer = new StringWriter();
            marshaller.marshal(value, writer);
            return writer.toString();
        }
        catch (JAXBException e)
        {
            throw new FxException(e);
        }
    }

    private Schema newSchema(Source[] schemas)
    {
        try
        {
            // A new SchemaFactory is made on each call because factories are not thread-safe.
            return SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI).newSchema(schemas);
        }
        catch (Exception e)
        {
            throw new FxException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private <T> T unmarshal(Unmarshaller unmarshaller, Source source)
    {
        try
        {
            Object result = unmarshaller.unmarshal(source);
            // Roots declared through @XmlElementDecl come back as JAXBElement, so the value is
            // unwrapped and callers get the bound object.
            if (result instanceof javax.xml.bind.JAXBElement)
            {
                result = ((javax.xml.bind.JAXBElement<?>)result).getValue();
            }
            // The cast is unchecked, so a result of a type other than T fails with
            // ClassCastException at the caller's assignment.
            return (T)result;
        }
        catch (JAXBException e)
        {
            throw new FxException(e);
        }
    }
}
