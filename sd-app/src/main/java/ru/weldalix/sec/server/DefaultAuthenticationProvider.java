package ru.weldalix.sec.server;

import org.springframework.security.authentication.dao.DaoAuthenticationProvider;

/**
 * Аутентификация по логину и паролю пользователя, загружаемого из {@code UserDetailsService}
 */
public class DefaultAuthenticationProvider extends DaoAuthenticationProvider
{
}
