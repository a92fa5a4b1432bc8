/*
 * Produces and sends a SAML 2.0 LogoutResponse that answers an IdP logout request. The nested
 * builder fills in the issuer, ID, UTC issue time, destination, success status and InResponseTo.
 * sendSAMLLogoutResponse then signs the response with the credential from SamlConfiguration,
 * marshalling it before signing. It hands the result to OpenSAML's HTTP-POST encoder, which
 * renders a classpath Velocity template through the outbound transport the caller must already
 * have set on the message context. The IdP entity ID and logout endpoint come from the first entry
 * of the injected IdP metadata.
 */
package ru.weldalix.sec.server.saml2.filter;

import javax.inject.Inject;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.runtime.RuntimeConstants;
import org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.opensaml.common.binding.SAMLMessageContext;
import org.opensaml.common.xml.SAMLConstants;
import org.opensaml.saml2.binding.encoding.HTTPPostEncoder;
import org.opensaml.saml2.core.Issuer;
import org.opensaml.saml2.core.LogoutResponse;
import org.opensaml.saml2.core.Status;
import org.opensaml.saml2.core.StatusCode;
import org.opensaml.saml2.core.impl.IssuerBuilder;
import org.opensaml.saml2.core.impl.LogoutResponseBuilder;
import org.opensaml.saml2.core.impl.StatusBuilder;
import org.opensaml.saml2.core.impl.StatusCodeBuilder;
import org.opensaml.xml.Configuration;
import org.opensaml.xml.io.Marshaller;
import org.opensaml.xml.io.MarshallingException;
import org.opensaml.xml.security.SecurityHelper;
import org.opensaml.xml.security.credential.Credential;
import org.opensaml.xml.signature.Signature;
import org.opensaml.xml.signature.SignatureException;
import org.opensaml.xml.signature.Signer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.sec.server.saml2.configuration.SamlConfiguration;
import ru.weldalix.sec.server.saml2.configuration.metadata.IdentityProviderMetadata;
import ru.weldalix.sec.server.saml2.utils.SAMLUtils;
import ru.weldalix.sec.server.saml2.utils.XmlUtils;

/**
 * Класс для подготовки ответа от {@link ru.weldalix.sec.server.saml2.configuration.metadata.ServiceProviderMetadata}
 * на запрос выхода.
 * Ответ содержит в себе
 * - id сообщения, на которое выполняется ответ;
 * - время формирования ответа;
 * - назначение (адрес IDP, которому отправляется ответ);
 * - id SP который формирует ответ;
 * - статус ответа (успешный);
 */
@Component
public class SAMLResponseSender {

    /**
     * The helper holds no state, so one instance serves every call.
     */
    private SAMLLogoutResponseBuilder samlLogoutResponseBuilder = new SAMLLogoutResponseBuilder();
    private static class SAMLLogoutResponseBuilder {

        public SAMLLogoutResponseBuilder()
        {
        }

        /**
         * spId becomes the Issuer value, idpUrl the Destination, and inMsgId the InResponseTo that
         * links this response to the incoming logout request; the status is always Success.
         */
        public LogoutResponse buildResponse(String spId, String idpUrl, String inMsgId) {
            //Issuer
            IssuerBuilder issuerBuilder = new IssuerBuilder();
            // Built with the assertion namespace and the prefix constant declared at the bottom of
            // the class.
            Issuer issuer = issuerBuilder.buildObject(
                ISSUER_NAMESPACE, ISSUER_LOCAL_NAME, ISSUER_NAMESPACE_PREFIX);
            issuer.setValue(spId);
            //Logout response
            LogoutResponse logoutResponse = new LogoutResponseBuilder().buildObject();
            // A new identifier from XmlUtils on each call.
            logoutResponse.setID(XmlUtils.generateUUID());
            // Issue time is the current instant in UTC.
            logoutResponse.setIssueInstant(new DateTime(DateTimeZone.UTC));
            logoutResponse.setDestination(idpUrl);
            logoutResponse.setIssuer(issuer);
            //Status
            StatusCodeBuilder statusCodeBuilder =  new StatusCodeBuilder();
            StatusCode statusCode = statusCodeBuilder.buildObject();
            statusCode.setValue(StatusCode.SUCCESS_URI);
            StatusBuilder statusBuilder = new StatusBuilder();
            Status status = statusBuilder.buildObject();
            status.setStatusCode(statusCode);
            logoutResponse.setStatus(status);
            logoutResponse.setInResponseTo(inMsgId);
            return logoutResponse;
        }

    }

