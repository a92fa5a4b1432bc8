package ru.weldalix.sec.server;

import org.springframework.security.web.authentication.logout.SecurityContextLogoutHandler;
import org.springframework.stereotype.Component;

/**
 * Выход из системы: завершение сессии и очистка контекста безопасности
 */
@Component("securityLogoutHandler")
public class SecurityLogoutHandler extends SecurityContextLogoutHandler
{
}
