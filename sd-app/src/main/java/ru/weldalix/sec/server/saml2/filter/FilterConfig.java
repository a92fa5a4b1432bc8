/*
 * Gathers at construction the SAML values the filter needs from SP and IdP metadata. These are the
 * SP entity ID, the assertion consumer service location at index 0, and the IdP single sign-on
 * location for the HTTP-Redirect binding. These three values are fixed once the constructor
 * returns; the logon script string keeps its default because this class has no setter.
 */
package ru.weldalix.sec.server.saml2.filter;

import javax.inject.Inject;

import org.opensaml.common.xml.SAMLConstants;
import org.springframework.stereotype.Component;

import ru.weldalix.sec.server.saml2.configuration.metadata.IdentityProviderMetadata;
import ru.weldalix.sec.server.saml2.configuration.metadata.ServiceProviderMetadata;

@Component
public class FilterConfig
{
    /**
     * Binding used when looking up the IdP sign-on location.
     */
    private static final String authRequestBindning = SAMLConstants.SAML2_REDIRECT_BINDING_URI;
    
    private final String assertionConsumeServiceUrl;
    private final String serviceProviderEntityId;
    private final String idpSingleSingOnUrl;

    private String logonScript = "modules.authbysaml.getOrCreateEmployee(samlProperties)";
    
    @Inject
    public FilterConfig(ServiceProviderMetadata spMetadata, IdentityProviderMetadata idpMetadata)
    {
        assertionConsumeServiceUrl = spMetadata.getAssertionConsumerServiceLocation(0);
        serviceProviderEntityId = spMetadata.getEntityID();
        
        // Null when the IdP metadata has no first entry, so callers of getIdpSingleSingOnUrl must
        // handle null.
        idpSingleSingOnUrl = idpMetadata.getFirstMetadata() == null ? null : idpMetadata.getFirstMetadata().getSingleSignonServiceLocation(authRequestBindning);
    }

    public String getAssertionConsumeServiceUrl()
    {
        return assertionConsumeServiceUrl;
    }

    public String getIdpSingleSingOnUrl()
    {
        return idpSingleSingOnUrl;
    }

    public String getLogonScript()
    {
        return logonScript;
    }

    public String getServiceProviderEntityId()
    {
        return serviceProviderEntityId;
    }
}
