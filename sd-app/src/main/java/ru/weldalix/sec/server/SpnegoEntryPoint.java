/*
 * Starts the SPNEGO handshake when access needs authentication. It marks the existing HTTP session
 * with "negotiateRequest" so that SpnegoAuthenticationProcessingFilter accepts the next Negotiate
 * header, and answers with 401 and a "WWW-Authenticate: Negotiate" challenge. The HTML body is a
 * fallback script: if the browser does not retry with a ticket, it redirects after TIMEOUT
 * milliseconds to a page carrying an error or warning parameter. The errorKey parameter also makes
 * the filter skip that request.
 */
package ru.weldalix.sec.server;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.web.AuthenticationEntryPoint;
import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.utils.StringUtilities;

/**
 * Entry point for the SPNEGO authorization. Provides mechanism to request
 * authentication from the user. This entry point must be used in conjunction
 * with {@link SpnegoAuthenticationProcessingFilter} to perform the actual
 * authentication.
 *
 */
@Component("spnegoEntryPoint")
public class SpnegoEntryPoint implements AuthenticationEntryPoint
{
    /** Logger */
    protected final Logger logger = LoggerFactory.getLogger(getClass());
    
    /**
     * Delay in milliseconds before the fallback redirect; it is concatenated into both script
     * templates when the class loads.
     */
    private static final int TIMEOUT = 2500;
    /**
     * A String.format template in which %n becomes the line separator and %s the context path;
     * e.g. "/sd" gives the URL "/sd/?errorKey=spnegoUnsupported".
     */
    private static final String SPNEGO_RELOAD_SCRIPT =      
            "<html>%n" +
            "  <script langauage='javaScript'>%n" +
            "    setTimeout(function() { %n" +
            "      var url = '%s/?errorKey=spnegoUnsupported';%n" +
            "      window.location.href = url;%n" +
            "    }, " + TIMEOUT + ");%n" +
            "  </script>%n" +
            "<html>%n";
    /**
     * Same shape and delay, chosen for request URIs containing "services/rest", and pointing to a
     * warningMessage parameter instead.
     */
    private static final String SPNEGO_REST_FAILTURE =      
            "<html>%n" +
            "  <script langauage='javaScript'>%n" +
            "    setTimeout(function() { %n" +
            "      var url = '%s/?warningMessage=restServiceFailture';%n" +
            "      window.location.href = url;%n" +
            "    }, " + TIMEOUT + ");%n" +
            "  </script>%n" +
            "<html>%n";
    /**
     * Sent when the request already carries a Negotiate header; it reloads the current page and is
     * written as is, not formatted.
     */
    private static final String SIMPLE_RELOAD_SCRIPT =
            "<html><script>window.location.href=window.location.href</script><html>\n";
    
    /*
     * (non-Javadoc)
     * @see org.springframework.security.web.AuthenticationEntryPoint#commence(javax.servlet.http.HttpServletRequest , javax.servlet.http.HttpServletResponse, org.springframework.security.core.AuthenticationException)
     */
    @Override
    public void commence(HttpServletRequest request, HttpServletResponse response, AuthenticationException authException) throws IOException, ServletException
    {
        if(logger.isDebugEnabled())
        {
            logger.debug("Initiate Kerberos/SPNEGO authentication from: " + request.getRemoteHost());
        }
        
        // Without an existing session no flag is set, and the filter will then ignore any
        // Negotiate header that follows.
        if(request.getSession(false)!=null)
        {
            request.getSession(false).setAttribute("negotiateRequest",true);
            if(logger.isTraceEnabled())
            {
            	logger.trace("Http session presents, adding attribute negotiateRequest");
            }
        }
        
        String script = SIMPLE_RELOAD_SCRIPT;

        // Only a request without a Negotiate header gets the challenge; one that already sent a
        // ticket and still reached here gets the reload script, with status and content type left
        // unset.
        if(!StringUtilities.startsWith(request.getHeader("Authorization"), "Negotiate "))
        {
            response.addHeader("WWW-Authenticate", "Negotiate");
            response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
            response.setContentType("text/html");

            script = getSpnegoAuthScript(request);
            
            if(logger.isTraceEnabled())
            {
            	logger.trace("Http-request header Authorization present: " + (request.getHeader("Authorization") != null));
            }
        }
        response.getWriter().write(script);
        // Flushing commits the response, so nothing later in the request can change its status or
        // body.
        response.flushBuffer();
        if(logger.isTraceEnabled())
        {
        	logger.trace("Send '" + script + "' to client as response ");
        }
    }
    
    /**
     * Возвращает шаблон скрипта для spnego при не успешной авторизации
     * @param request
     * @return
     */
    private String getSpnegoAuthScript(HttpServletRequest request)
    {
        String script = request.getRequestURI().contains("services/rest") ? SPNEGO_REST_FAILTURE : SPNEGO_RELOAD_SCRIPT;
        return String.format(script, request.getContextPath());
    }
}
