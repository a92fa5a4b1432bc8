/*
 * Answers an unauthenticated request with status 401 and a small HTML page whose script sends the
 * browser to the application's context root. SDAuthenticationEntryPoint delegates to this class
 * whenever SPNEGO is not among the configured authenticators.
 */
package ru.weldalix.sec.server;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.security.core.AuthenticationException;
import org.springframework.security.web.AuthenticationEntryPoint;
import org.springframework.stereotype.Component;

/**
 * Точка входа, отдающая скрипт перезагрузки страницы при запросе контента без авторизации
 */
@Component("mainEntryPoint")
public class MainEntryPoint implements AuthenticationEntryPoint
{
    /**
     * The %s is filled with the request's context path, so for a context path of /sd the page
     * sends the browser to /sd/.
     */
    private static final String RELOAD_SCRIPT = "<html>" +
    "  <script>" +
    "    window.location.href = '%s/'" +
    "  </script>" +
    "<html>";

    @Override
    public void commence(HttpServletRequest request, HttpServletResponse response, AuthenticationException authException)
            throws IOException, ServletException
    {
        response.setContentType("text/html");
        // Status and content type are set before anything is written, because they cannot be
        // changed once the buffer is flushed.
        response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
        response.getWriter().write(getReloadScript(request));
        response.flushBuffer();
    }

    private String getReloadScript(HttpServletRequest request)
    {
        return String.format(RELOAD_SCRIPT, request.getContextPath()); //NOSONAR
    }

}
