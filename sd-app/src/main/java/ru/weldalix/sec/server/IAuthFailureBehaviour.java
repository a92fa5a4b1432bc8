package ru.weldalix.sec.server;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.security.core.AuthenticationException;

/**
 * Strategy for what the user receives after authentication fails. The failure URL is passed in by
 * the caller.
 */
public interface IAuthFailureBehaviour
{
    /**
     * Перенаправить пользователя после неудачной авторизации.
     *
     * @param request
     * @param response
     * @param exception
     * @param failureUrl
     * @throws IOException
     */
    void authFailureRedirect(HttpServletRequest request, HttpServletResponse response,
            AuthenticationException exception, String failureUrl)
        throws IOException;
}
