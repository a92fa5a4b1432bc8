/*
 * Helpers for incoming and logged SAML messages. decodeSamlMessage uses the Redirect-deflate
 * decoder for GET and the POST decoder for every other method, then returns the filled context.
 * SAMLObjectToString renders an object as XML text, marshalling it first if it has no DOM yet.
 */
package ru.weldalix.sec.server.saml2.utils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.opensaml.common.SAMLObject;
import org.opensaml.common.binding.BasicSAMLMessageContext;
import org.opensaml.common.binding.SAMLMessageContext;
import org.opensaml.saml2.binding.decoding.HTTPPostDecoder;
import org.opensaml.saml2.binding.decoding.HTTPRedirectDeflateDecoder;
import org.opensaml.ws.message.decoder.MessageDecodingException;
import org.opensaml.ws.transport.http.HttpServletRequestAdapter;
import org.opensaml.ws.transport.http.HttpServletResponseAdapter;
import org.opensaml.xml.Configuration;
import org.opensaml.xml.XMLObject;
import org.opensaml.xml.io.Marshaller;
import org.opensaml.xml.io.MarshallingException;
import org.opensaml.xml.security.SecurityException;
import org.opensaml.xml.util.XMLHelper;
import org.w3c.dom.Element;

/**
 * Вспомогательные методы для сообщений SAML
 */
public final class SAMLUtils
{
    /**
     * Декодирует сообщение SAML из запроса: GET - привязка HTTP-Redirect, иначе HTTP-POST
     */
    public static <I extends SAMLObject, O extends SAMLObject, N extends SAMLObject> SAMLMessageContext<I, O, N> decodeSamlMessage(
            HttpServletRequest request, HttpServletResponse response) throws MessageDecodingException,
            SecurityException
    {
        // The type parameters are not checked; a caller that expects the wrong message type gets a
        // ClassCastException when reading the context.
        BasicSAMLMessageContext<I, O, N> context = new BasicSAMLMessageContext<I, O, N>();
        context.setInboundMessageTransport(new HttpServletRequestAdapter(request));
        // An outbound transport is set as well, so the same context can be used to reply.
        context.setOutboundMessageTransport(new HttpServletResponseAdapter(response, request.isSecure()));
        // Any method other than GET, such as PUT or HEAD, goes to the POST decoder.
        if ("GET".equalsIgnoreCase(request.getMethod()))
        {
            new HTTPRedirectDeflateDecoder().decode(context);
        }
        else
        {
            new HTTPPostDecoder().decode(context);
        }
        return context;
    }

    /**
     * @return XML-представление объекта SAML (для журнала)
     */
    public static String SAMLObjectToString(XMLObject object)
    {
        // A parsed or already marshalled object reuses its existing DOM without marshalling again.
        Element element = object.getDOM();
        if (element == null)
        {
            Marshaller marshaller = Configuration.getMarshallerFactory().getMarshaller(object);
            // An object type with no registered marshaller falls back to its toString text.
            if (marshaller == null)
            {
                return String.valueOf(object);
            }
            try
            {
                // Marshalling also attaches the resulting DOM to the object.
                element = marshaller.marshall(object);
            }
            catch (MarshallingException e)
            {
                // The checked marshalling failure is rethrown unchecked, naming the element.
                throw new IllegalStateException("Unable to marshall " + object.getElementQName(), e);
            }
        }
        return XMLHelper.nodeToString(element);
    }

    private SAMLUtils()
    {
    }
}
