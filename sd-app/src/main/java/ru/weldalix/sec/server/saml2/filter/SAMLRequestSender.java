/*
 * Builds SAML AuthnRequest and LogoutRequest messages and sends them to the IdP over the
 * HTTP-Redirect binding, encoded into the redirect written to the response. Both kinds of request
 * get a fresh ID, a UTC issue instant, a destination and an issuer from fill. Each is then given
 * an in-memory endpoint for the target URL, and send places everything in a message context,
 * signing it when SamlConfiguration supplies a credential. Only the authentication request's ID is
 * recorded in SAMLRequestStore, so a later response can be matched to it; logout requests are not
 * recorded.
 */
package ru.weldalix.sec.server.saml2.filter;

import javax.inject.Inject;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.opensaml.common.SAMLObject;
import org.opensaml.common.binding.BasicSAMLMessageContext;
import org.opensaml.common.xml.SAMLConstants;
import org.opensaml.saml2.binding.encoding.HTTPRedirectDeflateEncoder;
import org.opensaml.saml2.core.AuthnRequest;
import org.opensaml.saml2.core.Issuer;
import org.opensaml.saml2.core.LogoutRequest;
import org.opensaml.saml2.core.NameID;
import org.opensaml.saml2.core.RequestAbstractType;
import org.opensaml.saml2.core.SessionIndex;
import org.opensaml.saml2.metadata.SingleLogoutService;
import org.opensaml.saml2.metadata.SingleSignOnService;
import org.opensaml.saml2.metadata.Endpoint;
import org.opensaml.ws.message.encoder.MessageEncodingException;
import org.opensaml.ws.transport.http.HttpServletResponseAdapter;
import org.opensaml.xml.security.credential.Credential;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.core.server.FormLoginUtils;
import ru.weldalix.sec.server.saml2.configuration.SamlConfiguration;
import ru.weldalix.sec.server.saml2.session.SAMLRequestStore;
import ru.weldalix.sec.server.saml2.utils.SAMLUtils;
import ru.weldalix.sec.server.saml2.utils.XmlUtils;

/**
 * Отправка запросов аутентификации и выхода в IdP (привязка HTTP-Redirect)
 */
@Component
public class SAMLRequestSender
{
    private static final Logger LOG = LoggerFactory.getLogger(SAMLRequestSender.class);

    @Inject
    private SamlConfiguration samlConfiguration;

    @Inject
    private SAMLRequestStore samlRequestStore;

    /**
     * Перенаправляет пользователя в IdP с запросом аутентификации. В RelayState передается путь к
     * интерфейсу, в который входит пользователь.
     */
    public void sendSAMLAuthRequest(HttpServletRequest request, HttpServletResponse response, String spId,
            String acsUrl, String idpSsoUrl) throws MessageEncodingException
    {
        // fill must run before storeRequest, because fill assigns the ID that gets stored.
        AuthnRequest authnRequest = XmlUtils.buildXMLObject(AuthnRequest.class);
        fill(authnRequest, spId, idpSsoUrl);
        authnRequest.setAssertionConsumerServiceURL(acsUrl);
        // The IdP is asked to answer by POST to acsUrl, even though the request itself travels by
        // redirect.
        authnRequest.setProtocolBinding(SAMLConstants.SAML2_POST_BINDING_URI);

        // This endpoint exists only to tell the encoder where to redirect; it is not read from
        // metadata.
        SingleSignOnService endpoint = XmlUtils.buildXMLObject(SingleSignOnService.class);
        endpoint.setBinding(SAMLConstants.SAML2_REDIRECT_BINDING_URI);
        endpoint.setLocation(idpSsoUrl);

        // The ID is recorded before encoding. If encoding fails, the ID stays in the store until
        // it expires.
        samlRequestStore.storeRequest(authnRequest.getID());
        // The value from FormLoginUtils.getFace travels as RelayState, so it comes back with the
        // IdP's response.
        send(request, response, authnRequest, endpoint, FormLoginUtils.getFace(request));
    }

    /**
     * Перенаправляет пользователя в IdP с запросом выхода из SAML-сессии
     */
    public void sendSAMLLogoutRequest(HttpServletRequest request, HttpServletResponse response, String spId,
            String logoutUrl, NameID nameId, String sessionIndex) throws MessageEncodingException
    {
        LogoutRequest logoutRequest = XmlUtils.buildXMLObject(LogoutRequest.class);
        fill(logoutRequest, spId, logoutUrl);
        // When the NameID or the session index is null, the request simply omits that element.
        if (nameId != null)
        {
            // элемент сессии уже принадлежит утверждению, поэтому в запрос кладется его копия
            NameID copy = XmlUtils.buildXMLObject(NameID.class);
            // The copy carries value, format and both qualifiers, so the IdP can match the exact
            // principal it issued.
            copy.setValue(nameId.getValue());
            copy.setFormat(nameId.getFormat());
            copy.setNameQualifier(nameId.getNameQualifier());
            copy.setSPNameQualifier(nameId.getSPNameQualifier());
            logoutRequest.setNameID(copy);
        }
        if (sessionIndex != null)
        {
            SessionIndex index = XmlUtils.buildXMLObject(SessionIndex.class);
            index.setSessionIndex(sessionIndex);
            logoutRequest.getSessionIndexes().add(index);
        }

        SingleLogoutService endpoint = XmlUtils.buildXMLObject(SingleLogoutService.class);
        endpoint.setBinding(SAMLConstants.SAML2_REDIRECT_BINDING_URI);
        endpoint.setLocation(logoutUrl);

        // Logout requests carry no RelayState.
        send(request, response, logoutRequest, endpoint, null);
    }

    private void fill(RequestAbstractType samlRequest, String spId, String destination)
    {
        Issuer issuer = XmlUtils.buildXMLObject(Issuer.class);
        issuer.setValue(spId);
        // generateUUID prefixes "_", which keeps the ID a valid XML ID even when the UUID starts
        // with a digit.
        samlRequest.setID(XmlUtils.generateUUID());
        samlRequest.setIssueInstant(new DateTime(DateTimeZone.UTC));
        samlRequest.setDestination(destination);
        samlRequest.setIssuer(issuer);
    }

    private void send(HttpServletRequest request, HttpServletResponse response, RequestAbstractType samlRequest,
            Endpoint endpoint, String relayState) throws MessageEncodingException
    {
        // The guard skips marshalling the whole message into a string when debug logging is off.
        if (LOG.isDebugEnabled())
        {
            LOG.debug("SAML request message : " + SAMLUtils.SAMLObjectToString(samlRequest));
        }
        BasicSAMLMessageContext<SAMLObject, RequestAbstractType, NameID> context = new BasicSAMLMessageContext<SAMLObject, RequestAbstractType, NameID>();
        // Passing isSecure lets the transport adapter reflect whether the original request came
        // over HTTPS.
        context.setOutboundMessageTransport(new HttpServletResponseAdapter(response, request.isSecure()));
        context.setOutboundSAMLMessage(samlRequest);
        context.setPeerEntityEndpoint(endpoint);
        context.setRelayState(relayState);
        // Without a credential the request is sent unsigned.
        Credential credential = samlConfiguration.getCredential();
        if (credential != null)
        {
            context.setOutboundSAMLMessageSigningCredential(credential);
        }
        // The encoder deflates, Base64- and URL-encodes the message, adds a signature when a
        // credential is set, and sends the redirect on the response.
        new HTTPRedirectDeflateEncoder().encode(context);
    }
}
