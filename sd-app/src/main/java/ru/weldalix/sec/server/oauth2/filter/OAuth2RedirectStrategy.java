package ru.weldalix.sec.server.oauth2.filter;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.security.web.DefaultRedirectStrategy;

/**
 * Перенаправление на сервер авторизации OAuth2: адрес сервера передается как есть, без добавления
 * идентификатора сессии приложения
 */
public class OAuth2RedirectStrategy extends DefaultRedirectStrategy
{
    /**
     * Calls response.sendRedirect directly instead of going through encodeRedirectURL, as the
     * default strategy does. Relative URLs still get the context path prefix; absolute ones pass
     * unchanged.
     */
    @Override
    public void sendRedirect(HttpServletRequest request, HttpServletResponse response, String url) throws IOException
    {
        response.sendRedirect(calculateRedirectUrl(request.getContextPath(), url));
    }
}
