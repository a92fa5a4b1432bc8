package ru.weldalix.sec.server.saml2.filter;

import java.io.IOException;

import javax.inject.Inject;
import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.opensaml.saml2.core.NameID;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

import ru.weldalix.sec.server.HasEnabledFilter;
import ru.weldalix.sec.server.saml2.configuration.metadata.IdentityProviderMetadata;
import ru.weldalix.sec.server.saml2.configuration.metadata.ServiceProviderMetadata;
import ru.weldalix.sec.server.saml2.session.SAMLSessionManager;

// TODO: Убрать необходимость инжекта SAMLRequestSender, создав интерфейс выполняющий пересылку SAML-запроса
/**
 * SAML logout filter.
 */
@Component("samlLogoutFilter")
public class SamlLogoutFilter implements Filter, HasEnabledFilter
{
    /**
     * Logger for the SAML logout path; debug messages are guarded by isDebugEnabled.
     */
    private static final Logger LOG = LoggerFactory.getLogger(SamlLogoutFilter.class);
    
    @Inject
    ServiceProviderMetadata serviceProviderMetadata;
    
    @Inject
    IdentityProviderMetadata identityProviderMetadata;
    
    @Inject
    SAMLSessionManager sessionManager;
    
    @Inject
    SAMLRequestSender samlRequestSender;
    
    /**
     * Exposed only through isEnabled; doFilter itself never checks it.
     */
    @Value("${ru.weldalix.samlfilter.enabled}")
    boolean enabled;

    /**
     * @see Filter#destroy()
     */
    public void destroy()
    {
    }
    
    /**
     * Only URLs containing the logout path are intercepted, and only for users with a stored SAML
     * session. getRequestURL leaves out the query string, so the match is on scheme, host and
     * path.
     */
    @Override
    public void doFilter(ServletRequest req, ServletResponse resp, FilterChain chain) throws IOException, ServletException
    {
        // logout command from client is always to URL /j_spring_security_logout
        if(((HttpServletRequest)req).getRequestURL().toString().contains("/j_spring_security_logout")){
            if(sessionManager.isSAMLSessionExists() && sessionManager.getSAMLSessionNameID() != null){ // Logout request comes from SSO. Single Logout request should be sent first    
                if(LOG.isDebugEnabled()) LOG.debug("There is active SAML session. Processing SAML logout first.");
                // The chain is continued here only if sending fails; otherwise the Spring logout
                // does not run in this request and the response is left to the sender.
                try
                {
                    logout((HttpServletRequest)req, (HttpServletResponse)resp);
                }
                catch(IllegalStateException e)
                {
                    chain.doFilter(req, resp);
                }
            } else {
                if(LOG.isDebugEnabled()) LOG.debug("There is no active SAML session. Processing Spring logout.");
                // Users without a SAML session get the plain Spring logout.
                chain.doFilter(req, resp);
            }
        } else{
            chain.doFilter(req, resp);
        }
       
    }
    
    /**
     * @see Filter#init(FilterConfig)
     */
    public void init(FilterConfig fConfig) throws ServletException
    {
    }
    
    @Override
    public boolean isEnabled(){
        return enabled;
    }

    /**
     * Builds and sends a Single Logout request for the current principal to the IdP.
     */
    private void logout(HttpServletRequest request, HttpServletResponse response)
    {
        String spId = serviceProviderMetadata.getEntityID();
        // Only the first IdP metadata entry is used.
        String logoutUrl = identityProviderMetadata.getFirstMetadata().getSingleLogoutServiceLocation();
        // Index and NameID come back null once validTo has passed; the filter checks the NameID
        // before calling this method. The index may be null when the IdP sent none.
        String sessionIndex = sessionManager.getSAMLSessionIndex();
        NameID nameId = sessionManager.getSAMLSessionNameID();
        try
        {
            samlRequestSender.sendSAMLLogoutRequest(request, response, spId, logoutUrl, nameId, sessionIndex);
        }
        catch(Exception e)
        {
            // Failures are logged and rethrown so that the caller continues the chain.
            LOG.error("Error sending logout request to IdP", e);
            throw new IllegalStateException(e);
        }
    }
}
