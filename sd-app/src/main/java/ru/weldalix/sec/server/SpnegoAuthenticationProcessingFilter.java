/*
 * Authenticates a request by a Kerberos ticket carried in a "Negotiate" Authorization header, as
 * the second half of the handshake that SpnegoEntryPoint starts. doFilter first asks isSkipFilter
 * whether to act. When it acts, it strips the header prefix, Base64-decodes the ticket, wraps it
 * in a KerberosServiceRequestToken with web details and passes it to the authentication manager.
 * On success the session strategy, securityUtils.setAuthentication and the optional success
 * handler run in that order; on rejection the failure handler or a bare 500 answer ends the
 * request. The "negotiateRequest" session attribute is the shared state that links this filter to
 * the entry point.
 */
package ru.weldalix.sec.server;

import java.io.IOException;

import javax.inject.Inject;
import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.authentication.AnonymousAuthenticationToken;
import org.springframework.security.authentication.AuthenticationDetailsSource;
import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.session.SessionRegistry;
import org.springframework.security.crypto.codec.Base64;
import org.springframework.security.kerberos.authentication.KerberosServiceRequestToken;
import org.springframework.security.web.authentication.AuthenticationFailureHandler;
import org.springframework.security.web.authentication.AuthenticationSuccessHandler;
import org.springframework.security.web.authentication.WebAuthenticationDetailsSource;
import org.springframework.security.web.authentication.session.SessionAuthenticationStrategy;
import org.springframework.util.Assert;
import org.springframework.web.filter.GenericFilterBean;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.CoreSecurityUtils;

/**
 * Processes SPNEGO Authorization header, kerberos ticket, validates it through the AuthenticationManager
 *
 */
public class SpnegoAuthenticationProcessingFilter extends GenericFilterBean implements HasEnabledFilter
{
    /** Authentication details source */
    protected AuthenticationDetailsSource<HttpServletRequest, ?> authenticationDetailsSource = new WebAuthenticationDetailsSource();
    /** Logger */
    protected final Logger logger = LoggerFactory.getLogger(getClass());
    /** Authentication manager */
    private AuthenticationManager authenticationManager;
    /**
     * Optional; when null, storing the authentication is the last step of a successful login.
     */
    private AuthenticationSuccessHandler successHandler;
    /**
     * Optional; when null, a rejected ticket is answered with status 500 and the chain is not
     * continued.
     */
    private AuthenticationFailureHandler failureHandler;
    /**
     * Called on every successful authentication before the result is stored, so it has to be set
     * whenever a request can reach the authenticate call.
     */
    private SessionAuthenticationStrategy sessionStrategy;
    /**
     * When true (the default), a request that already has an authenticated user passes straight
     * through, whatever header it carries.
     */
    private boolean skipIfAlreadyAuthenticated = true;
    /**
     * Used both to read the current authentication for the skip check and to store the new one
     * after a successful login.
     */
    @Inject
    CoreSecurityUtils securityUtils;
    @Inject
    SessionRegistry sessionRegistry;

    @Override
    public void afterPropertiesSet() throws ServletException
    {
        super.afterPropertiesSet();
        // Only the manager is checked here; the success and failure handlers may stay null because
        // doFilter tests them before use.
        Assert.notNull(authenticationManager, "authenticationManager must be specified");
    }

