/*
 * Answers a failed login by sending the browser back to index.jsp with an errorKey query parameter
 * that names the error. The key starts as defaultCode and is refined from a
 * SessionAuthenticationException. A LicenseException cause has the final say and also leaves its
 * argument in the session. Chrome-like browsers get a redirect, and all others get a server-side
 * forward.
 */
package ru.weldalix.sec.server;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.security.core.AuthenticationException;
import org.springframework.security.web.DefaultRedirectStrategy;
import org.springframework.security.web.RedirectStrategy;
import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.license.LicenseException;
import ru.weldalix.sec.server.session.SessionAuthenticationException;

@Component
public class AuthFailureBehaviour implements IAuthFailureBehaviour
{
    
    private final RedirectStrategy redirectStrategy = new DefaultRedirectStrategy();
    
    @Override
    public void authFailureRedirect(HttpServletRequest request, HttpServletResponse response,
            AuthenticationException exception, String defaultCode) throws IOException
    {
        String code = defaultCode;
        if ((Object)exception instanceof SessionAuthenticationException)
        {
            SessionAuthenticationException sae = (SessionAuthenticationException)(Object)exception;
            // A non-empty exception message replaces the default key; an empty message keeps the
            // default.
            code = StringUtilities.isEmpty(sae.getMessage()) ? code : sae.getMessage();
            if (sae.getCause() instanceof LicenseException)
            {
                // For licence failures the licence code overrides both the default and the
                // message, and the licence argument is kept in the session attribute
                // errorMessageArguments for the page to use.
                code = ((LicenseException)sae.getCause()).getCode();
                request.getSession().setAttribute("errorMessageArguments", ((LicenseException)((SessionAuthenticationException)(Object)exception).getCause()).getArgument());
            }
        }
        response.setStatus(401);
        // The redirect sends the client to a new URL, while the forward renders index.jsp inside
        // this 401 response with a WWW-Authenticate header of Form.
        if (isChromeBasedBrowser(request))
        {
            redirectStrategy.sendRedirect(request, response, "/index.jsp?errorKey=" + code);
        }
        else
        {
            response.setHeader("WWW-Authenticate", "Form");
            try
            {
                request.getRequestDispatcher("/index.jsp?errorKey=" + code).forward(request, response);
            }
            catch (ServletException e)
            {
                // If the forward fails, a bare 401 error is sent instead.
                response.sendError(HttpServletResponse.SC_UNAUTHORIZED);
            }
        }
    }

    /**
     * Определяет, по Chrom-овскому ли браузеру
     * 
     * @param request
     * @return true, есть строка User-Agent не null и содержит вхождение слова Chrom
     */
    private boolean isChromeBasedBrowser(HttpServletRequest request)
    {
        String userAgent = request.getHeader("User-Agent");
        // The lowercased header must contain "chrom" anywhere, so both "Chrome" and "Chromium"
        // match; a missing header counts as not Chrome.
        return userAgent == null ? false : userAgent.toLowerCase().matches("(.*)chrom(.*)");
    }
}
