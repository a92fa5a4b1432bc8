package ru.weldalix.sec.server;

import javax.annotation.CheckForNull;

import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.web.authentication.WebAuthenticationDetails;
import org.springframework.stereotype.Component;

/**
 * Данные аутентификации текущего пользователя
 */
@Component
public class AuthenticationHelper
{
    /**
     * @return IP-адрес, с которого вошел текущий пользователь, или null, если вход был не через веб
     */
    @CheckForNull
    public String getRemoteAddress()
    {
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        // The instanceof test also rejects null details. Authentication made outside a web request
        // carries other detail types, so it yields null instead of a cast failure.
        if (authentication != null && authentication.getDetails() instanceof WebAuthenticationDetails)
        {
            return ((WebAuthenticationDetails)authentication.getDetails()).getRemoteAddress();
        }
        return null;
    }

    /**
     * @return логин текущего пользователя или null, если пользователь не аутентифицирован
     */
    @CheckForNull
    public String getUsername()
    {
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        // Only a missing authentication gives null. Any authentication object present, anonymous
        // included, returns its own name.
        return authentication == null ? null : authentication.getName();
    }
}
