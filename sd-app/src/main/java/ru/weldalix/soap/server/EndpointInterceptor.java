/*
 * Rewrites outgoing SOAP responses using script functions from two configured script modules.
 * handleResponse first runs the templates module's transform-header function on the message
 * context, then normalizes the returned DOM through a JDOM round trip. If the signature module and
 * its sign function exist, it passes that document to the sign function and parses the returned
 * string into the new response document. When a module or function is missing, the response is
 * either left as it stands or set to the normalized document, depending on how far the chain got.
 * Both script calls run with all permissions, and each return statement returns true.
 */
package ru.weldalix.soap.server;

import java.util.concurrent.Callable;

import javax.inject.Inject;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;

import org.jdom.JDOMException;
import org.jdom.input.DOMBuilder;
import org.jdom.output.DOMOutputter;
import org.springframework.ws.context.MessageContext;
import org.springframework.ws.server.endpoint.interceptor.EndpointInterceptorAdapter;
import org.springframework.ws.soap.SoapMessage;
import org.springframework.xml.transform.StringSource;
import org.w3c.dom.Document;

import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.autorize.AuthorizationRunnerServiceImpl;
import ru.weldalix.core.server.script.api.XMLApi;
import ru.weldalix.core.server.script.conf.ModuleConf;
import ru.weldalix.core.server.script.spi.ScriptServiceImpl;
import ru.weldalix.core.server.script.spi.ScriptStorageServiceBean;
import ru.weldalix.core.shared.Script;

public class EndpointInterceptor extends EndpointInterceptorAdapter
{
    @Inject
    private SoapServiceConfiguration soapConfiguration;

    @Override
    public boolean handleResponse(final MessageContext msgContext, Object ep) throws Exception
    {
        // Service beans are looked up by name from the Spring context on each response rather than
        // injected.
        ScriptStorageServiceBean scriptStorageSrv = SpringContext.getInstance().getBean(
            "scriptStorageServiceBean", ScriptStorageServiceBean.class);

        ModuleConf fgisTemplatesModule = scriptStorageSrv.getModule(soapConfiguration.getTemplatesModule());
        // Without the templates module nothing is transformed, and the response passes through
        // unchanged.
        if (null == fgisTemplatesModule)
        {
            return true;
        }

        AuthorizationRunnerServiceImpl authorizationService = SpringContext.getInstance().getBean(
            "authorizationRunnerServiceImpl", AuthorizationRunnerServiceImpl.class);

        final ScriptServiceImpl scriptSrv = SpringContext.getInstance().getBean(
            "scriptServiceImpl", ScriptServiceImpl.class);

        final Script script = new Script(fgisTemplatesModule.getScript(), fgisTemplatesModule.getScriptInfo());
        // The function must accept a MessageContext; if no function with that name and signature
        // exists, the response stays untouched.
        if (!scriptSrv.hasMethod(script, soapConfiguration.getTransformHeaderMethod(),
            new Object[] { MessageContext.class }))
        {
            return true;
        }

        Document transformedDoc = authorizationService.callWithAllPermission(new Callable<Document>()
        {
            public Document call()
            {
                // The script's return value is cast to a DOM Document; any other type fails here
                // with a ClassCastException.
                return (Document)scriptSrv.executeFunction(
                    script, soapConfiguration.getTransformHeaderMethod(), msgContext);
            }
        });

        final Document normalizedDoc = this.normalizeDocument(transformedDoc);

        ModuleConf fgisSignModule = scriptStorageSrv.getModule(soapConfiguration.getSignatureModule());
        // From here on, the normalized document is written to the response even when signing is
        // skipped.
        if (null == fgisSignModule)
        {
            SoapMessage soapMessage = (SoapMessage)msgContext.getResponse();
            soapMessage.setDocument(normalizedDoc);
            return true;
        }

        final Script script2 = new Script(fgisSignModule.getScript(), fgisSignModule.getScriptInfo());
        if (!scriptSrv.hasMethod(script2, soapConfiguration.getSignMethod(), new Object[] { Document.class }))
        {
            SoapMessage soapMessage = (SoapMessage)msgContext.getResponse();
            soapMessage.setDocument(normalizedDoc);
            return true;
        }

        String signedDocument = authorizationService.callWithAllPermission(new Callable<String>()
        {
            public String call()
            {
                return (String)scriptSrv.executeFunction(
                    script2, soapConfiguration.getSignMethod(), normalizedDoc);
            }
        });

        // An identity transformer parses the signed XML string into a fresh DOM document, which
        // then replaces the response content.
        TransformerFactory transformerFactory = TransformerFactory.newInstance();
        Transformer transformer = transformerFactory.newTransformer();

        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = factory.newDocumentBuilder();
        Document newDocument = builder.newDocument();

        StringSource strSource = new StringSource(signedDocument);
        DOMResult docR = new DOMResult(newDocument);
        transformer.transform(strSource, docR);

        SoapMessage soapMessage = (SoapMessage)msgContext.getResponse();
        soapMessage.setDocument((Document)docR.getNode());

        return true;
    }

    /**
     * Copies the DOM into a JDOM document and back into a new DOM document, then formats the
     * result with XMLApi.
     */
    private org.w3c.dom.Document normalizeDocument(Document transformedDoc) throws JDOMException
    {
        DOMBuilder in = new DOMBuilder();
        org.jdom.Document jdomDoc = in.build(transformedDoc);

        DOMOutputter otDom = new DOMOutputter();
        return new XMLApi().formatDocument(otDom.output(jdomDoc));
    }
}