    @Override
    public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain) throws IOException,
            ServletException
    {
        HttpServletRequest request = (HttpServletRequest)req;
        HttpServletResponse response = (HttpServletResponse)res;

        // Skipped requests go on unchanged; everything below assumes the header starts with
        // "Negotiate ", which isSkipFilter has already established.
        if(isSkipFilter(request))
        {
            chain.doFilter(request, response);
            return;
        }

        String header = request.getHeader("Authorization");
        if(logger.isDebugEnabled())
        {
            logger.debug("Received Negotiate Header for request " + request.getRequestURL());
        }

        // "Negotiate " is ten characters including the space, so substring(10) leaves only the
        // Base64 token; e.g. "Negotiate abc=" yields "abc=".
        byte[] base64Token = header.substring(10).getBytes("UTF-8");
        byte[] kerberosTicket = Base64.decode(base64Token);

        KerberosServiceRequestToken authenticationRequest = new KerberosServiceRequestToken(kerberosTicket);

        // With the default WebAuthenticationDetailsSource the details hold the remote address and
        // session id, unless a subclass replaced the field or setDetails.
        setDetails(request, authenticationRequest);
        if(logger.isTraceEnabled())
        {
            logger.trace("Processed authorization details. Now checking authorization by request");
        }
        try
        {
            Authentication authentication = authenticationManager.authenticate(authenticationRequest);

            if(logger.isDebugEnabled())
            {
                logger.debug("Successfully authenticated user: " + authentication.getName());
            }

            // The strategy runs before the authentication is stored; if it throws an
            // AuthenticationException nothing is stored, and control goes to the failure branch
            // below.
            sessionStrategy.onAuthentication(authentication, request, response);

            securityUtils.setAuthentication(authentication);
            if(successHandler != null)
            {
                successHandler.onAuthenticationSuccess(request, response, authentication);
            }
        }
        catch(AuthenticationException e)
        {
            // The warn level carries only the message; the full stack trace is logged at debug
            // just after.
            logger.warn("Negotiate Header rejected for request " + request.getRequestURL());
            logger.warn("Authentication error: " + e.getMessage());
            logger.debug("Authentication error: " + e.getMessage(), e);
            if(failureHandler != null)
            {
                if(logger.isTraceEnabled())
                {
                    logger.trace("Processing onAuthenticationFailure handler " + failureHandler.getClass().getName());
                }
                failureHandler.onAuthenticationFailure(request, response, e);
            }
            else
            {
                if(logger.isTraceEnabled())
                {
                    logger.trace("There were no onAuthenticationFailure handler. Taking default actions");
                }
                // Without a failure handler the client gets an empty 500 response, which
                // flushBuffer commits at once.
                response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
                response.flushBuffer();
            }
            // The chain is not continued after a rejected ticket, whichever branch wrote the
            // answer.
            return;
        }
        catch(Exception e)
        {
            // Any other failure is logged and rethrown unchanged; the precise rethrow compiles
            // because the try block can only throw IOException, ServletException or unchecked
            // exceptions.
            logger.error("Spnego authorization failed by exception " + e.toString());
            logger.debug("Spnego authorization failed", e);
            // the exception is propagated to be handled further out
            throw e;
        }

        // A success handler that redirected or wrote the body commits the response, and then the
        // rest of the chain is skipped; otherwise the request continues as the now authenticated
        // user.
        if(!response.isCommitted())
        {
            chain.doFilter(request, response);
        }
    }

    /**
     * @return the sessionStrategy.
     */
    public SessionAuthenticationStrategy getSessionStrategy()
    {
        return sessionStrategy;
    }

    @Override
    public boolean isEnabled()
    {
        // Always reports the filter as enabled; there is no switch to turn it off.
        return true;
    }

    /**
     * Sets the manager to process the authentication request
     *
     * @param authenticationManager
     *            manager
     */
    public void setAuthenticationManager(AuthenticationManager authenticationManager)
    {
        this.authenticationManager = authenticationManager;
    }

    /**
     * Sets the failure handler
     *
     * @param failureHandler
     *            failureHandler
     */
    public void setFailureHandler(AuthenticationFailureHandler failureHandler)
    {
        this.failureHandler = failureHandler;
    }

    /**
     * @param sessionStrategy
     *            the sessionStrategy to set
     */
    public void setSessionStrategy(SessionAuthenticationStrategy sessionStrategy)
    {
        this.sessionStrategy = sessionStrategy;
    }

    /**
     * @param skipIfAlreadyAuthenticated
     *            the skipIfAlreadyAuthenticated to set
     */
    public void setSkipIfAlreadyAuthenticated(boolean skipIfAlreadyAuthenticated)
    {
        this.skipIfAlreadyAuthenticated = skipIfAlreadyAuthenticated;
    }

    /**
     * Sets the success handler
     *
     * @param successHandler
     *            successHandler
     */
    public void setSuccessHandler(AuthenticationSuccessHandler successHandler)
    {
        this.successHandler = successHandler;
    }

    /**
     * Method verifies if the incoming request contains SPNEGO Authorization header (was set up in
     * spnegoEntryPoint).
     *
     * @param request
     *            HttpServletRequest
     * @return boolean is Authorization Request
     */
    protected boolean isAuthorizationRequest(HttpServletRequest request)
    {
        // getSession(false) never creates a session, so a request without one is never treated as
        // a SPNEGO answer.
        HttpSession session = request.getSession(false);
        if(logger.isTraceEnabled())
        {
            logger.trace("Http session == null, " + (session == null));
            logger.trace("session.getAttribute(negotiateRequest)==null, "
                    + (session == null || session.getAttribute("negotiateRequest") == null));
        }

        if(session != null && session.getAttribute("negotiateRequest") != null)
        {
            // The flag is consumed on the first check. Each challenge from SpnegoEntryPoint thus
            // permits one attempt, and a later request with the same header is skipped until the
            // entry point sets the flag again.
            session.removeAttribute("negotiateRequest");

            if(logger.isTraceEnabled())
            {
                logger.trace("request.getHeader(Authorization) != null: " + (request.getHeader("Authorization") != null));
            }

            // The trailing space in "Negotiate " is what makes the ten-character cut in doFilter
            // land exactly on the token.
            return StringUtilities.startsWith(request.getHeader("Authorization"), "Negotiate ");
        }

        return false;
    }

    /**
     * @return <code>true</code> если мы уже залогинены и нужно просто пропустить фильтр
     */
    protected boolean isSkipAlreadyAuthenticated()
    {
        // existingAuth feeds only the trace output; the decision itself comes from
        // securityUtils.isAuthenticated().
        Authentication existingAuth = securityUtils.getAuthentication();
        if(logger.isTraceEnabled())
        {
            logger.trace("Is Spnego already authenticated : "
                    + "skipIfAlreadyAuthenticated = "
                    + skipIfAlreadyAuthenticated
                    + "; existingAuth != null : "
                    + (existingAuth != null)
                    + "; existingAuth.isAuthenticated() = "
                    + (existingAuth != null ? existingAuth.isAuthenticated() : false)
                    + "; (existingAuth instanceof AnonymousAuthenticationToken) = "
                    + (existingAuth instanceof AnonymousAuthenticationToken));
        }
        // Не учитываем AnonymousAuthenticationToken в качестве аутентификации: собсна в нем она и отсутствует
        return skipIfAlreadyAuthenticated && securityUtils.isAuthenticated();
    }

    /**
     * Проверка - нужно ли пропустить данный фильтр
     *
     * @param request
     * @return
     */
    protected boolean isSkipFilter(HttpServletRequest request)
    {
        // Evaluated left to right with short-circuit. When a user is already authenticated,
        // isAuthorizationRequest is not called and the session flag is kept; otherwise the flag is
        // consumed even if the errorKey parameter then causes a skip. Example: flag set, header
        // "Negotiate abc=", no errorKey, not logged in gives false, so doFilter authenticates.
        return isSkipAlreadyAuthenticated() ||
        // проверяет наличие Authorization-header'а содержащего запрос к
        // spnego-авторизации
                !isAuthorizationRequest(request) ||
                // если произошла ошибка, поэтому авторизация не нужна
                request.getParameterMap().containsKey("errorKey");
    }

    /**
     * @param request
     *            HttpServletRequest
     * @param authRequest
     *            KerberosServiceRequestToken
     */
    protected void setDetails(HttpServletRequest request, KerberosServiceRequestToken authRequest)
    {
        // Subclasses may override this to attach other details; the built object becomes the
        // token's details passed to the authentication manager.
        authRequest.setDetails(authenticationDetailsSource.buildDetails(request));
    }
}
