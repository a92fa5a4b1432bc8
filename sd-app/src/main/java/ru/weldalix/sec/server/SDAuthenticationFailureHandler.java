/*
 * Handles a failed login. It records a loginFailure event with the submitted j_username and the
 * exception message, then hands the response to the injected IAuthFailureBehaviour together with a
 * message key that depends on the exception type.
 */
package ru.weldalix.sec.server;

import java.io.IOException;

import javax.inject.Inject;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.security.core.AuthenticationException;
import org.springframework.security.web.authentication.AuthenticationFailureHandler;
import org.springframework.stereotype.Component;

import ru.weldalix.core.server.events.EventService;
import ru.weldalix.sec.server.employee.CaseInsensitiveUnigueLoginException;

@Component("authFailureHandler")
public class SDAuthenticationFailureHandler implements AuthenticationFailureHandler
{
    /**
     * Сервис публикации событий
     */
    @Inject
    EventService eventService;

    /** Стратегия поведения при ошибке авторизации */
    @Inject
    IAuthFailureBehaviour defaultAuthFailureRedirect;

    @Override
    public void onAuthenticationFailure(HttpServletRequest request, HttpServletResponse response, AuthenticationException exception)
            throws IOException,
        ServletException
    {
        // The login is read straight from the request parameter, so it is null when the field was
        // not sent. The event is recorded before any redirect.
        eventService.txEvent("loginFailure", request.getParameter("j_username"), exception.getMessage());
        // CaseInsensitiveUnigueLoginException maps to systemAuthFailure; every other
        // AuthenticationException maps to authenticationFailure.
        String msg = exception instanceof CaseInsensitiveUnigueLoginException ? "systemAuthFailure" : "authenticationFailure";
        defaultAuthFailureRedirect.authFailureRedirect(request, response,exception, msg);
    }
}