	private static final Logger LOG = LoggerFactory.getLogger(SAMLLogoutResponseBuilder.class);

    /**
     * Настройки SAML
     */
	@Inject
	private SamlConfiguration samlConfiguration;

    /**
     * Metadata с данными об IDP
     */
	@Inject
	private IdentityProviderMetadata iMetadata;

	/**
	 * Steps run in a fixed order: build, attach the signature, marshal, sign, then encode.
	 * Exceptions from the metadata lookups or the encoder propagate to the caller, but signing
	 * errors are only logged and encoding still proceeds.
	 */
	public void sendSAMLLogoutResponse(HttpServletRequest request, HttpServletResponse response, String spId, String idpUrl, String sessionId, String inMsgId, SAMLMessageContext samlContext) throws Exception
	{
        //Build the logout response
		LogoutResponse logoutResponse = samlLogoutResponseBuilder.buildResponse(spId, idpUrl, inMsgId);

        //Sign it
        Signature signature = XmlUtils.buildXMLObject(Signature.class);
        Credential signingCredential = samlConfiguration.getCredential();
        signature.setSigningCredential(signingCredential);
        try
        {
            // Fills in the signature algorithm and key info from the credential; the null
            // arguments fall back to OpenSAML's global security configuration and default key info
            // generator.
            SecurityHelper.prepareSignatureParams(signature, signingCredential, null, null);
            logoutResponse.setSignature(signature);

            // The lookup returns null when no marshaller is registered for this element, as
            // happens when OpenSAML was never bootstrapped.
            Marshaller marshaller = Configuration.getMarshallerFactory().getMarshaller(logoutResponse);
            if (marshaller == null)
            {
                throw new RuntimeException("No marshaller registered for " + logoutResponse.getElementQName() + ", unable to marshall in preperation for signing");
            }

            // Signing works on the DOM produced by marshalling, so this call must come before
            // signObject.
            marshaller.marshall(logoutResponse);
            Signer.signObject(signature);
        }
        catch (SignatureException | org.opensaml.xml.security.SecurityException | MarshallingException e)
        {
            LOG.error("Error singing object", e);
        }


        // Print the logout response
        if (LOG.isDebugEnabled())
        {
            // The response is serialised only when debug logging is on, which avoids the cost
            // otherwise.
            LOG.debug("SAML Logout message : " + SAMLUtils.SAMLObjectToString(logoutResponse));
        }
        //Encode the response and forward it to IdP
		VelocityEngine engine = new VelocityEngine();
		// Templates are looked up on the classpath, where saml2-post-binding.vm must be present.
		engine.setProperty(RuntimeConstants.RESOURCE_LOADER, "classpath");
		engine.setProperty( "classpath.resource.loader.class", ClasspathResourceLoader.class.getName());
		// A new Velocity engine and encoder are created on every call.
		HTTPPostEncoder encoder = new HTTPPostEncoder(engine, "saml2-post-binding.vm");


        // Both outbound fields carry the same response, which the encoder reads to build the POST
        // form.
        samlContext.setOutboundMessage(logoutResponse);
        samlContext.setOutboundSAMLMessage(logoutResponse);
        // The encoder takes the form's target address from this endpoint, which is the IdP's
        // POST-binding logout endpoint from its first metadata entry.
        samlContext.setPeerEntityEndpoint(iMetadata.getFirstMetadata()
                    .findLogoutEndpoint(new String[]{SAMLConstants.SAML2_POST_BINDING_URI}));
        samlContext.setPeerEntityId(iMetadata.getFirstMetadata().getEntityID());

        // Writes the encoded response through the context's outbound transport.
        encoder.encode(samlContext);
	}

	/**
	 * Prefix, local name and namespace used for the Issuer element in buildResponse.
	 */
	private static final String ISSUER_NAMESPACE_PREFIX = "saml2p";
	private static final String ISSUER_LOCAL_NAME = "Issuer";
	private static final String ISSUER_NAMESPACE = "urn:oasis:names:tc:SAML:2.0:assertion";
}
