/*
 * Serializes a DOM document to text with a default transformer, and formatDocument feeds that text
 * back to a parser to build a separate document. Failures in either method reach callers as
 * FxException carrying the cause's message.
 */
package ru.weldalix.core.server.script.api;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.springframework.stereotype.Component;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

import ru.weldalix.commons.shared.FxException;

/**
 * API для работы с XML-документами
 */
@Component
public class XMLApi
{
    /**
     * Преобразует XML-документ в строку
     */
    public String convertDocToString(Document document)
    {
        try
        {
            StringWriter writer = new StringWriter();
            // A transformer created without a stylesheet performs an identity copy of the DOM into
            // the writer.
            TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document),
                    new StreamResult(writer));
            return writer.toString();
        }
        catch (Exception e)
        {
            throw new FxException(e.getMessage(), e);
        }
    }

    /**
     * Форматирует XML-документ: документ сериализуется в строку и разбирается заново
     *
     * @return новый документ
     */
    public Document formatDocument(Document document)
    {
        try
        {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Namespace awareness is off by default, so this keeps prefixed names bound to their
            // namespace URIs in the new document.
            factory.setNamespaceAware(true);
            return factory.newDocumentBuilder().parse(new InputSource(new StringReader(convertDocToString(document))));
        }
        catch (FxException e)
        {
            // Rethrown unchanged so serialization errors are not wrapped twice.
            throw e;
        }
        catch (Exception e)
        {
            throw new FxException(e.getMessage(), e);
        }
    }
}
