package ru.weldalix.sec.server;

import java.io.IOException;

import javax.inject.Inject;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.security.core.AuthenticationException;
import org.springframework.security.web.authentication.AuthenticationFailureHandler;
import org.springframework.stereotype.Component;

/** Обработчик ошибки аутентификации пользователя, который обеспечивает перенаправление на страницу входа */
@Component("spnegoFailureHandler")
public class SpnegoAuthenticationFailureHandler implements AuthenticationFailureHandler
{

    /** Стратегия поведения при ошибке авторизации */
    @Inject
    IAuthFailureBehaviour defaultAuthFailureRedirect;

    /**
     * Обеспечивает перенаправление с сообщением об ошибке SPNEGO-аутентификации.
     * <p/>
     * {@inheritDoc}
     */
    @Override
    public void onAuthenticationFailure(HttpServletRequest request, HttpServletResponse response, AuthenticationException exception)
            throws IOException, ServletException
    {
        // Every SPNEGO failure maps to the same message key, regardless of the exception.
        defaultAuthFailureRedirect.authFailureRedirect(request, response,exception, "spnegoAuthFailure");
    }
}
