/*
 * Sends a SOAP envelope read from the caller's stream to a URL through SAAJ and returns the
 * response content as a stream; the API is registered as "soap". It works in three steps: build
 * the message, open a connection, then call. Each step wraps its failure in FxException.
 */
package ru.weldalix.core.server.script.api;

import java.io.InputStream;

import javax.xml.soap.MessageFactory;
import javax.xml.soap.SOAPConnection;
import javax.xml.soap.SOAPConnectionFactory;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPMessage;
import javax.xml.soap.SOAPPart;
import javax.xml.transform.stream.StreamSource;

import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.FxException;

/**
 * 
 * Имплементация интерфейса скриптового API по работе с SOAP-сервисами
 * 
 */
@Component
public class SOAPApi implements ISOAPApi
{

    @Override
    public String code()
    {
        return "soap";
    }

    @Override
    public InputStream sendRequest(String url, InputStream is)
    {
        SOAPMessage soapMessage = null;
        SOAPConnection soapConnection = null;
        try
        {
            MessageFactory messageFactory = MessageFactory.newInstance();
            soapMessage = messageFactory.createMessage();
            // SOAP Message
            SOAPPart soapPart = soapMessage.getSOAPPart();
            // The whole input stream becomes the content of the SOAP part; saveChanges commits
            // that content to the message before it is sent.
            soapPart.setContent(new StreamSource(is));
            soapMessage.saveChanges();
        }
        catch (SOAPException e)
        {
            throw new FxException(e);
        }

        // Create SOAP Connection
        try
        {
            // UnsupportedOperationException is caught as well, because the runtime may not provide
            // a SAAJ connection implementation.
            SOAPConnectionFactory soapConnectionFactory = SOAPConnectionFactory.newInstance();
            soapConnection = soapConnectionFactory.createConnection();
        }
        catch (UnsupportedOperationException | SOAPException e)
        {
            throw new FxException(e);
        }
        
        try
        {
            // A blocking call to the given URL. Reading the reply assumes the response part's
            // content is a StreamSource, and only the stream wrapped in it is returned.
            SOAPMessage response = soapConnection.call(soapMessage, url);
            // Read response
            return ((StreamSource)response.getSOAPPart().getContent()).getInputStream();
        }
        catch (SOAPException e)
        {
            throw new FxException("Error while sending SOAP request to " + url, e);
        }

    }

}
